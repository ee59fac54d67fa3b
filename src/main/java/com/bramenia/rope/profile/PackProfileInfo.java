/*
 * Holds one pack's per-level records, keyed by level id, and sums their stars. Looking up an
 * unknown id creates an empty record and stores it. Reading a level therefore also adds it to the
 * map that the serializer later writes out.
 */
package com.bramenia.rope.profile;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.bramenia.rope.utils.Preconditions;

public final class PackProfileInfo {
    private final ObjectMap<String, LevelProfileInfo> m_levels;

    public PackProfileInfo() {
        m_levels = new OrderedMap<String, LevelProfileInfo>();
    }

    /**
     * The given map is kept as is, so later changes through it or through this object are shared.
     */
    public PackProfileInfo(ObjectMap<String, LevelProfileInfo> levels) {
        Preconditions.checkNotNull(levels);
        m_levels = levels;
    }

    public int getCollectedStarsCount() {
        int count = 0;
        // An empty pack yields 0.
        for (LevelProfileInfo level : m_levels.values()) {
            count += level.collectedStarsCount;
        }
        return count;
    }

    public LevelProfileInfo getLevelInfo(String levelId) {
        LevelProfileInfo level =  m_levels.get(levelId);
        if (level == null) {
            level = new LevelProfileInfo();
            m_levels.put(levelId, level);
        }
        return level;
    }

    public ObjectMap<String, LevelProfileInfo> getLevelsInfo() {
        return m_levels;
    }
}
