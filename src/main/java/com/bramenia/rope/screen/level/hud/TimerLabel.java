/*
 * Shows remaining time as minutes, a colon and zero-padded two-digit seconds.
 */
package com.bramenia.rope.screen.level.hud;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.bramenia.rope.utils.OStringLabel;
import com.bramenia.rope.utils.TimeUtils;

class TimerLabel extends OStringLabel {

    public TimerLabel(Label.LabelStyle labelStyle) {
        super(labelStyle);
    }

    public void setTime(long millis) {
        // Adding 999 ms makes any partial second count, for example 1 ms becomes 1000 ms.
        millis += 999;
        long minutes = TimeUtils.getMinutes(millis);
        long seconds = TimeUtils.getSeconds(millis);
        changeText()
            .append(minutes).append(':').pad('0', 2).append(seconds);
        commitText();
    }
}
