/*
 * A fixed square obstacle. The constructor sizes a 100×100 actor, centres it on the level data's
 * position, and builds a static physics body at the same spot with a rectangle fixture covering
 * the same square. draw paints the atlas's crate region over it, and as a rope catcher it takes a
 * rope anywhere on its surface.
 */
package com.bramenia.rope.screen.level;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.physics.PhysBody;
import com.bramenia.rope.physics.PhysFixture;
import com.bramenia.rope.physics.PhysWorld;
import com.bramenia.rope.screen.level.loader.data.CrateData;
import com.bramenia.rope.utils.ActorUtils;
import com.bramenia.rope.utils.BodyBuilder;
import com.bramenia.rope.utils.FixtureBuilder;
import com.bramenia.rope.utils.Preconditions;

public class CrateActor extends Actor implements BallActor.IRopeCatcher {

    private final TextureAtlas.AtlasRegion m_texture;

    public CrateActor(IAssetProvider assetProvider, PhysWorld world, CrateData objectData) {
        Preconditions.checkNotNull(assetProvider);
        Preconditions.checkNotNull(world);
        Preconditions.checkNotNull(objectData);

        m_texture = assetProvider.getCommonTextureAtlas().findRegion("crate");

        // Size comes before centring the origin, and both come before placement, because the data
        // position is applied to the origin, which is then the middle of the square.
        setSize(100f, 100f);
        ActorUtils.originToCenter(this);

        ActorUtils.setOriginPosition(this, objectData.position);

        PhysBody body = BodyBuilder.start(world)
                .staticBody()
                .position(objectData.position, 0.0068421056f)
                .userData(this)
                .build();

        // Each side is the actor size converted to physics units: 100 × 0.0068421056 = 0.68421056.
        FixtureBuilder.start(body).buildRectangle(
                getWidth() * 0.0068421056f,
                getHeight() * 0.0068421056f,
                0f,
                0f,
                0f
        );
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        ActorUtils.drawImageActor(this, batch, m_texture);
    }

    @Override
    public Vector2 firstStageCatchRope(PhysFixture fixture, Vector2 from, Vector2 point) {
        return point;
    }

    @Override
    public boolean secondStageCatchRope(PhysFixture fixture) {
        return true;
    }
}
