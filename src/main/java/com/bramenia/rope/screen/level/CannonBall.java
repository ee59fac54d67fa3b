/*
 * Creates a physics-driven cannonball. It centers the actor on the given stage position and builds
 * a dynamic body at that position, scaled into physics units, with a velocity along direction and
 * VELOCITY. Its circular fixture carries a contact handler that plays a hit sound whenever it
 * begins touching a body whose user data is a BallActor. draw renders the texture at the actor's
 * current x and y.
 */
package com.bramenia.rope.screen.level;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.audio.RandomSound;
import com.bramenia.rope.physics.PhysBody;
import com.bramenia.rope.physics.PhysWorld;
import com.bramenia.rope.utils.BodyBuilder;
import com.bramenia.rope.utils.FixtureBuilder;
import com.bramenia.rope.utils.Preconditions;

//--------------------------------------------------------------------------------------------------

/** Cannon ball. */

class CannonBall extends Actor {

    /**
     * Given in stage units. The fixture radius below is RADIUS scaled into physics units.
     */
    private static final float DIAMETER = 38f;
    private static final float RADIUS = DIAMETER / 2f;
    /**
     * Passed with the direction to the body builder. Cannon supplies a normalized direction.
     */
    private static final float VELOCITY = 10f;
    private static final float DENSITY = 0.5f;
    private static final float FRICTION = 0.5f;

    private final TextureAtlas.AtlasRegion m_texture;
    private final LevelContactListener.ContactHandler m_contactHandler;
    private final RandomSound m_hitBallSound;
    private final PhysBody m_body;

    // Public Methods

    /** Class constructor. */

    public CannonBall(final IAssetProvider assetProvider, final PhysWorld world,
    final Vector2 position, final Vector2 direction)
    {
        Preconditions.checkNotNull(assetProvider);
        Preconditions.checkNotNull(world);

        // The handler reads m_hitBallSound when a contact happens. That field is assigned before
        // the body exists, so it is set before any contact can fire.
        m_contactHandler = new LevelContactListener.ContactHandler() {
            @Override
            public void beginContact(final LevelContactListener.ContactInfo contact,
            final LevelContactListener.ContactEnvironment env)
            {
                final Object objectData = contact.objectFixture.getBody().getUserData();
                // Only contacts with the player's ball make a sound; contacts with rope fixtures
                // stay silent.
                if(objectData instanceof BallActor)
                    m_hitBallSound.play();
            }

            @Override
            public boolean preSolve(final LevelContactListener.ContactInfo contact)
            {
                return true;
            }

            @Override
            public void endContact(final LevelContactListener.ContactInfo contact,
            final LevelContactListener.ContactEnvironment env)
            {
            }
        };

        m_texture = assetProvider.getCommonTextureAtlas().findRegion("cannonball");
        m_hitBallSound = assetProvider.getRandomSound("hit_ball_1.wav", "hit_ball_2.wav");

        setSize(DIAMETER, DIAMETER);
        setOrigin(RADIUS, RADIUS);
        // The given position is the center, so the origin is subtracted to get the lower-left
        // corner.
        setPosition(position.x - getOriginX(), position.y - getOriginY());

        m_body = BodyBuilder
            .start(world)
            .dynamicBody()
            .position(position, 0.0068421056f)
            .linearVelocity(direction, VELOCITY)
            .userData(this)
            .build();

        FixtureBuilder.start(m_body)
            .density(DENSITY)
            .friction(FRICTION)
            .restitution(0.1f)
            .maskBits((short)(CollisionCategories.BALL | CollisionCategories.ROPE))
            .userData(m_contactHandler)
            .buildCircle(0.13000001f);
    }

    // Actor overrides

    @Override
    public void draw(final Batch batch, final float parentAlpha)
    {
        // Draws at a fixed 38 by 38 size, ignoring rotation, scale and parentAlpha.
        batch.draw(m_texture, getX(), getY(), DIAMETER, DIAMETER);
    }
}
//--------------------------------------------------------------------------------------------------
