/*
 * Drives the player ball, a scene2d group of feet, body and eye images tied to a dynamic physics
 * body that can fire ropes at objects whose body user data is an IRopeCatcher. throwRope ray-casts
 * for a target, builds a RopeActor and welds its ends to the target and to the ball. act checks
 * every rope piece for stretched joints or breaks, splitting or dropping pieces, then advances the
 * shared position smoother and eases the eyes. Ground contacts reach the contact handler stored as
 * fixture user data and steer a dust particle effect, which draw advances by the delta saved in
 * act. Stars are counted, and each added star is announced through starAddedEvent.
 */
package com.bramenia.rope.screen.level;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.audio.RandomSound;
import com.bramenia.rope.model.LevelThemeInfo;
import com.bramenia.rope.physics.PhysBody;
import com.bramenia.rope.physics.PhysFixture;
import com.bramenia.rope.physics.PhysJoint;
import com.bramenia.rope.physics.PhysManifold;
import com.bramenia.rope.physics.PhysRayCastCallback;
import com.bramenia.rope.physics.PhysWeldJointDef;
import com.bramenia.rope.physics.PhysWorld;
import com.bramenia.rope.scene2d.ImageActor;
import com.bramenia.rope.utils.ActorUtils;
import com.bramenia.rope.utils.BodyBuilder;
import com.bramenia.rope.utils.FixtureBuilder;
import com.bramenia.rope.utils.JointUtils;
import com.bramenia.rope.utils.LayoutUtils;
import com.bramenia.rope.utils.Preconditions;
import com.bramenia.rope.utils.event.Event;
import com.bramenia.rope.utils.event.EventArgs;
import com.bramenia.rope.utils.event.IEventListener;
import com.bramenia.rope.utils.smoother.ISmoother;
import com.bramenia.rope.utils.smoother.ISmootherProvider;
import com.bramenia.rope.utils.smoother.LinearSmoother;
import com.bramenia.rope.utils.smoother.SwitchableSmoother;

import java.util.ArrayList;

public class BallActor extends Group implements ISmootherProvider {
    public interface StarAddedListener extends IEventListener<BallActor, EventArgs> { }

    /**
     * Owns one rope piece and the two weld joints holding its ends; either joint is null once it
     * has broken or been handed to another piece.
     */
    private static class RopeData implements Disposable {
        private final PhysWorld m_world;
        private final RopeActor m_rope;
        private PhysJoint m_targetJoint;
        private PhysJoint m_ballJoint;

        public RopeData(PhysWorld world, RopeActor rope, PhysJoint targetJoint, PhysJoint ballJoint) {
            assert world != null;
            assert rope != null;

            m_world = world;
            m_rope = rope;
            m_targetJoint = targetJoint;
            m_ballJoint = ballJoint;
        }

        public RopeActor getRope() {
            return m_rope;
        }

        public PhysJoint getTargetJoint() {
            return m_targetJoint;
        }

        public void setTargetJoint(PhysJoint value) {
            m_targetJoint = value;
        }

        public void setBallJoint(PhysJoint value) {
            m_ballJoint = value;
        }

        public PhysJoint getBallJoint() {
            return m_ballJoint;
        }

        @Override
        public void dispose() {
            if (m_targetJoint != null) {
                m_world.destroyJoint(m_targetJoint);
            }

            if (m_ballJoint != null) {
                m_world.destroyJoint(m_ballJoint);
            }

            m_rope.remove();
            m_rope.dispose();
            m_rope.destroyPhysics();
        }
    }

    public interface IRopeCatcher {
        /**
         * firstStageCatchRope may move the hit point, and returning null refuses the hit;
         * secondStageCatchRope only accepts or refuses the fixture struck by the follow-up ray.
         */
        Vector2 firstStageCatchRope(PhysFixture fixture, Vector2 from, Vector2 point);
        boolean secondStageCatchRope(PhysFixture fixture);
    }

    /**
     * Scratch result of a ray cast; a null fixture means nothing was caught.
     */
    private static class RopeTarget {
        public PhysFixture fixture;
        public final Vector2 point = new Vector2();
    }

    /**
     * Reach of a rope throw in physics-world units, measured from the body's position.
     */
    private static final float RAYCAST_DISTANCE = 4.5f;
    private static final float ROPE_SEGMENT_LEN = 0.17f;
    private static final float DENSITY = 0.67f;
    private static final float FRICTION = 0.5f;
    /**
     * Shared by every instance and holding a value only within one method call, so two uses of the
     * same one must not overlap.
     */
    private static final Vector2 m_tmp = new Vector2();
    private static final Vector2 m_tmp2 = new Vector2();
    private static final Vector2 m_tmp3 = new Vector2();

    public static final float BALL_RADIUS = 27.0f;

    public final Event<BallActor, EventArgs> starAddedEvent = Event.create();

    private final Vector2 m_eyeTarget = new Vector2();
    private final Vector2 m_localLookAtPoint = new Vector2();
    /**
     * Reused by every ray cast, so the RopeTarget returned by rayCastRopeTarget is valid only
     * until the next cast.
     */
    private final RopeTarget m_tmpRopeTarget = new RopeTarget();
    private final Vector2 m_tmpTargetPoint = new Vector2();

    private int m_starCount;
    /**
     * Last degrees passed to setRotation, used to work out how far the feet should turn.
     */
    private float m_rotation;
    /**
     * Frame delta saved by act for draw to advance the dust effect; draw resets it to 0.
     */
    private float m_delta;

    private final LevelContactListener.ContactHandler m_contactHandler = new LevelContactListener.ContactHandler() {
        @Override
        public boolean preSolve(LevelContactListener.ContactInfo contact) {
            // Contacts with anything other than ground are left enabled.
            boolean result = true;

            Object objectData = contact.objectFixture.getBody().getUserData();
            if (objectData instanceof GroundActor) {
                GroundActor ground = (GroundActor)objectData;
                result = preSolveGround(ground, contact);
            }

            return result;
        }

        @Override
        public void endContact(LevelContactListener.ContactInfo contact, LevelContactListener.ContactEnvironment environment) {
            Object objectData = contact.objectFixture.getBody().getUserData();
            if (objectData instanceof GroundActor) {
                GroundActor ground = (GroundActor)objectData;
                endGroundContact(ground, environment);
            }
        }

        @Override
        public void beginContact(LevelContactListener.ContactInfo contact, LevelContactListener.ContactEnvironment environment) {
            Object objectData = contact.objectFixture.getBody().getUserData();
            if (objectData instanceof GroundActor) {
                GroundActor ground = (GroundActor)objectData;
                beginGroundContact(ground, environment);
            }
        }
    };

    private final PhysWorld m_world;
    private final IAssetProvider m_assetProvider;

    private final BallFeetActor m_feetActor;
    private final ImageActor m_bodyActor;
    private final BallEyeActor m_eyeActor;

    private final RandomSound m_harpoonShotSound;
    private final RandomSound m_harpoonFailSound;
    private final Sound m_ropeBreakSound;

    private final ParticleEffect m_groundDustEffect;
    private final ParticleEmitter m_groundDustEmitter;

    /**
     * Number of ground contacts currently touching; dust restarts on the step from 0 to 1 and goes
     * quiet on the step back to 0.
     */
    private int m_activeGroundContacts;

    /**
     * Pieces of the current rope; index 0 is the piece that was welded to the ball, later entries
     * come from splits.
     */
    private ArrayList<RopeData> m_ropesData;
    /**
     * Handed to every rope from throwRope and updated once per act, so one switch affects all of
     * them.
     */
    private SwitchableSmoother m_positionSmoother;
    
    private final PhysBody m_body;

    public PhysBody getBody() {
        return m_body;
    }

    public BallActor(PhysWorld world, IAssetProvider assetProvider, Vector2 position, LevelThemeInfo theme) {
        Preconditions.checkNotNull(world);
        Preconditions.checkNotNull(position);
        Preconditions.checkNotNull(theme);

        m_world = world;
        m_assetProvider = assetProvider;

        // Sounds
        m_harpoonShotSound = assetProvider.getRandomSound("harpoon_shot_1.wav", "harpoon_shot_2.wav");
        m_harpoonFailSound = assetProvider.getRandomSound("harpoon_fail_1.wav", "harpoon_fail_2.wav");
        m_ropeBreakSound = assetProvider.getSound("rope_break.wav");

        // Particle effects
        if (m_assetProvider.particleEffectIsLoaded("dust")) {
            m_groundDustEffect = assetProvider.getParticleEffect("dust");
            m_groundDustEmitter = m_groundDustEffect.findEmitter("main");

            final Color borderColor = theme.borderColor;

            final ParticleEmitter.GradientColorValue dustColor = m_groundDustEmitter.getTint();
            // The tint becomes a single color, the theme's border color.
            dustColor.setColors(new float[]{
                    borderColor.r,
                    borderColor.g,
                    borderColor.b,
                    borderColor.a
            });

            final ParticleEmitter.ScaledNumericValue emission = m_groundDustEmitter.getEmission();
            // Zero emission keeps the started effect idle until preSolveGround raises it.
            emission.setHigh(0);
            emission.setLow(0);

            m_groundDustEffect.start();
        } else {
            m_groundDustEffect = null;
            m_groundDustEmitter = null;
        }

        // Building actors
        final TextureAtlas atlas = assetProvider.getCommonTextureAtlas();

        m_feetActor = new BallFeetActor(atlas);
        addActor(m_feetActor);

        final TextureAtlas.AtlasRegion bodyTexture = atlas.findRegion("ball_body");
        m_bodyActor = new ImageActor(bodyTexture);
        m_bodyActor.setSize(58, 58);
        ActorUtils.originToCenter(m_bodyActor);
        LayoutUtils.toCenter(m_bodyActor, m_feetActor);
        addActor(m_bodyActor);

        m_eyeActor = new BallEyeActor(atlas);
        LayoutUtils.toCenter(m_eyeActor, m_feetActor);
        addActor(m_eyeActor);

        // The eyes start aimed at their own resting origin.
        ActorUtils.getOriginPosition(m_eyeActor, m_eyeTarget);

        // Setting size and pivot point of the binding actor
        ActorUtils.sizeFromActor(this, m_feetActor);
        ActorUtils.originToCenter(this);
        ActorUtils.setOriginPosition(this, 0, 0);

        m_ropesData = new ArrayList<RopeData>();
        m_positionSmoother = new SwitchableSmoother();

        // User data lets contact and ray-cast code reach this actor from the body.
        m_body = BodyBuilder.start(world)
                .dynamicBody()
                .position(position, 0.0068421056f)
                .userData(this)
                .build();

        // The contact handler is carried as the fixture's user data.
        FixtureBuilder.start(m_body)
                .density(DENSITY)
                .friction(FRICTION)
                .restitution(0.3f)
                .categoryBits(CollisionCategories.BALL)
                .userData(m_contactHandler)
                .buildCircle(0.18473685f);
    }

    /**
     * Replaces any current rope. Returns false, after the fail sound for non-static throws, when
     * no catcher is found within RAYCAST_DISTANCE along direction. The actor needs a parent,
     * because the rope is added to it just before this actor.
     */
    public boolean throwRope(Vector2 direction, boolean isStatic) {
        assert direction != null;

        if (hasRope()) {
            removeRope();
        }

        final Vector2 bodyPosition = m_body.getPosition();
        // The cpy calls leave the caller's direction and the body position unchanged.
        final Vector2 normalizedDirection = direction.cpy().nor();
        final Vector2 raycastPoint = bodyPosition.cpy().add(normalizedDirection.cpy().scl(RAYCAST_DISTANCE));

        final RopeTarget ropeTarget = rayCastRopeTarget(bodyPosition, raycastPoint, true);
        final boolean thrown;
        if (ropeTarget != null) {
            final RopeActor rope = RopeActor.create(m_assetProvider, m_world, bodyPosition, ropeTarget.point, ROPE_SEGMENT_LEN, isStatic);
            rope.setPositionSmoother(m_positionSmoother);
            getParent().addActorBefore(this, rope);

            // The last node is welded to the caught body at the hit point, and the first node is
            // welded to the ball at its center.
            final PhysBody lastRopeNode = rope.getLastNode();
            PhysJoint ropeTargetJoint = createWeldJoint(m_world, lastRopeNode, ropeTarget.fixture.getBody(), ropeTarget.point);

            final PhysBody firstRopeNode = rope.getFirstNode();
            PhysJoint ballJoint = createWeldJoint(m_world, firstRopeNode, m_body, m_body.getPosition());

            final RopeData ropeData = new RopeData(m_world, rope, ropeTargetJoint, ballJoint);
            m_ropesData.add(ropeData);

            // Static ropes are laid without a sound.
            if (!isStatic) {
                m_harpoonShotSound.play();
            }

            thrown = true;
        } else {
            if (!isStatic) {
                m_harpoonFailSound.play();
            }
            thrown = false;
        }

        return thrown;
    }

    public boolean hasRope() {
        return !m_ropesData.isEmpty();
    }

    /**
     * Reads only the first piece; callers must check hasRope first.
     */
    public boolean isRopeStatic() {
        assert hasRope();
        final RopeData firstRopeData = m_ropesData.get(0);
        return firstRopeData.getRope().isStatic();
    }

    /**
     * Each piece's dispose destroys its remaining joints and physics before the list is emptied.
     */
    public void removeRope() {
        final int ropesCount = m_ropesData.size();
        for (int i = 0; i < ropesCount; ++i) {
            final RopeData ropeData = m_ropesData.get(i);
            ropeData.dispose();
        }

        m_ropesData.clear();
    }

    /**
     * Shortens only the piece at index 0, and only while it is still welded to the ball, so a
     * detached rope is left alone; len must be positive and a rope must exist.
     */
    public void tugRope(float len) {
        Preconditions.checkArgument(len > 0);
        Preconditions.checkState(hasRope());

        final RopeData ballRopeData = m_ropesData.get(0);
        if (ballRopeData.getBallJoint() != null) {
            final RopeActor rope = ballRopeData.getRope();
            if (rope.getSegmentsCount() > 0) {
                rope.truncate(len);
            }
        }
    }

    public int getStarCount() {
        return m_starCount;
    }

    public void addStar() {
        ++m_starCount;
        starAddedEvent.trigger(this, EventArgs.empty);
    }

    /**
     * Never goes below zero; unlike addStar it fires no event.
     */
    public boolean removeStar() {
        boolean removed;
        if (m_starCount > 0) {
            --m_starCount;
            removed = true;
        } else {
            removed = false;
        }

        return removed;
    }

    /**
     * A null point recenters the eye target and passes null on to the eye actor.
     */
    public void lookAt(Vector2 point) {
        // m_tmp and m_tmp3 are shared temporaries, so localOrigin and offset must use
        // different ones.
        final Vector2 localOrigin = m_tmp.set(getOriginX(), getOriginY());
        m_eyeTarget.set(localOrigin);

        if (point != null) {
            m_localLookAtPoint.set(point);
            // Converted to this group's coordinates, the space both m_eyeTarget and the eye
            // actor's parent use.
            stageToLocalCoordinates(m_localLookAtPoint);

            // scl(0, 6) drops the horizontal part, so the eyes only shift up or down, by at most 6
            // units.
            final Vector2 offset = m_tmp3.set(m_localLookAtPoint).sub(localOrigin).nor().scl(0, 6);
            m_eyeTarget.add(offset);
        }

        m_eyeActor.lookAt(point != null
                ? m_localLookAtPoint
                : null);
    }

    /**
     * Share of the body's rotation passed on to the feet: 1 below speed 25, 2e-4 above 55, and a
     * cosine ease between. At speed 40, alpha is 0.5 and cos(pi/4) is about 0.707, so the rate is
     * about 2e-4 + 0.9998 × 0.707 ≈ 0.707. At exactly 55 the cosine is 0, and the rate meets 2e-4.
     */
    private float feetRotationRateFunction(float angularVelocity) {
        float rate = 2e-4f;

        float absVelocity = Math.abs(angularVelocity);
        if (absVelocity < 25) {
            rate = 1;
        } else if (!(absVelocity > 55)) {
            float alpha = (absVelocity - 25) / 30;
            float cos = MathUtils.cos(MathUtils.PI * alpha / 2);
            rate += (1 - rate) * cos;
        }

        return rate;
    }

    @Override
    public void setRotation(float degrees) {
        final float angularVelocity = m_body.getAngularVelocity();

        final float deltaRotationRate = feetRotationRateFunction(angularVelocity);

        final float deltaRotation = degrees - m_rotation;
        final float currentFeetRotation = m_feetActor.getRotation();
        m_feetActor.setRotation(currentFeetRotation + deltaRotation * deltaRotationRate);

        m_rotation = degrees;
    }

    @Override
    public float getRotation() {
        return 0;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        checkRopeForBreaks();
        m_positionSmoother.update();

        final float angularVelocity = m_body.getAngularVelocity();
        m_feetActor.setAngularVelocity(angularVelocity);

        updateEyePosition(delta);

        // Saved so the next draw advances the dust effect by this frame's time.
        m_delta = delta;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (m_groundDustEffect != null) {
            // ParticleEffect.draw with a delta updates and then draws, while the plain form only
            // draws; zeroing m_delta afterwards means a second draw in the same frame does not
            // advance the effect again.
            if (m_delta != 0) {
                m_groundDustEffect.draw(batch, m_delta);
            } else {
                m_groundDustEffect.draw(batch);
            }
        }

        super.draw(batch, parentAlpha);

        m_delta = 0;
    }

    private void updateEyePosition(float delta) {
        // eyeOrigin is the shared m_tmp; it is passed to LinearSmoother.smooth and then written
        // back as the eye actor's origin.
        final Vector2 eyeOrigin = ActorUtils.getOriginPosition(m_eyeActor, m_tmp);

        LinearSmoother.smooth(eyeOrigin, m_eyeTarget, delta, 1.5f);

        ActorUtils.setOriginPosition(m_eyeActor, eyeOrigin);
    }

    /**
     * A pass may replace, insert or remove entries, so i is adjusted to visit each original piece
     * once.
     */
    private void checkRopeForBreaks() {
        for (int i = 0; i < m_ropesData.size(); ++i) {
            final RopeData ropeData = m_ropesData.get(i);

            final RopeActor rope = ropeData.getRope();

            PhysJoint targetJoint = ropeData.getTargetJoint();
            // A squared distance above 0.04 means the anchors drifted about 0.2 apart. The joint
            // is then dropped, and if segments remain the rope's last node goes with it.
            if (targetJoint != null && JointUtils.getSquareAnchorsDistance(targetJoint) > 0.040000003f) {
                m_world.destroyJoint(targetJoint);
                ropeData.setTargetJoint(null);

                if (rope.getSegmentsCount() > 0) {
                    rope.removeLastNode();
                    m_ropeBreakSound.play();
                }
            }

            PhysJoint ballJoint = ropeData.getBallJoint();
            if (ballJoint != null && JointUtils.getSquareAnchorsDistance(ballJoint) > 0.040000003f) {
                m_world.destroyJoint(ballJoint);
                ropeData.setBallJoint(null);
                m_ropeBreakSound.play();
            }

            // searchForBreak gives -1 for an intact rope, otherwise the segment index to split at.
            final int breakJointIndex = rope.searchForBreak(0.4789474f);
            if (breakJointIndex != -1) {
                if (rope.getSegmentsCount() > 1) {
                    final RopeData[] ropePieces = breakRope(ropeData, breakJointIndex);

                    final RopeData firstPieceData = ropePieces[0];
                    // The first piece keeps the ball joint and takes over this slot.
                    m_ropesData.set(i, firstPieceData);

                    final RopeData secondPieceData = ropePieces[1];
                    final RopeActor secondPiece = secondPieceData.getRope();

                    if (secondPiece.getSegmentsCount() > 1) {
                        // ++i skips the inserted piece for the rest of this pass. A second piece
                        // of one segment or fewer is disposed instead, which also destroys the
                        // target joint it took over.
                        m_ropesData.add(i + 1, secondPieceData);
                        ++i;
                    } else {
                        secondPieceData.dispose();
                    }
                } else {
                    // A one-segment rope cannot split, so it is dropped whole, and --i makes the
                    // loop check the entry that slides into this slot.
                    ropeData.dispose();
                    m_ropesData.remove(i);
                    --i;
                }

                m_ropeBreakSound.play();
            }
        }
    }

    /**
     * Requires 0 <= segmentIndex < segment count. The old actor is removed and disposed before the
     * split. The original RopeData is not disposed, because its joints now belong to the pieces:
     * the ball joint to the first piece and the target joint to the second.
     */
    private RopeData[] breakRope(RopeData ropeData, int segmentIndex) {
        assert ropeData != null;
        assert segmentIndex >= 0;
        assert segmentIndex < ropeData.getRope().getSegmentsCount();

        // Дропаем канат

        final RopeActor rope = ropeData.getRope();
        rope.remove();
        rope.dispose();

        // Разбираем канат на кусочки

        final RopeActor[] ropes = rope.split(segmentIndex);

        final RopeActor firstPiece = ropes[0];
        final RopeData firstPieceData = new RopeData(m_world, firstPiece, null, ropeData.getBallJoint());
        getParent().addActorBefore(this, firstPiece);

        final RopeActor secondPiece = ropes[1];
        final RopeData secondPieceData = new RopeData(m_world, secondPiece, ropeData.getTargetJoint(), null);
        getParent().addActorBefore(this, secondPiece);

        return new RopeData[] { firstPieceData, secondPieceData };
    }

    /**
     * Works in two passes. The first lets each IRopeCatcher on the ray move its hit point. A
     * second ray is then cast from the same start through the nearest moved point, again
     * RAYCAST_DISTANCE long, and asks the catcher hit there whether it accepts; only that result
     * is returned. Example: from (0, 0), a moved point (3, 4) normalizes to (0.6, 0.8) and the
     * recast ends at (2.7, 3.6).
     */
    private RopeTarget rayCastRopeTarget(final Vector2 from, final Vector2 to, final boolean firstStage) {
        final RopeTarget ropeTarget = m_tmpRopeTarget;
        ropeTarget.fixture = null;

        m_world.rayCast(new PhysRayCastCallback() {
            @Override
            public float reportRayFixture(PhysFixture fixture, Vector2 point, Vector2 normal, float fraction) {
                final Object targetBodyData = fixture.getBody().getUserData();
                if (targetBodyData instanceof IRopeCatcher) {
                    final IRopeCatcher ropeCatcher = (IRopeCatcher)targetBodyData;

                    if (firstStage) {
                        final Vector2 newPoint = ropeCatcher.firstStageCatchRope(fixture, from, point);
                        if (newPoint != null) {
                            updateTarget(ropeTarget, from, fixture, newPoint);
                        }
                    } else {
                        final boolean canCatchRope = ropeCatcher.secondStageCatchRope(fixture);
                        if (canCatchRope) {
                            updateTarget(ropeTarget, from, fixture, point);
                        }
                    }
                }

                return -1;
            }
        }, from, to);

        final RopeTarget result;
        if (firstStage && ropeTarget.fixture != null) {
            // Computed before the recursive call, which clears the shared target's fixture.
            m_tmpTargetPoint.set(ropeTarget.point).sub(from).nor().scl(RAYCAST_DISTANCE).add(from);
            result = rayCastRopeTarget(from, m_tmpTargetPoint, false);
        } else if (ropeTarget.fixture != null) {
            result = ropeTarget;
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Keeps whichever candidate lies closest to startPoint; on a tie the earlier one stays.
     */
    private static void updateTarget(RopeTarget target, Vector2 startPoint, PhysFixture fixture, Vector2 targetPoint) {
        if (target.fixture == null) {
            target.fixture = fixture;
            target.point.set(targetPoint);
        } else if (startPoint.dst2(targetPoint) < startPoint.dst2(target.point)) {
            target.fixture = fixture;
            target.point.set(targetPoint);
        }
    }

    /**
     * The anchor is in world coordinates; PhysWeldJointDef.initialize builds the weld from it.
     */
    private static PhysJoint createWeldJoint(PhysWorld world, PhysBody ropeNode, PhysBody target, Vector2 anchor) {
        assert world != null;
        assert ropeNode != null;
        assert target != null;
        assert anchor != null;

        final PhysWeldJointDef jointDef = new PhysWeldJointDef();
        jointDef.initialize(ropeNode, target, anchor);

        return world.createJoint(jointDef);
    }

    /**
     * Delegates to the shared smoother, so the change reaches every rope that uses it too.
     */
    public void switchPositionSmoother(ISmoother value, long switchInterval) {
        m_positionSmoother.setPositionSmoother(value, switchInterval);
    }

    @Override
    public ISmoother getPositionSmoother() {
        return m_positionSmoother;
    }

    /**
     * Dust restarts only on the first of several overlapping ground contacts.
     */
    private void beginGroundContact(GroundActor ground, LevelContactListener.ContactEnvironment environment) {
        ++m_activeGroundContacts;
        if (m_activeGroundContacts == 1 && m_groundDustEffect != null) {
            m_groundDustEffect.reset();
        }
    }

    private void endGroundContact(GroundActor ground, LevelContactListener.ContactEnvironment environment) {
        --m_activeGroundContacts;
        // Emission is zeroed rather than the effect stopped, so particles already alive can
        // finish.
        if (m_activeGroundContacts == 0 && m_groundDustEmitter != null) {
            final ParticleEmitter.ScaledNumericValue emission = m_groundDustEmitter.getEmission();
            emission.setHigh(0);
            emission.setLow(0);
        }
    }

    /**
     * Always returns true, so this never disables a ground contact. While a manifold and the
     * effect exist, it rebuilds the dust settings on every pre-solve step.
     */
    private boolean preSolveGround(GroundActor ground, LevelContactListener.ContactInfo contact) {
        PhysManifold manifold = contact.worldManifold;
        if (manifold != null && m_groundDustEffect != null) {
            final Vector2 boxContactPoint = manifold.getPoint(0, m_tmp);
            final Vector2 normal = manifold.getNormal();

            Vector2 contactPointOffset = m_tmp2.set(normal).scl(-5.0f);
            // The first contact point is scaled by a fixed factor and moved 5 units opposite the
            // normal.
            final Vector2 contactPoint = m_tmp3.set(boxContactPoint).scl(146.15384f).add(contactPointOffset);
            m_groundDustEffect.setPosition(contactPoint.x, contactPoint.y);

            final ParticleEmitter.ScaledNumericValue angle = m_groundDustEmitter.getAngle();
            final float angularVelocity = m_body.getAngularVelocity();
            final float normalAngle = MathUtils.atan2(normal.y, normal.x) * MathUtils.radiansToDegrees;
            // Example: normal (0, 1) gives 90 degrees, and positive spin tilts it to 30, so the
            // low angle range is 10 to 50 and the high range is -40 to 100.
            final float dustAngle = normalAngle + (angularVelocity > 0 ? -60f : 60f);
            angle.setLow(dustAngle - 20, dustAngle + 20);
            angle.setHigh(dustAngle - 70, dustAngle + 70);

            // Example: speed 10 gives 0.5, squared 0.25, so the high velocity is 20 to 30 and the
            // high emission is 12.5 to 20; speed 20 or more gives full scale.
            float velocityScale = MathUtils.clamp(Math.abs(angularVelocity) / 20f, 0f, 1f);
            velocityScale *= velocityScale;

            final ParticleEmitter.ScaledNumericValue velocity = m_groundDustEmitter.getVelocity();
            velocity.setLow(20 * velocityScale, 40 * velocityScale);
            velocity.setHigh(80 * velocityScale, 120 * velocityScale);

            final ParticleEmitter.ScaledNumericValue emission = m_groundDustEmitter.getEmission();
            emission.setLow(0);
            emission.setHigh(50 * velocityScale, 80 * velocityScale);
        }

        return true;
    }
}
