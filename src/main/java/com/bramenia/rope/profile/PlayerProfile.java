/*
 * Loads the player's per-pack progress from a JSON string stored under one Preferences key, and
 * writes it back on save. The constructor parses the stored string. If the value is missing or
 * fails to parse, the error is logged and an empty map is used instead, so the object is always
 * usable. Callers get pack and level records through lookups that create entries on demand, change
 * them in place, and then call save to persist.
 */
package com.bramenia.rope.profile;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.ObjectMap;
import com.bramenia.rope.utils.Preconditions;

public final class PlayerProfile {
    private static final String PREFERENCES_KEY = "profile";

    private final Preferences m_storage;

    private ObjectMap<String, PackProfileInfo> m_packs;

    public PlayerProfile(Preferences storage) {
        Preconditions.checkNotNull(storage);
        m_storage = storage;

        String jsonProfileString = m_storage.getString(PREFERENCES_KEY, null);

        if (jsonProfileString != null){
            try {
                m_packs = PlayerProfileParser.parsePlayerProfile(jsonProfileString);
            } catch (Exception e) {
                // A corrupt stored profile is not rethrown; progress starts empty, and the next
                // successful save overwrites the stored string.
                Gdx.app.error("error", e.toString());
            }
        }

        if (m_packs == null) {
            m_packs = new ObjectMap<String, PackProfileInfo>();
        }
    }

    public void save() {
        String jsonProfileString = null;
        try {
            jsonProfileString = PlayerProfileSerializer.exportPlayerProfile(m_packs);
        } catch (Exception e) {
            Gdx.app.error("error", e.toString());
        }

        // If serialization failed, the stored profile is left untouched rather than cleared.
        if (jsonProfileString != null) {
            m_storage.putString(PREFERENCES_KEY, jsonProfileString);
            m_storage.flush();
        }
    }

    public PackProfileInfo getPackInfo(String packId) {
        PackProfileInfo pack =  m_packs.get(packId);
        if (pack == null) {
            pack = new PackProfileInfo();
            m_packs.put(packId, pack);
        }
        return pack;
    }

    public LevelProfileInfo getLevelInfo(String packId, String levelId) {
        return getPackInfo(packId).getLevelInfo(levelId);
    }
}
