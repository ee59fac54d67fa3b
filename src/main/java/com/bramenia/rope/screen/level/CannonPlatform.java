/*
 * Builds the round cannon platform: three gear images added first, so they are drawn beneath the
 * base image, then the base. Both the group and the base are 148 square with a centered origin.
 * rotateGears turns every gear by the same angle, and Cannon calls it while aiming.
 */
package com.bramenia.rope.screen.level;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.scene2d.ImageActor;
import com.bramenia.rope.utils.ActorUtils;
import com.bramenia.rope.utils.GroupUtils;
import com.bramenia.rope.utils.Preconditions;

//--------------------------------------------------------------------------------------------------

/** Cannon platform. */

class CannonPlatform extends Group {

    private static final float DIAMETER = 74f * 2f;
    private static final float RADIUS = DIAMETER / 2f;
    /**
     * Shared static scratch vectors, only read while the constructor builds the gears.
     */
    private static final Vector2 m_tmp = new Vector2();
    private static final Vector2 m_tmp2 = new Vector2();
    private static final Vector2 m_tmp3 = new Vector2();

    private final Array<ImageActor> m_gears;

    public CannonPlatform(final IAssetProvider assetProvider)
    {
        Preconditions.checkNotNull(assetProvider);

        final TextureAtlas atlas = assetProvider.getCommonTextureAtlas();

        m_gears = createGears(
            atlas,
            new Vector2[] {
                m_tmp.set(22f, 102f),
                m_tmp2.set(124f, 104f),
                m_tmp3.set(74f, 15f)
            });

        // Added before the base, so the base is drawn over the gears.
        GroupUtils.addActors(this, m_gears);

        final TextureAtlas.AtlasRegion base = atlas.findRegion("cannon_platform");
        final ImageActor baseActor = new ImageActor(base);
        baseActor.setSize(DIAMETER, DIAMETER);
        baseActor.setOrigin(RADIUS, RADIUS);
        addActor(baseActor);

        setSize(DIAMETER, DIAMETER);
        setOrigin(RADIUS, RADIUS);
    }

    private static Array<ImageActor> createGears(final TextureAtlas atlas,
    final Vector2[] positions)
    {
        final TextureAtlas.AtlasRegion gearTexture = atlas.findRegion("cannon_gear");
        // Capacity matches the number of positions, one gear each.
        final Array<ImageActor> gears = new Array<ImageActor>(positions.length);

        for(int i = 0; i < positions.length; ++i) {

            final ImageActor actor = new ImageActor(gearTexture);
            actor.setSize(71f, 71f);
            // A centered origin lets rotateBy spin each gear in place and lets setOriginPosition
            // put its center on the given point.
            ActorUtils.originToCenter(actor);
            final Vector2 position = positions[i];
            ActorUtils.setOriginPosition(actor, position);

            gears.add(actor);
        }

        return gears;
    }

    public void rotateGears(final float angle)
    {
        // Angles are in degrees, as scene2d rotation is. Cannon passes three times its body step.
        for(int i = 0; i < m_gears.size; ++i) {
            final Actor gear = m_gears.get(i);
            gear.rotateBy(angle);
        }
    }
}
//--------------------------------------------------------------------------------------------------
