/*
 * A small round dynamic body that the rope can catch. The constructor places a 72-unit actor so
 * its centre sits on the given position and builds a circle body of the same size at that point.
 * draw paints the drumball region at the actor's stored position.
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
import com.bramenia.rope.utils.BodyBuilder;
import com.bramenia.rope.utils.FixtureBuilder;
import com.bramenia.rope.utils.Preconditions;

class DrumBallActor extends Actor implements BallActor.IRopeCatcher {

    private static final float DIAMETER = 72f;
    private static final float RADIUS = DIAMETER / 2f;

    private static final float DENSITY = 0.9230769f;
    private static final float FRICTION = 0.5f;

    private final TextureAtlas.AtlasRegion m_texture;

    public DrumBallActor(IAssetProvider assetProvider, PhysWorld world, Vector2 position) {
        Preconditions.checkNotNull(assetProvider);
        Preconditions.checkNotNull(world);

        m_texture = assetProvider.getCommonTextureAtlas().findRegion("drumball");

        setSize(DIAMETER, DIAMETER);
        setOrigin(RADIUS, RADIUS);
        // The position is a centre, so the corner is offset by the 36-unit origin: (200, 300)
        // gives an actor at (164, 264).
        setPosition(position.x - getOriginX(), position.y - getOriginY());

        PhysBody body = BodyBuilder.start(world)
                .dynamicBody()
                .position(position, 0.0068421056f)
                .userData(this)
                .build();

        FixtureBuilder.start(body)
                .density(DENSITY)
                .friction(FRICTION)
                .buildCircle(0.2463158f);
    }

    @Override
    public Vector2 firstStageCatchRope(PhysFixture fixture, Vector2 from, Vector2 point) {
        return point;
    }

    @Override
    public boolean secondStageCatchRope(PhysFixture fixture) {
        return true;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Drawn at the stored position and size only; the body's later movement and rotation are
        // not read here.
        batch.draw(m_texture, getX(), getY(), DIAMETER, DIAMETER);
    }
}
