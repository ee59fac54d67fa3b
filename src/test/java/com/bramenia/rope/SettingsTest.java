/*
 * Checks that Settings raises its D-pad event only when the stored choice really changes, so
 * writing back the current value stays silent.
 */
package com.bramenia.rope;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SettingsTest
{
    @Test
    void dPadEventFiresOnlyOnARealChange () {
        Settings settings = new Settings();
        // A one-element array holds the count, because a lambda can only capture effectively final
        // locals.
        int[] fired = {0};
        settings.useDPadChangedListener.bind((Settings.UseDPadChangedListener)(sender, args) -> fired[0]++);

        // The pause menu writes the current choice back while the level is being shown.
        settings.setUseDPad(false);
        assertEquals(0, fired[0]);

        settings.setUseDPad(true);
        assertEquals(1, fired[0]);
        assertTrue(settings.getUseDPad());
    }
}
