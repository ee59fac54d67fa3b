/*
 * A static cannon that turns toward the ball while it is in range and fires a CannonBall once it
 * is lined up and reloaded. Each act converts wall-clock time since the last shot into reload
 * progress for the barrel arrow. If the ball's physics body is within MAX_DISTANCE, aim turns the
 * physics body a fixed step toward the ball. Once the remaining angle is below ANGLE_EPSILON and
 * reloading is done, aim calls shoot instead, which spawns the ball in the parent group and plays
 * a sound. As a rope catcher it accepts every catch at the hit point. The factor 0.0068421056
 * scales stage coordinates into physics units throughout.
 */
package com.bramenia.rope.screen.level;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.audio.RandomSound;
import com.bramenia.rope.physics.PhysBody;
import com.bramenia.rope.physics.PhysFixture;
import com.bramenia.rope.physics.PhysWorld;
import com.bramenia.rope.screen.level.loader.data.CannonData;
import com.bramenia.rope.utils.ActorUtils;
import com.bramenia.rope.utils.BodyBuilder;
import com.bramenia.rope.utils.FixtureBuilder;
import com.bramenia.rope.utils.Preconditions;

//--------------------------------------------------------------------------------------------------

/** Cannon actor. */

public class Cannon extends Group implements BallActor.IRopeCatcher {

    /**
     * Compared against the atan2 result in aim, so the unit is radians.
     */
    private static final float ANGLE_EPSILON = 0.05f;
    private static final float ANGULAR_VELOCITY = 1f; // rad/sec
    /**
     * In physics units, and compared squared against dst2 to avoid a square root.
     */
    private static final float MAX_DISTANCE = 4.789474f;
    /**
     * In milliseconds, measured with System.currentTimeMillis.
     */
    private static final long RELOADING_TIME = 1000L;
    private static final Vector2 m_tmp = new Vector2();
    private static final Vector2 m_tmp2 = new Vector2();
    private static final Vector2 m_tmp3 = new Vector2();

    /**
     * Starts at zero, so the arrow first shows full progress and the first aligned aim fires at
     * once.
     */
    private long m_lastShootTime;

    private final IAssetProvider m_assetProvider;
    private final PhysWorld m_world;
    private final BallActor m_ball;
    private final RandomSound m_shotSound;
    private final CannonPlatform m_platform;
    private final CannonBarrel m_barrel;
    private final PhysBody m_body;


    // Public Methods

    /** Class constructor. */

    public Cannon(final IAssetProvider assetProvider, final PhysWorld world,
    final BallActor ball, final CannonData data)
    {
        Preconditions.checkNotNull(assetProvider);
        Preconditions.checkNotNull(world);
        Preconditions.checkNotNull(ball);
        Preconditions.checkNotNull(data);

        m_assetProvider = assetProvider;
        m_world = world;
        m_ball = ball;

        m_shotSound = assetProvider.getRandomSound("cannon_shot_1.wav", "cannon_shot_2.wav");

        m_platform = new CannonPlatform(assetProvider);
        addActor(m_platform);

        m_barrel = new CannonBarrel(assetProvider);
        // Subtracting the barrel's origin puts its pivot at the platform center, (74, 74).
        m_barrel.setPosition(
            m_platform.getWidth() / 2f - m_barrel.getOriginX(),
            m_platform.getHeight() / 2f - m_barrel.getOriginY());
        addActor(m_barrel);

        ActorUtils.sizeFromActor(this, m_platform);
        ActorUtils.originToCenter(this);
        ActorUtils.setOriginPosition(this, data.position);

        m_body = BodyBuilder
            .start(world)
            .staticBody()
            .position(data.position, 0.0068421056f)
            .angle(data.rotation)
            .userData(this)
            .build();

        // The platform is 148 wide, so the radius is 74 × 0.0068421056 ≈ 0.506 physics units.
        FixtureBuilder.start(m_body)
            .buildCircle(getWidth() / 2f * 0.0068421056f);

        FixtureBuilder.start(m_body)
            .buildRectangle(0.3694737f, 0.65000004f,
            0f, 0.54052633f, 0f);
    }


    @Override
    public void setRotation(final float degrees)
    {
        super.setRotation(degrees);
        // Counter-rotates the platform so it keeps its on-screen orientation while the group, and
        // with it the barrel, turns.
        m_platform.setRotation(-degrees);
    }

    // IRopeCatcher Implementation

    @Override
    public Vector2 firstStageCatchRope(final PhysFixture fixture, final Vector2 from, final Vector2 point)
    {
        // The rope attaches at the hit point unchanged.
        return point;
    }

    @Override
    public boolean secondStageCatchRope(final PhysFixture fixture)
    {
        return true;
    }

    // Group Overrides

    @Override
    public void act(final float delta)
    {
        super.act(delta);

        final Vector2 ballPosition = m_ball.getBody().getPosition();
        // The cannon's origin in parent coordinates, scaled into the same units as the ball body's
        // position.
        final float x = (getX() + getOriginX()) * 0.0068421056f;
        final float y = (getY() + getOriginY()) * 0.0068421056f;

        final long now = System.currentTimeMillis();
        // For example, 250 ms after a shot this gives 0.25. The clamp keeps the value in the [0,
        // 1] range that setShotProgress checks.
        final float shotLoadProgress = MathUtils.clamp(
            (now - m_lastShootTime) / (float)RELOADING_TIME, 0f, 1f);
        m_barrel.setShotProgress(shotLoadProgress);

        if(ballPosition.dst2(x, y) < MAX_DISTANCE * MAX_DISTANCE)
            aim(delta);
    }

    private void aim(final float delta)
    {
        final float x = (getX() + getOriginX()) * 0.0068421056f;
        final float y = (getY() + getOriginY()) * 0.0068421056f;

        // Adding 90 makes rotation 0 point along (0, 1).
        final float rotation = getRotation() + 90f;
        final float dirx = MathUtils.cosDeg(rotation);
        final float diry = MathUtils.sinDeg(rotation);

        final Vector2 ballPosition = m_ball.getBody().getPosition();
        final float dstx = ballPosition.x - x;
        final float dsty = ballPosition.y - y;

        // Gives the signed angle from the aim direction to the ball as atan2(cross, dot), in
        // radians within ±π. With direction (0, 1) and the ball at relative (1, 0), cross is −1
        // and dot is 0, giving −π/2, so the step is negative.
        final float angle = (float)Math.atan2(dirx*dsty - dstx*diry, dirx*dstx + diry*dsty);

        if(Math.abs(angle) < ANGLE_EPSILON) {

            final long now = System.currentTimeMillis();
            // Strictly greater, so exactly 1000 ms is not yet reloaded.
            if(now - m_lastShootTime > RELOADING_TIME) {

                shoot(ballPosition);
                m_lastShootTime = now;
            }
        }
        else {

            // Turns at a fixed rate whatever the remaining angle. At delta 1/60 the step is about
            // 0.0167 rad, which turns the gears about 2.86 degrees.
            final float step;
            if(angle > 0f)
                step = ANGULAR_VELOCITY * delta;
            else
                step = -ANGULAR_VELOCITY * delta;

            m_platform.rotateGears(step * MathUtils.radiansToDegrees * 3f);

            final Vector2 bodyPosition = m_body.getPosition();
            final float bodyRotation = m_body.getAngle();
            // Keeps the body's position and only adds the step to its angle. aim reads the actor's
            // rotation while this turns the physics body.
            m_body.setTransform(bodyPosition, bodyRotation + step);
        }
    }

    private void shoot(final Vector2 target)
    {
        assert target != null;

        // m_tmp, m_tmp2 and m_tmp3 are distinct because all three are still in use until CannonBall
        // is built.
        final Vector2 selfWorldPosition = ActorUtils.getOriginPosition(this, m_tmp);
        // The target is a body position in physics units, so the cannon's stage position is scaled
        // into the same units before subtracting. The unscaled position is what CannonBall
        // receives.
        final Vector2 selfBoxPosition = m_tmp3.set(selfWorldPosition).scl(
            0.0068421056f);
        final Vector2 direction = m_tmp2.set(target).sub(selfBoxPosition).nor();
        final CannonBall ball = new CannonBall(m_assetProvider, m_world, selfWorldPosition, direction);

        // Inserts the ball before the cannon in the parent's children, so it is drawn beneath the
        // cannon. The cannon must have a parent when it fires.
        getParent().addActorBefore(this, ball);

        m_shotSound.play();
    }
}
//--------------------------------------------------------------------------------------------------
