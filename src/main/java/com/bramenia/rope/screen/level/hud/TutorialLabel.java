/*
 * A label that fades in and out on request. Two flags record which animation is pending, so
 * repeated calls asking for the state already shown or on its way do not restart it.
 */
package com.bramenia.rope.screen.level.hud;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

class TutorialLabel extends Label {

    private boolean m_showAnimation;
    private boolean m_hideAnimation;

    public TutorialLabel(CharSequence text, LabelStyle style) {
        super(text, style);
    }

    public void show(boolean value) {

        // Showing starts only if no show is pending and the label is hidden or hiding;
        // clearActions cancels a pending hide midway.
        if (value && !m_showAnimation && (!isVisible() || m_hideAnimation)) {

            m_showAnimation = true;
            m_hideAnimation = false;
            clearActions();
            addAction(Actions.sequence(
                Actions.show(),
                Actions.fadeIn(0.5F)
            ));
        }

        // Hiding waits 1 s, fades over 0.5 s and then hides. A show in progress is cancelled the
        // same way.
        if (!value && !m_hideAnimation && (isVisible() || m_showAnimation)) {

            m_showAnimation = false;
            m_hideAnimation = true;
            clearActions();
            addAction(Actions.sequence(
                Actions.delay(1),
                Actions.fadeOut(0.5F),
                Actions.hide()
            ));
        }
    }
}
