/*
 * Draws the ball's feet sprite, picked from six atlas regions by the magnitude of the current
 * angular velocity. The constructor maps ascending speed thresholds to regions, setAngularVelocity
 * stores the latest value, and each draw asks chooseTexture for the region to render. Because the
 * absolute value is used, spinning either way gives the same sprite.
 */
package com.bramenia.rope.screen.level;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.bramenia.rope.utils.ActorUtils;
import com.bramenia.rope.utils.Preconditions;

//--------------------------------------------------------------------------------------------------

/** Ball feet actor. It is responsible for drawing ball feet from current angular velocity. */

class BallFeetActor extends Actor {

    float m_angularVelocity;
    /**
     * Iteration follows insertion order, so chooseTexture depends on the keys being put in
     * ascending order.
     */
    final OrderedMap<Float, TextureAtlas.AtlasRegion> m_textures;

    // Public Methods

    /** Class constructor. */

    public BallFeetActor(final TextureAtlas atlas)
    {
        Preconditions.checkNotNull(atlas);

        m_textures = new OrderedMap<Float, TextureAtlas.AtlasRegion>();

        // Thresholds must stay ascending: the first key at or above the speed wins, so an
        // out-of-order key would hide every later one.
        m_textures.put(  2f, atlas.findRegion("ball_feet0"));
        m_textures.put(9.5f, atlas.findRegion("ball_feet1"));
        m_textures.put( 17f, atlas.findRegion("ball_feet2"));
        m_textures.put( 32f, atlas.findRegion("ball_feet3"));
        m_textures.put( 52f, atlas.findRegion("ball_feet4"));
        m_textures.put(102f, atlas.findRegion("ball_feet5"));

        setSize(75f, 75f);

        // Centers the origin of the 75 by 75 actor at (37.5, 37.5).
        ActorUtils.originToCenter(this);
    }

    public void setAngularVelocity(final float value)
    {
        m_angularVelocity = value;
    }

    public float getAngularVelocity()
    {
        return m_angularVelocity;
    }

    // Actor Overrides

    @Override
    public void draw(final Batch batch, final float parentAlpha)
    {
        final TextureAtlas.AtlasRegion texture = chooseTexture();

        ActorUtils.drawImageActor(this, batch, texture);
    }

    // Private Methods

    private TextureAtlas.AtlasRegion chooseTexture()
    {
        final float absAngularVelocity = Math.abs(m_angularVelocity);
        TextureAtlas.AtlasRegion value = null;

        final ObjectMap.Entries<Float, TextureAtlas.AtlasRegion> textureEntries = m_textures.entries();
        while(textureEntries.hasNext) {

            final ObjectMap.Entry<Float, TextureAtlas.AtlasRegion> textureEntry = textureEntries.next();
            // Skips a region only while the speed exceeds its threshold and more entries remain.
            // For a speed of 10 it skips 2 and 9.5 and stops at 17 (ball_feet2). Any speed above
            // 102, and NaN, reaches the last entry and uses ball_feet5. An empty map would return
            // null.
            if(!(absAngularVelocity <= textureEntry.key) && textureEntries.hasNext)
                continue;

            value = textureEntry.value;
            break;
        }

        return value;
    }
}
//--------------------------------------------------------------------------------------------------
