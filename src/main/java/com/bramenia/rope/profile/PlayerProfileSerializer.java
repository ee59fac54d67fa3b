/*
 * Writes the pack and level tree as a compact JSON string that PlayerProfileParser reads back. The
 * root object's keys are pack ids, each pack holds an object of level ids, and each level holds
 * collectedStarsCount and bestTime. Every nested object is opened with object(name) and closed
 * with pop(). The opens and pops must stay paired, or the output is malformed.
 */
package com.bramenia.rope.profile;

import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.ObjectMap;

import java.io.IOException;
import java.io.StringWriter;

class PlayerProfileSerializer {
    public static String exportPlayerProfile(ObjectMap<String, PackProfileInfo> packs) throws IOException {
        StringWriter buffer = new StringWriter();
        JsonWriter writer = new JsonWriter(buffer);
        // Minimal output leaves out quotes where libGDX allows, which keeps the stored string
        // short; the parser reads it back with libGDX's JsonReader.
        writer.setOutputType(JsonWriter.OutputType.minimal);
        writer .object();
        exportPlayerProfile(writer, packs);
        // Closes the root object opened just above.
        writer.pop();
        return buffer.toString();
    }

        private static void exportPlayerProfile(JsonWriter writer, ObjectMap<String, PackProfileInfo> packs)
            throws IOException {
        for (ObjectMap.Entry<String, PackProfileInfo> entry : packs.entries()) {
            writer.object(entry.key);
            exportPackProfile(writer, entry.value);
            writer.pop();
        }
    }

    private static void exportPackProfile( JsonWriter writer, PackProfileInfo pack)
            throws IOException {
        for (ObjectMap.Entry<String, LevelProfileInfo> entry : pack.getLevelsInfo().entries()) {
            writer.object(entry.key);
            exportLevelProfile(writer, entry.value);
            writer.pop();
        }
    }

    private static void exportLevelProfile(JsonWriter writer, LevelProfileInfo level)
            throws IOException {
        writer.set("collectedStarsCount", new Integer(level.collectedStarsCount));
        writer.set("bestTime", new Long(level.bestTime));

    }
}
