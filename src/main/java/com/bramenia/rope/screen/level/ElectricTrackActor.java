/*
 * Draws an electrified chain track and, while the ball's sensor body overlaps track segments,
 * pulls the ball toward them and shows arcs from those segments' ends to the ball. The contact
 * handler, stored as the chain fixture's user data, records overlapped segment indices in
 * m_collisionSegmentIndices. act reads that list every frame to apply the pull. Each segment has
 * two static discharges. While the sensor touches a segment, they are swapped out for four pooled
 * discharges whose end points follow the ball. The first overlap switches the ball's position
 * smoother and plays the in-sound; the last one to end undoes this and plays the out-sound.
 */
package com.bramenia.rope.screen.level;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Pool;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.graphics.ElectricityRenderer;
import com.bramenia.rope.physics.PhysBody;
import com.bramenia.rope.physics.PhysChainShape;
import com.bramenia.rope.physics.PhysFixture;
import com.bramenia.rope.physics.PhysWorld;
import com.bramenia.rope.utils.BodyBuilder;
import com.bramenia.rope.utils.BodyUtils;
import com.bramenia.rope.utils.FixtureBuilder;
import com.bramenia.rope.utils.GeometryUtils;
import com.bramenia.rope.utils.smoother.LinearSmoother;

class ElectricTrackActor extends Actor implements Disposable {
    /**
     * Noise amplitude and speed given to every chain discharge in createChainDicharges.
     */
    public static final float DISCHARGE_NOISE_AMPLITUDE = 45;
    public static final float DISCHARGE_NOISE_SPEED = 55;

    /**
     * Step and segment-count limits for each chain discharge's fragmentation policy; MAX also
     * sizes the renderer's point budget.
     */
    private static final int MAX_SEGMENTS_PER_DISCHARGE = 20;
    private static final int MIN_SEGMENTS_PER_DISCHARGE = 3;
    /**
     * Static discharges drawn per chain segment, and the number of pooled discharges taken from
     * each segment vertex on contact.
     */
    private static final int DISCHARGES_PER_SEGMENT = 2;
    private static final float DISCHARGE_STEP = 30;
    /**
     * Peak strength of one projection's pull, reached when the ball's edge sits on the projection
     * point.
     */
    private static final float MAGNETIC_FORCE = 2;
    /**
     * Shared static scratch vectors, written by applyForceToBody, calculateMagneticForce and draw,
     * so a value held in one must not be needed after another call writes it.
     */
    private static final Vector2 m_tmp = new Vector2();
    private static final Vector2 m_tmp2 = new Vector2();

    /**
     * Chain segment indices the sensor body overlaps, one entry per begun contact; an empty list
     * means no pull and no ball arcs.
     */
    private final Array<Integer> m_collisionSegmentIndices = new Array<Integer>();
    private final GeometryUtils.SegmentProjectionPool m_segmentProjectionPool = new GeometryUtils.SegmentProjectionPool();
    /**
     * Projections of the sensor position onto each overlapped segment, rebuilt at the start of
     * every applyForceToBody call.
     */
    private final Array<GeometryUtils.SegmentProjection> m_segmentProjections = new Array<GeometryUtils.SegmentProjection>();

    /**
     * Reacts only when the other fixture belongs to the sensor body; preSolve lets every contact
     * go ahead.
     */
    private LevelContactListener.ContactHandler m_contactHandler = new LevelContactListener.ContactHandler() {
        @Override
        public void endContact(LevelContactListener.ContactInfo contact, LevelContactListener.ContactEnvironment environment) {
            if (contact.objectFixture.getBody() == m_sensorBody) {
                endBallSensorContact(contact);
            }
        }

        @Override
        public void beginContact(LevelContactListener.ContactInfo contact, LevelContactListener.ContactEnvironment environment) {
            if (contact.objectFixture.getBody() == m_sensorBody) {
                beginBallSensorContact(contact);
            }
        }

        @Override
        public boolean preSolve(LevelContactListener.ContactInfo contact) {
            return true;
        }
    };

    /**
     * Pool of finer discharges with faster noise that link segment vertices to the ball.
     */
    private static class BallDischargesPool extends Pool<ElectricityRenderer.IDischarge> {
        public static final int MAX_SEGMENTS_PER_DISCHARGE = 30;
        public static final int MIN_SEGMENTS_PER_DISCHARGE = 2;
        private static final float STEP = 10;
        private static final float NOISE_AMPLITUDE = 30;
        private static final float NOISE_SPEED = 100;

        public BallDischargesPool(ElectricityRenderer renderer) {
            assert renderer != null;
            m_renderer = renderer;
            m_fragmentationPolicy = new ElectricityRenderer.StepFragmentationPolicy(STEP, MIN_SEGMENTS_PER_DISCHARGE, MAX_SEGMENTS_PER_DISCHARGE);
        }

        @Override
        protected ElectricityRenderer.IDischarge newObject() {
            ElectricityRenderer.IDischarge discharge = m_renderer.createDischarge(m_fragmentationPolicy);
            discharge.setNoiseAmplitude(NOISE_AMPLITUDE);
            discharge.setNoiseSpeed(NOISE_SPEED);
            // Pooled discharges, new or reused, join the renderer when a contact begins.
            m_renderer.removeDischarge(discharge);
            return discharge;
        }

        private final ElectricityRenderer m_renderer;
        private final ElectricityRenderer.IDischargeFragmentationPolity m_fragmentationPolicy;
    }

    private final PhysBody m_sensorBody;
    private final PhysChainShape m_shape;
    private final BallActor m_ball;
    private final PhysBody m_ballBody;
    private final LinearSmoother m_ballPositionSmoother;
    private final TextureAtlas.AtlasRegion m_nodeTexture;
    private final ElectricityRenderer m_electricityRenderer;
    /**
     * Ball discharges keyed by chain segment index; each array stays in the map after contact ends
     * and is refilled from the pool on the next contact.
     */
    private final IntMap<Array<ElectricityRenderer.IDischarge>> m_ballDischarges;
    private final BallDischargesPool m_ballDischargesPool;
    /**
     * Static discharges indexed as [segment][copy], created once for every segment.
     */
    private final ElectricityRenderer.IDischarge[][] m_chainDischarges;
    private final Sound m_inSound;
    private final Sound m_outSound;

    public ElectricTrackActor(IAssetProvider assetProvider, PhysFixture fixture, BallActor ball, PhysBody sensorBody) {
        assert assetProvider != null;
        assert fixture != null;
        assert fixture.getShape() instanceof PhysChainShape;
        assert sensorBody != null;
        assert ball != null;

        // Contacts with this chain reach m_contactHandler through the fixture's user data.
        fixture.setUserData(m_contactHandler);

        m_sensorBody = sensorBody;
        m_shape = (PhysChainShape) fixture.getShape();
        m_ball = ball;
        m_ballBody = ball.getBody();
        m_ballPositionSmoother = new LinearSmoother(17.0f);

        TextureAtlas gameAtlas = assetProvider.getCommonTextureAtlas();
        m_nodeTexture = gameAtlas.findRegion("electric_node");

        // Point budget: every chain discharge at its maximum segment count, plus 240 points for
        // ball discharges; a 5-vertex chain gives 5*20*2 + 30*2*4 = 440.
        int maxChainElectricPointsCount = m_shape.getVertexCount() * MAX_SEGMENTS_PER_DISCHARGE * DISCHARGES_PER_SEGMENT;
        int maxBallElectricPointsCount = BallDischargesPool.MAX_SEGMENTS_PER_DISCHARGE * DISCHARGES_PER_SEGMENT * 4;
        int maxElectricPointsCount = maxChainElectricPointsCount + maxBallElectricPointsCount;
        TextureAtlas.AtlasRegion electricDischargeTexture = gameAtlas.findRegion("electric_discharge");
        Pixmap electricNoisePixmap = assetProvider.getPixmap("electric_noise.png");
        m_electricityRenderer = new ElectricityRenderer(assetProvider, electricDischargeTexture, electricNoisePixmap, maxElectricPointsCount);

        m_ballDischarges = new IntMap<Array<ElectricityRenderer.IDischarge>>();
        m_ballDischargesPool = new BallDischargesPool(m_electricityRenderer);

        m_chainDischarges = createChainDicharges(m_electricityRenderer, m_shape);

        m_inSound = assetProvider.getSound("in_grav_ray.wav");
        m_outSound = assetProvider.getSound("out_grav_ray.wav");
    }

    /**
     * Builds DISCHARGES_PER_SEGMENT discharges for each of the vertexCount - 1 segments, all
     * sharing one fragmentation policy, each spanning the segment's two vertices scaled by the
     * same factor used in draw.
     */
    private static ElectricityRenderer.IDischarge[][] createChainDicharges(ElectricityRenderer renderer, PhysChainShape shape) {
        assert renderer != null;
        assert shape != null;

        ElectricityRenderer.IDischarge[][] discharges = new ElectricityRenderer.IDischarge[shape.getVertexCount() - 1][DISCHARGES_PER_SEGMENT];
        ElectricityRenderer.StepFragmentationPolicy fragmentationPolicy = new ElectricityRenderer.StepFragmentationPolicy(DISCHARGE_STEP, MIN_SEGMENTS_PER_DISCHARGE, MAX_SEGMENTS_PER_DISCHARGE);

        for (int i = 0; i < discharges.length; ++i) {
            for (int j = 0; j < DISCHARGES_PER_SEGMENT; ++j) {
                ElectricityRenderer.IDischarge discharge = renderer.createDischarge(fragmentationPolicy);
                discharge.setNoiseAmplitude(DISCHARGE_NOISE_AMPLITUDE);
                discharge.setNoiseSpeed(DISCHARGE_NOISE_SPEED);
                // The vertex is written straight into the discharge's start point vector and then
                // scaled in place.
                Vector2 p1 = discharge.getStartPoint();
                shape.getVertex(i, p1);
                p1.scl(146.15384f);

                Vector2 p2 = discharge.getEndPoint();
                shape.getVertex(i + 1, p2);
                p2.scl(146.15384f);

                discharges[i][j] = discharge;
            }
        }

        return discharges;
    }

    @Override
    public void act(float delta) {
        applyForceToBody(delta);

        m_electricityRenderer.act(delta);

        for (Array<ElectricityRenderer.IDischarge> discharges : m_ballDischarges.values()) {
            for (int i = 0; i < discharges.size; ++i) {
                ElectricityRenderer.IDischarge discharge = discharges.get(i);
                float ballX = m_ball.getX() + m_ball.getOriginX();
                float ballY = m_ball.getY() + m_ball.getOriginY();
                discharge.getEndPoint().set(ballX, ballY);
            }
        }
    }

    private void applyForceToBody(float delta) {
        // With no overlapped segments the list stays empty and calculateMagneticForce returns NaN,
        // so no force is applied.
        m_segmentProjections.clear();
        for (int i = 0; i < m_collisionSegmentIndices.size; ++i) {
            Integer segmentIndex = m_collisionSegmentIndices.get(i);
            // m_tmp and m_tmp2 are shared scratch vectors and are reused below as the force
            // and computation vectors. All vertex reads must therefore finish before that point.
            Vector2 p1 = m_tmp;
            m_shape.getVertex(segmentIndex, p1);

            Vector2 p2 = m_tmp2;
            m_shape.getVertex(segmentIndex + 1, p2);

            GeometryUtils.SegmentProjection segmentProjection = m_segmentProjectionPool.obtain();
            GeometryUtils.pointToSegmentProjection(p1, p2, m_sensorBody.getPosition(), segmentProjection);
            m_segmentProjections.add(segmentProjection);
        }

        Vector2 force = m_tmp;
        Vector2 computationVector = m_tmp2;

        Vector2 ballPosition = m_ballBody.getPosition();
        float ballRadius = BodyUtils.getCirlceBodyRadius(m_ballBody);
        float sensorRadius = BodyUtils.getCirlceBodyRadius(m_sensorBody);
        float maxForceStrenght = calculateMagneticForce(force, computationVector, m_segmentProjections, ballRadius, sensorRadius, ballPosition);

        // NaN means no projections or a zero net vector; the angular damping set on an earlier
        // frame is left as it was.
        if (Float.isNaN(maxForceStrenght)) {
            return;
        }

        // Scales by frame time relative to 60 fps: delta 1/60 gives 1, delta 1/30 gives 2.
        float normalizedDelta = delta / (1.0f / 60);
        float frameStrenght = maxForceStrenght * normalizedDelta;

        // Direction comes from the summed vector, but magnitude comes only from the strongest
        // single pull, so several segments do not add up past one segment's strength.
        force.nor().scl(frameStrenght);
        m_ballBody.applyForceToCenter(force);

        // Angular damping grows with the pull: strength 1 at 60 fps gives 0.5 * 70 = 35.
        float angularDumping = (maxForceStrenght / 2) * 70 * normalizedDelta;
        m_ballBody.setAngularDamping(angularDumping);
    }

    /**
     * Sums a pull toward each chosen projection point into out, overwriting computationVector, and
     * returns the strongest single strength, or NaN when the sum has zero length.
     */
    private static float calculateMagneticForce(Vector2 out,
                                                Vector2 computationVector,
                                                Array<GeometryUtils.SegmentProjection> projections,
                                                float ballRadius,
                                                float sensorRadius,
                                                Vector2 ballPosition) {
        float maxForceStrenght = 0;
        // Range over which the pull fades: sensor 3 and ball 1 give 2, so a projection 2 from the
        // ball centre (1 from its edge) yields (1 - 0.5) * 2 = 1.
        float maxDistance = sensorRadius - ballRadius;

        // If any projection is flagged inside, only flagged ones count; otherwise all of them do.
        boolean hasInsideProjections = hasInsideProjectoins(projections);
        out.set(0.0f, 0.0f);
        for (int i = 0; i < projections.size; ++i) {
            GeometryUtils.SegmentProjection projection = projections.get(i);
            if (!hasInsideProjections || projection.inside) {
                Vector2 projectionVector = computationVector.set(projection.position).sub(ballPosition);
                float projectionVectorLen = projectionVector.len();
                float projectionDistance = projectionVectorLen - ballRadius;
                float projectionDistanceNor = projectionDistance / maxDistance;

                float forceStrenght = (1 - projectionDistanceNor) * MAGNETIC_FORCE;
                // nor() normalizes computationVector in place and the scaled vector is that same
                // object, so it is added to out before the next iteration overwrites it.
                Vector2 projectionVectorNor = projectionVector.nor();
                Vector2 force = projectionVectorNor.scl(forceStrenght);
                out.add(force);

                if (forceStrenght > maxForceStrenght) {
                    maxForceStrenght = forceStrenght;
                }
            }
        }

        // The negated comparison also treats a NaN length as zero.
        if (!(out.len2() > 0.0f)) {
            maxForceStrenght = Float.NaN;
        }

        return maxForceStrenght;
    }

    private static boolean hasInsideProjectoins(Array<GeometryUtils.SegmentProjection> arr) {
        for (int i = 0; i < arr.size; ++i) {
            GeometryUtils.SegmentProjection projection = arr.get(i);
            if (projection.inside) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a dynamic circle sensor body of the given radius that never sleeps and is not moved
     * by gravity.
     */
    public static PhysBody createSensorBody(PhysWorld world, float radius) {
        PhysBody body = BodyBuilder.start(world).dynamicBody().allowSleep(false).gravityScale(0.0f).build();
        // A sensor only reports overlaps and pushes nothing. The GROUND mask limits it to fixtures
        // whose category bits include GROUND.
        FixtureBuilder.start(body).sensor().maskBits(CollisionCategories.GROUND).buildCircle(radius);
        return body;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The renderer is updated with the stage camera before drawing; then an 8x8 node sprite is
        // centred on each scaled vertex by offsetting half its size.
        Camera camera = getStage().getCamera();
        m_electricityRenderer.update(camera);
        m_electricityRenderer.draw(batch, camera);

        int vertexCount = m_shape.getVertexCount();
        for (int i = 0; i < vertexCount; ++i) {
            Vector2 vertex = m_tmp;
            m_shape.getVertex(i, vertex);
            vertex.scl(146.15384f);

            float x = vertex.x - 4;
            float y = vertex.y - 4;
            batch.draw(m_nodeTexture, x, y, 8, 8);
        }
    }

    @Override
    public void dispose() {
        // Only the renderer is disposed here; the atlas regions, pixmap and sounds were obtained
        // from the asset provider.
        m_electricityRenderer.dispose();
    }

    private void beginBallSensorContact(LevelContactListener.ContactInfo contactInfo) {
        // Checked before the add, so the smoother swap and in-sound happen only for the first
        // overlapped segment.
        if (m_collisionSegmentIndices.size == 0) {
            m_ball.switchPositionSmoother(m_ballPositionSmoother, 100);
            m_inSound.play();
        }

        // The chain child index selects the row of m_chainDischarges and the vertex pair (index,
        // index + 1).
        int chainSegmentIndex = contactInfo.subjectChildIndex;
        m_collisionSegmentIndices.add(chainSegmentIndex);

        ElectricityRenderer.IDischarge[] discharges = m_chainDischarges[chainSegmentIndex];
        int i;

        // The segment's static discharges are hidden while the ball is on it.
        for (i = 0; i < discharges.length; ++i) {
            ElectricityRenderer.IDischarge discharge = discharges[i];
            m_electricityRenderer.removeDischarge(discharge);
        }

        Array<ElectricityRenderer.IDischarge> ballDischarges = m_ballDischarges.get(chainSegmentIndex);
        if (ballDischarges == null) {
            ballDischarges = new Array<ElectricityRenderer.IDischarge>();
            m_ballDischarges.put(chainSegmentIndex, ballDischarges);
        }

        // Takes 2 * 2 = 4 pooled discharges, two starting at each segment vertex; act supplies
        // their end points.
        for (i = 0; i < DISCHARGES_PER_SEGMENT; ++i) {
            ElectricityRenderer.IDischarge firstPointDischarge = m_ballDischargesPool.obtain();
            Vector2 firstPoint = firstPointDischarge.getStartPoint();
            m_shape.getVertex(chainSegmentIndex, firstPoint);
            firstPoint.scl(146.15384f);
            ballDischarges.add(firstPointDischarge);

            ElectricityRenderer.IDischarge secondPointDischarge = m_ballDischargesPool.obtain();
            Vector2 secondPoint = secondPointDischarge.getStartPoint();
            m_shape.getVertex(chainSegmentIndex + 1, secondPoint);
            secondPoint.scl(146.15384f);
            ballDischarges.add(secondPointDischarge);
        }
        m_electricityRenderer.restoreDischarges(ballDischarges);
    }

    private void endBallSensorContact(LevelContactListener.ContactInfo contactInfo) {
        int chainSegmentIndex = contactInfo.subjectChildIndex;

        // Removed before the emptiness check, so only the last segment to leave restores the
        // default smoother and plays the out-sound.
        m_collisionSegmentIndices.removeValue(contactInfo.subjectChildIndex, false);
        if (m_collisionSegmentIndices.size == 0) {
            m_ball.switchPositionSmoother(null, 400);
            m_outSound.play();
        }

        ElectricityRenderer.IDischarge[] discharges = m_chainDischarges[chainSegmentIndex];
        int i;

        // The segment's static discharges come back.
        for (i = 0; i < discharges.length; ++i) {
            ElectricityRenderer.IDischarge discharge = discharges[i];
            m_electricityRenderer.restoreDischarge(discharge);
        }

        Array<ElectricityRenderer.IDischarge> ballDischarges = m_ballDischarges.get(chainSegmentIndex);

        for (i = 0; i < ballDischarges.size; ++i) {
            ElectricityRenderer.IDischarge discharge = ballDischarges.get(i);
            m_electricityRenderer.removeDischarge(discharge);
        }

        // Freed to the pool before clearing, because freeAll reads the array; the empty array
        // stays in the map for reuse.
        m_ballDischargesPool.freeAll(ballDischarges);
        ballDischarges.clear();
    }
}
