/*
 * Groups an ordered list of levels under an id and a theme. The constructor links every level back
 * to this pack, which LevelInfo needs for its index, theme and completion lookups. Navigation
 * steps one place within the list and returns null at either end; GameInfo builds on that to move
 * between packs. Completed levels are counted against a pack profile.
 */
package com.bramenia.rope.model;

import com.badlogic.gdx.utils.Array;
import com.bramenia.rope.profile.LevelProfileInfo;
import com.bramenia.rope.profile.PackProfileInfo;
import com.bramenia.rope.utils.Preconditions;

public class LevelPackInfo
{
    public LevelPackInfo( String id, LevelThemeInfo theme, Array<LevelInfo> levels )
    {
        Preconditions.checkNotNull( id );
        Preconditions.checkNotNull( theme );
        Preconditions.checkNotNull( levels );

        m_id = id;
        m_theme = theme;
        m_levels = levels;

        // Back-linking each level here is what makes LevelInfo.getPack non-null; a level added to
        // the array afterwards is not linked.
        for ( int i = 0; i < levels.size; ++i )
        {
            LevelInfo level = levels.get( i );
            level.setPack( this );
        }
    }

    public String getId()
    {
        return m_id;
    }

    public LevelThemeInfo getTheme()
    {
        return m_theme;
    }

    public final Array<LevelInfo> getLevels()
    {
        return m_levels;
    }

    /**
     * Linear scan that returns the first level with a matching id, or null.
     */
    public LevelInfo getLevelById( String levelId )
    {
        Preconditions.checkNotNull( levelId );

        for ( int i = 0; i < m_levels.size; ++i )
        {
            LevelInfo level = m_levels.get( i );
            if ( levelId.equals( level.getId() ) )
            {
                return level;
            }
        }
        return null;
    }

    public LevelInfo nextLevel( LevelInfo level )
    {
        Preconditions.checkNotNull( level );

        // Identity lookup: the level must be this exact instance from the list, which the assert
        // checks when assertions are enabled.
        int levelIndex = m_levels.indexOf( level, true );
        assert levelIndex != -1;

        int nextLevelIndex = levelIndex + 1;
        return nextLevelIndex < m_levels.size ? m_levels.get( nextLevelIndex ) : null;
    }

    public LevelInfo previousLevel( LevelInfo level )
    {
        Preconditions.checkNotNull( level );

        int levelIndex = m_levels.indexOf( level, true );
        assert levelIndex != -1;

        int previousLevelIndex = levelIndex - 1;
        return previousLevelIndex >= 0 ? m_levels.get( previousLevelIndex ) : null;
    }

    public int getCompletedLevelsCount( PackProfileInfo packProfile )
    {
        Preconditions.checkNotNull( packProfile != null );

        int completedLevelsCount = 0;
        // Each level's profile entry is fetched by level id and judged by LevelInfo.isCompleted
        // against the completion star share.
        for ( int i = 0; i < m_levels.size; ++i )
        {
            LevelInfo level = m_levels.get( i );

            String levelId = level.getId();
            LevelProfileInfo levelProfile = packProfile.getLevelInfo( levelId );
            if ( level.isCompleted( levelProfile ) )
                ++completedLevelsCount;
        }
        return completedLevelsCount;
    }

    private final String m_id;
    private final LevelThemeInfo m_theme;
    private final Array<LevelInfo> m_levels;
}
