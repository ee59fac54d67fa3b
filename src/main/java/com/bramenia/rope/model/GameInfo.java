/*
 * Holds the ordered list of level packs and walks levels across them. Lookups are linear scans.
 * nextLevel and prevLevel first ask the level's own pack for a neighbour, then cross into the
 * adjacent pack in list order, and return null past either end of the list.
 */
package com.bramenia.rope.model;

import com.badlogic.gdx.utils.Array;
import com.bramenia.rope.utils.Preconditions;

public class GameInfo
{
    private final Array<LevelPackInfo> m_packs;

    public GameInfo( Array<LevelPackInfo> packs )
    {
        Preconditions.checkNotNull( packs );

        m_packs = packs;
    }

    public Array<LevelPackInfo> getPacks()
    {
        return m_packs;
    }

    /**
     * Returns the first pack whose id equals packId, or null if none does.
     */
    public LevelPackInfo getPackById( String packId )
    {
        Preconditions.checkNotNull( packId );

        for ( int i = 0; i < m_packs.size; ++i )
        {
            LevelPackInfo pack = m_packs.get( i );
            if ( packId.equals( pack.getId() ) )
            {
                return pack;
            }
        }
        return null;
    }

    public LevelInfo nextLevel( LevelInfo level )
    {
        Preconditions.checkNotNull( level );

        LevelPackInfo pack = level.getPack();
        LevelInfo nextLevelInfo = pack.nextLevel( level );
        if ( nextLevelInfo == null )
        {
            // The pack is found by identity, so the level's back-linked pack must be the very
            // instance held in this list.
            int packIndex = m_packs.indexOf( pack, true );
            int nextPackIndex = packIndex + 1;
            if ( nextPackIndex >= m_packs.size )
                return null;

            LevelPackInfo nextPack = m_packs.get( nextPackIndex );
            // Moving forward enters the next pack at its first level, which assumes that pack has
            // at least one level.
            nextLevelInfo = nextPack.getLevels().first();
        }
        return nextLevelInfo;
    }

    public LevelInfo prevLevel( LevelInfo level )
    {
        Preconditions.checkNotNull( level );

        LevelPackInfo pack = level.getPack();
        LevelInfo prevLevelInfo = pack.previousLevel( level );
        if ( prevLevelInfo == null )
        {
            int packIndex = m_packs.indexOf( pack, true );
            int previousPackIndex = packIndex - 1;
            if ( previousPackIndex < 0 )
                return null;

            LevelPackInfo previousPack = m_packs.get( previousPackIndex );
            // Moving back enters the previous pack at its last level, mirroring nextLevel.
            prevLevelInfo = previousPack.getLevels().peek();
        }
        return prevLevelInfo;
    }
}
