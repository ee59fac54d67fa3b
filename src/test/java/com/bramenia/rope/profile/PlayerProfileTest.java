/*
 * Round-trips a player profile through a desktop preferences file. One level's stars and best time
 * are saved, then read by a new profile over fresh preferences on the same file. A level that was
 * never touched must read as zero.
 */
package com.bramenia.rope.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3FileHandle;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;

class PlayerProfileTest
{
    @Test
    void savedProfileIsReadBackFromTheSamePreferences () throws Exception {
        File file = File.createTempFile("profile", ".prefs");
        // The temp file only provides a unique name; it is deleted so the preferences start from
        // no file at all.
        file.delete();
        Lwjgl3Preferences preferences = new Lwjgl3Preferences(new Lwjgl3FileHandle(file, FileType.Absolute));

        PlayerProfile profile = new PlayerProfile(preferences);
        profile.getLevelInfo("pack_1", "1-2").collectedStarsCount = 3;
        profile.getLevelInfo("pack_1", "1-2").bestTime = 41250;
        profile.save();

        // New Preferences over the same file, so the values must come from disk and not from the
        // first object's memory.
        PlayerProfile restored = new PlayerProfile(new Lwjgl3Preferences(new Lwjgl3FileHandle(file, FileType.Absolute)));
        assertEquals(3, restored.getLevelInfo("pack_1", "1-2").collectedStarsCount);
        assertEquals(41250, restored.getLevelInfo("pack_1", "1-2").bestTime);
        assertEquals(0, restored.getLevelInfo("pack_1", "1-1").collectedStarsCount);
    }
}
