/*
 * Shows collected stars over the level total as "count/total", each number padded to two
 * characters so the label width stays steady.
 */
package com.bramenia.rope.screen.level.hud;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.bramenia.rope.utils.OStringLabel;

class StarsLabel extends OStringLabel {

    public StarsLabel(Label.LabelStyle labelStyle) {
        super(labelStyle);
    }

    public void setStarCount(int starCount, int maxStarCount) {
        changeText()
            .pad(' ', 2)
            .append(starCount)
            .append('/')
            .pad(' ', 2)
            .append(maxStarCount);
        commitText();
    }
}
