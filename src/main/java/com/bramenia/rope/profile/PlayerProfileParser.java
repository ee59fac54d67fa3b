/*
 * Turns the saved profile JSON back into pack and level records. libGDX's JsonReader parses the
 * string, and the result of Node.fromJson is cast to nested OrderedMaps. Those maps are walked in
 * three tiers. Top-level keys are pack ids, each pack's keys are level ids, and each level's map
 * supplies the two numeric fields. The expected shape matches what PlayerProfileSerializer writes.
 */
package com.bramenia.rope.profile;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.bramenia.rope.utils.Node;

class PlayerProfileParser {
    public static ObjectMap<String, PackProfileInfo> parsePlayerProfile(String json) {
        JsonReader reader = new JsonReader();
        // The cast requires the root JSON value to come back as an OrderedMap; anything else
        // throws ClassCastException, which the PlayerProfile constructor catches and logs.
        OrderedMap<String, Object> node = (OrderedMap<String, Object>) Node.fromJson(reader.parse(json));
        return parsePlayerProfile(node);
    }

    @SuppressWarnings("unchecked")
    private static ObjectMap<String, PackProfileInfo> parsePlayerProfile(OrderedMap<String, Object> node) {
        // OrderedMap keeps packs in file order, so a load followed by a save writes them back in
        // that order, with new packs appended.
        OrderedMap<String, PackProfileInfo> packs = new OrderedMap<String, PackProfileInfo>();
        for (ObjectMap.Entry<String, Object> entry : node.entries()) {
            OrderedMap<String, Object> packNode = (OrderedMap<String, Object>)entry.value;
            PackProfileInfo pack = parsePack(packNode);
            packs.put(entry.key, pack);
        }
        return packs;
    }

    @SuppressWarnings("unchecked")
    private static PackProfileInfo parsePack(OrderedMap<String, Object> node) {
        OrderedMap<String, LevelProfileInfo> levels = new OrderedMap<String, LevelProfileInfo>();
        for (ObjectMap.Entry<String, Object> entry : node.entries()) {
            // Each level value must itself be an object; a scalar here throws ClassCastException
            // and aborts the whole parse.
            OrderedMap<String, Object> levelNode = (OrderedMap<String, Object>)entry.value;
            LevelProfileInfo level = parseLevel(levelNode);
            levels.put(entry.key, level);
        }
        return new PackProfileInfo(levels);
    }

    private static LevelProfileInfo parseLevel(OrderedMap<String, Object> node) {
        LevelProfileInfo level = new LevelProfileInfo();
        level.collectedStarsCount = Node.getInt(node, "collectedStarsCount");
        level.bestTime = Node.getLong(node, "bestTime");
        return level;
    }
}
