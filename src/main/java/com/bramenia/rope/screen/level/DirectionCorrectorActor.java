/*
 * A force rail that pulls the ball sideways onto a straight axis between two caps. The constructor
 * lays out the caps, base and cap lights along the local y axis, places and rotates the group, and
 * then fixes the axis ends in stage space. Each act projects the ball's stage position onto that
 * axis. While the ball is inside the segment and within ACTION_RADIUS, act applies a damped spring
 * force toward the axis and shows looping electricity from the ball to its projection. Leaving the
 * area hides the electricity and stops the sound.
 */
package com.bramenia.rope.screen.level;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.audio.SoundInstance;
import com.bramenia.rope.physics.PhysBody;
import com.bramenia.rope.scene2d.ImageActor;
import com.bramenia.rope.screen.level.loader.data.DirectionCorrectorData;
import com.bramenia.rope.utils.ActorUtils;
import com.bramenia.rope.utils.GeometryUtils;
import com.bramenia.rope.utils.LayoutUtils;
import com.bramenia.rope.utils.Preconditions;

public class DirectionCorrectorActor extends Group implements Disposable {

    /**
     * Scales the per-frame force together with delta; a larger value pulls the ball to the axis
     * harder.
     */
    private static final float FORCE_MAGNITUDE = 240f;

    /**
     * Distance in stage units from the axis inside which the pull acts; the pull fades to zero at
     * this distance.
     */
    private static final float ACTION_RADIUS = 180f;
    private static final Vector2 m_tmp = new Vector2();
    private static final Vector2 m_tmp2 = new Vector2();

    private final GeometryUtils.SegmentProjection m_ballProjection = new GeometryUtils.SegmentProjection();

    /**
     * Working vectors for the force calculation in act, reused on every frame so act allocates
     * nothing.
     */
    private final Vector2 m_s = new Vector2();
    private final Vector2 m_v = new Vector2();
    private final Vector2 m_a = new Vector2();
    private final Vector2 m_force = new Vector2();
    private final Vector2 m_normalizedForce = new Vector2();
    private final Vector2 m_direction = new Vector2();

    private final BallActor m_ball;

    private final DirectionCorrectorElectricity m_electricity;
    private final SoundInstance m_electricitySound;

    private final DirectionCorrectorCap m_topCap;
    private final DirectionCorrectorCap m_bottomCap;

    /**
     * Axis ends in stage space, computed once in the constructor; moving or rotating the actor
     * later does not update them.
     */
    private final Vector2 m_topNodePosition;
    private final Vector2 m_bottomNodePosition;

    public DirectionCorrectorActor(IAssetProvider assetProvider, BallActor ball, DirectionCorrectorData data) {
        Preconditions.checkNotNull(assetProvider);
        Preconditions.checkNotNull(ball);
        Preconditions.checkNotNull(data);

        m_ball = ball;

        /* load electricity for ball interaction visualization */
        m_electricity = new DirectionCorrectorElectricity(assetProvider);
        m_electricitySound = assetProvider.getSoundInstance("monorail.wav");

        TextureAtlas atlas = assetProvider.getCommonTextureAtlas();

        /* create top cap */
        TextureAtlas.AtlasRegion capTexture = atlas.findRegion("direction_corrector_cap");
        m_topCap = new DirectionCorrectorCap(capTexture);
        // The caps sit at the two ends of the length on the local y axis; for example, length 300
        // puts them at y = 150 and y = -150.
        ActorUtils.setOriginPosition(m_topCap, 0f, data.length / 2f);
        addActor(m_topCap);

        /* create bottom cap */
        m_bottomCap = new DirectionCorrectorCap(capTexture);
        ActorUtils.setOriginPosition(m_bottomCap, 0f, -data.length / 2f);
        addActor(m_bottomCap);

        /* create base */
        TextureAtlas.AtlasRegion baseTexture = atlas.findRegion("direction_corrector_base");
        ImageActor baseActor = new ImageActor(baseTexture);
        // The 21-unit-wide bar spans the full length between the cap centres and is centred on the
        // group's local origin.
        baseActor.setSize(21f, data.length);
        ActorUtils.originToCenter(baseActor);
        ActorUtils.setOriginPosition(baseActor, 0f, 0f);
        addActor(baseActor);

        /* create top cap light */
        TextureAtlas.AtlasRegion capLightTexture = atlas.findRegion("direction_corrector_cap_light");
        Actor topCapLight = new DirectionCorrectionCapLight(capLightTexture);
        LayoutUtils.toCenter(topCapLight, m_topCap);
        addActor(topCapLight);

        /* create bottom cap light */
        Actor bottomCapLight = new DirectionCorrectionCapLight(capLightTexture);
        LayoutUtils.toCenter(bottomCapLight, m_bottomCap);
        addActor(bottomCapLight);

        ActorUtils.setPosition(this, data.position);
        // data.rotation is in radians.
        setRotation(data.rotation * MathUtils.radiansToDegrees);

        // Computed only after setPosition and setRotation, so the axis ends include this group's
        // placement.
        m_topNodePosition = ActorUtils.transformPoint(this, ActorUtils.getOriginPosition(m_topCap));
        m_bottomNodePosition = ActorUtils.transformPoint(this, ActorUtils.getOriginPosition(m_bottomCap));
    }

    @Override
    public void setRotation(float degrees) {
        super.setRotation(degrees);

        // Counter-rotating the caps cancels the group rotation, so the caps keep an unrotated look
        // while their positions still follow the axis.
        m_topCap.setRotation(-degrees);
        m_bottomCap.setRotation(-degrees);
    }

    @Override
    public void act(float delta) {
        /* if ball is inside direction corrector area, show electricity */
        PhysBody ballBody = m_ball.getBody();
        // Physics to stage units; 146.15384 is the reciprocal of 0.0068421056. The result lives in
        // the shared m_tmp, so only m_tmp2 is used as scratch below.
        Vector2 ballPosition = m_tmp.set(ballBody.getPosition()).scl(146.15384f);
        // Fills m_ballProjection with the closest point on the bottom-to-top segment and whether
        // that point falls between the two ends.
        GeometryUtils.pointToSegmentProjection(m_bottomNodePosition, m_topNodePosition, ballPosition, m_ballProjection);

        // Both tests must pass: a ball beyond either cap, or farther than 180 units from the axis,
        // gets no pull.
        if (m_ballProjection.inside && ballPosition.dst(m_ballProjection.position) < ACTION_RADIUS) {
            /* if electricity not yet visible - show it and start sounds */
            if (!m_electricity.getEnabled()) {
                m_electricity.setEnabled(true);
                m_electricitySound.loop();
            }

            /* update electricity positions */
            Vector2 ballActorPosition = ActorUtils.getOriginPosition(m_ball, m_tmp2);
            m_electricity.setPoints(ballActorPosition, m_ballProjection.position);

            /* calculate attract force */
            m_s.set(m_ballProjection.position).sub(ballPosition).scl(0.0068421056f);
            m_v.set(ballBody.getLinearVelocity()).scl(0.2f);
            // a = (s − v) × 2 / 0.04, which is (s − v) × 50: a spring toward the axis, damped by a
            // fifth of the current velocity.
            m_a.set(m_s).sub(m_v).scl(2f).scl(1f / 0.040000003f);
            m_force.set(m_a).scl(ballBody.getMass());
            m_force.scl(FORCE_MAGNITUDE * delta);
            // The square of this factor fades the force smoothly with distance: at 90 units it is
            // 1 − 90/180 = 0.5, so the force is scaled by 0.25.
            float distanceCoefficient = 1f - (ballPosition.dst(m_ballProjection.position) / ACTION_RADIUS);
            m_force.scl(distanceCoefficient * distanceCoefficient);
            // If the ball lies exactly on the axis, s is zero, libGDX nor leaves it zero, and the
            // applied force becomes zero.
            m_direction.set(m_s).nor();
            /* keep only the force component directed towards the corrector axis */
            m_normalizedForce.set(m_direction).scl(m_force.dot(m_direction));

            ballBody.applyForceToCenter(m_normalizedForce);
        } else {
            /* if electricity is still visible - hide it and stop sounds */
            if (m_electricity.getEnabled()) {
                m_electricity.setEnabled(false);
                m_electricitySound.stop();
            }
        }

        /* update electricity */
        if (m_electricity.getEnabled()) {
            m_electricity.act(delta);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // The electricity is drawn after the child actors and uses the stage camera, so draw needs
        // the actor to be on a stage.
        Camera camera = getStage().getCamera();

        m_electricity.draw(batch, camera);
    }

    @Override
    public void dispose() {
        // Stopping the sound here ends a loop that act may still have running.
        m_electricity.dispose();
        m_electricitySound.stop();
    }
}
