/*
 * Assembles the barrel image, a reload arrow that pivots at its base, and the arrow's mount. The
 * group is sized from the barrel with its origin at (half width, 47), which Cannon uses to place
 * the barrel on the platform center. setShotProgress swings the arrow across an 80-degree arc.
 */
package com.bramenia.rope.screen.level;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.scene2d.ImageActor;
import com.bramenia.rope.utils.ActorUtils;
import com.bramenia.rope.utils.Preconditions;

//--------------------------------------------------------------------------------------------------

/** Cannon barrel. */

class CannonBarrel extends Group {

    private final ImageActor m_arrow;

    public CannonBarrel(final IAssetProvider assetProvider)
    {
        Preconditions.checkNotNull(assetProvider);

        final TextureAtlas atlas = assetProvider.getCommonTextureAtlas();

        final TextureAtlas.AtlasRegion barrelTexture = atlas.findRegion("cannon_barrel");
        final ImageActor barrel = new ImageActor(barrelTexture);
        barrel.setSize(93.0f, 175.0f);
        addActor(barrel);

        final TextureAtlas.AtlasRegion arrowTexture = atlas.findRegion("cannon_arrow");
        m_arrow = new ImageActor(arrowTexture);
        m_arrow.setSize(6.0f, 42.0f);
        // An origin at the bottom center makes the arrow rotate about its base.
        m_arrow.setOrigin(3.0f, 0.0f);
        // Places the arrow's base at the barrel's horizontal center, 27 units up.
        ActorUtils.setOriginPosition(m_arrow, barrel.getWidth() / 2f, 27.0f);
        addActor(m_arrow);

        final TextureAtlas.AtlasRegion arrowMountTexture = atlas.findRegion("cannon_arrow_mount");
        final ImageActor arrowMount = new ImageActor(arrowMountTexture);
        arrowMount.setSize(25.0f, 16.0f);
        arrowMount.setOrigin(12.5f, 8.0f);
        ActorUtils.setOriginPosition(arrowMount, barrel.getWidth() / 2f, 30.0f);
        addActor(arrowMount);

        ActorUtils.sizeFromActor(this, barrel);
        // The pivot Cannon aligns with the platform center, and the point the group rotates
        // around.
        setOrigin(getWidth() / 2f, 47.0f);
    }

    public void setShotProgress(final float value)
    {
        // Values outside [0, 1] fail this check, which is why Cannon clamps.
        Preconditions.checkArgument(value >= 0f && value <= 1f);

        // 0 gives 40 degrees, 0.5 gives 0, and 1 gives −40.
        final float arrowRotation = -40f + 80f * (1f - value);
        m_arrow.setRotation(arrowRotation);
    }
}
//--------------------------------------------------------------------------------------------------
