/*
 * Describes one level: its id, path, two time limits and the number of stars it holds, plus a link
 * to the pack that contains it. The owning pack's constructor sets that link, and getPack,
 * getIndex, getTheme and the profile-based isCompleted all depend on it being set first.
 * Completion is judged from the share of stars a profile has collected.
 */
package com.bramenia.rope.model;

import com.bramenia.rope.profile.LevelProfileInfo;
import com.bramenia.rope.profile.PlayerProfile;
import com.bramenia.rope.utils.Preconditions;

public class LevelInfo
{
    /**
     * Share of the level's stars that must be collected for the level to count as completed.
     */
    public static final float COMPLETED_STAR_PERCENT = 0.7f;

    public LevelInfo( String id, String path, long timeLimit, long timeLimitHard, int starCount )
    {
        Preconditions.checkNotNull( id );
        Preconditions.checkNotNull( path );
        Preconditions.checkArgument( timeLimit > 0 );
        Preconditions.checkArgument( timeLimitHard > 0 );
        Preconditions.checkArgument( starCount >= 0 );

        m_id = id;
        m_path = path;
        m_timeLimit = timeLimit;
        m_timeLimitHard = timeLimitHard;
        m_starCount = starCount;
    }

    public String getId()
    {
        return m_id;
    }

    public String getPath()
    {
        return m_path;
    }

    public long getTimeLimit()
    {
        return m_timeLimit;
    }

    public long getTimeLimitHard()
    {
        return m_timeLimitHard;
    }

    public int getStarCount()
    {
        return m_starCount;
    }

    public LevelPackInfo getPack()
    {
        return m_pack;
    }

    public void setPack( LevelPackInfo value )
    {
        Preconditions.checkNotNull( value );
        m_pack = value;
    }

    public int getIndex()
    {
        // The position is found by identity within the owning pack's level list and is -1 if this
        // instance is not in it.
        return m_pack.getLevels().indexOf( this, true );
    }

    public LevelThemeInfo getTheme()
    {
        return m_pack.getTheme();
    }

    public boolean isCompleted( LevelProfileInfo levelProfile )
    {
        Preconditions.checkNotNull( levelProfile );
        // Example: with 3 stars, collecting 2 gives about 0.67 and fails, while 3 gives 1.0 and
        // passes; with 10 stars, 7 is the minimum.
        return levelProfile.collectedStarsCount / (float)m_starCount >= COMPLETED_STAR_PERCENT;
    }

    public boolean isCompleted( PlayerProfile playerProfile )
    {
        Preconditions.checkNotNull( playerProfile );

        String packId = m_pack.getId();
        // The profile entry is looked up by pack id and level id, then judged by the overload
        // above.
        LevelProfileInfo levelProfile = playerProfile.getLevelInfo( packId, m_id );
        return isCompleted( levelProfile );
    }

    private LevelPackInfo m_pack;

    private final String m_id;
    private final String m_path;
    private final long m_timeLimit;
    private final long m_timeLimitHard;
    private final int m_starCount;
}
