/*
 * Formats the frames-per-second count as the label's text, padded to two characters after the
 * "FPS: " prefix.
 */
package com.bramenia.rope.screen.level.hud;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.bramenia.rope.utils.OStringLabel;

class FpsLabel extends OStringLabel {

    public FpsLabel(Label.LabelStyle labelStyle) {
        super(labelStyle);
    }

    public void setFps(int fps) {
        changeText()
            .append("FPS: ")
            .pad(' ', 2)
            .append(fps);
        commitText();
    }
}
