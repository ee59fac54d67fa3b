/*
 * Models a rope as a chain of small circular physics bodies joined by distance joints, and draws
 * it as a smoothed line through the positions of the actors stored as each body's user data. Joint
 * i joins node i to node i+1. Each act call copies the actor positions into a flat array, turns
 * them into a B-spline curve with STEPS_PER_SEGMENT points per node, and refreshes the line
 * renderer, which holds the curve array itself. Shortening, splitting and destroying the rope all
 * destroy the matching world objects.
 */
package com.bramenia.rope.screen.level;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.graphics.LineRenderer;
import com.bramenia.rope.physics.PhysBody;
import com.bramenia.rope.physics.PhysBodyDef;
import com.bramenia.rope.physics.PhysDistanceJoint;
import com.bramenia.rope.physics.PhysDistanceJointDef;
import com.bramenia.rope.physics.PhysJoint;
import com.bramenia.rope.physics.PhysWorld;
import com.bramenia.rope.utils.ArrayUtils;
import com.bramenia.rope.utils.BSplineCurve;
import com.bramenia.rope.utils.BodyBuilder;
import com.bramenia.rope.utils.FixtureBuilder;
import com.bramenia.rope.utils.JointUtils;
import com.bramenia.rope.utils.Preconditions;
import com.bramenia.rope.utils.smoother.ISmoother;
import com.bramenia.rope.utils.smoother.ISmootherProvider;

public class RopeActor extends Actor implements Disposable {

	private static final Color COLOR = new Color(0.21176471f, 0.21176471f, 0.21176471f, 1.0f);

	private static final float THICKNESS = 2.0f;
	private static final float BORDER_THICKNESS = 1.5f;

	private final PhysWorld m_world;
	private final com.badlogic.gdx.utils.Array<PhysBody> m_nodes;
	private final com.badlogic.gdx.utils.Array<PhysDistanceJoint> m_joints;

	private final IAssetProvider m_assetProvider;
	private final boolean m_isStatic;

	/**
	 * Both arrays are sized for the starting node count and never shrink; once nodes are removed,
	 * only their leading part is used.
	 */
	private final float[] m_nodePoints;
	private final float[] m_curvePoints;
	private final LineRenderer m_lineRenderer;

	private static final int STEPS_PER_SEGMENT = 3;

	public RopeActor(
			IAssetProvider assetProvider,
			PhysWorld world,
			Array<PhysBody> nodes,
			Array<PhysDistanceJoint> joints,
			boolean isStatic) {
		Preconditions.checkNotNull(assetProvider);
		Preconditions.checkNotNull(world);
		Preconditions.checkNotNull(nodes);
		Preconditions.checkNotNull(joints);

		m_world = world;
		m_nodes = nodes;
		m_joints = joints;
		m_isStatic = isStatic;

		m_assetProvider = assetProvider;

		int nodePointsCount = nodes.size;
		m_nodePoints = new float[nodePointsCount * 2];

		// Each point takes two floats: 5 nodes give 10 node floats, and 5*3=15 curve points give
		// 30 floats.
		int curvePointsCount = nodePointsCount * STEPS_PER_SEGMENT;
		m_curvePoints = new float[curvePointsCount * 2];

		float halfThickness = THICKNESS / 2.0f;
		m_lineRenderer = new LineRenderer(
				assetProvider,
				m_curvePoints,
				false,
				COLOR,
				halfThickness,
				halfThickness,
				BORDER_THICKNESS);
	}

	public static RopeActor create(
			IAssetProvider assetProvider,
			PhysWorld world,
			Vector2 from,
			Vector2 to,
			float segmentLen,
			boolean isStatic) {
		Preconditions.checkNotNull(from);
		Preconditions.checkNotNull(to);
		Preconditions.checkNotNull(segmentLen);

		RopeBody body = createBody(world, from, to, segmentLen, isStatic);

		return new RopeActor(assetProvider, world, body.nodes, body.joints, isStatic);
	}

	public boolean isStatic() {
		return m_isStatic;
	}

	public PhysBody getFirstNode() {
		return m_nodes.get(0);
	}

	public PhysBody getLastNode() {
		return m_nodes.get(m_nodes.size - 1);
	}

	public int getSegmentsCount() {
		return m_joints.size;
	}

	public float getLength() {

		float len = 0;

		for (int i = 0; i < m_joints.size; ++i) {
			PhysDistanceJoint joint = m_joints.get(i);
			len += joint.getLength();
		}

		return len;
	}

	/**
	 * Shortens the rope from its first node by truncateLen. While the first joint is shorter than
	 * the cut and more than two nodes remain, the second node is dropped and the first node is
	 * joined directly to the next one. Whatever remains of the cut is then taken from that joint,
	 * never going below zero. Example: with a first joint of 0.1 and a cut of 0.15, nodes 0 and 2
	 * are joined, say at 0.2, and that joint is then set to 0.05.
	 */
	public void truncate(float truncateLen) {
		Preconditions.checkArgument(truncateLen > 0);
		Preconditions.checkState(m_joints.size > 0);

		PhysDistanceJoint firstJoint = m_joints.get(0);

		while (firstJoint.getLength() < truncateLen && m_nodes.size > 2) {

			PhysBody firstNode = m_nodes.get(0);
			PhysBody secondNode = m_nodes.get(1);
			PhysBody thirdNode = m_nodes.get(2);

			PhysDistanceJoint secondJoint = m_joints.get(1);

			m_world.destroyJoint(firstJoint);
			m_world.destroyJoint(secondJoint);

			m_joints.removeValue(firstJoint, true);
			m_joints.removeValue(secondJoint, true);

			m_world.destroyBody(secondNode);
			m_nodes.removeValue(secondNode, true);

			// The new joint is inserted at index 0, so joint 0 again joins the first node to what
			// is now the second.
			firstJoint = createRopeJoint(m_world, thirdNode, firstNode);
			m_joints.insert(0, firstJoint);
		}

		float firstJointLen = firstJoint.getLength();
		float truncatedLen = Math.max(firstJointLen - truncateLen, 0);
		firstJoint.setLength(truncatedLen);
	}

	/**
	 * Returns the index of the first joint whose bodies are farther apart than its length plus the
	 * tolerance, or -1 if there is none. Distances are compared squared, so no square root is
	 * taken.
	 */
	public int searchForBreak(float tollerance) {

		int result = -1;
		int jointsCount = m_joints.size;

		for (int i = 0; i < jointsCount; ++i) {
			PhysDistanceJoint joint = m_joints.get(i);
			float squareDst = JointUtils.getSquareBodiesDistance(joint);
			float maxDst = joint.getLength() + tollerance;
			float squareMaxDst = maxDst * maxDst;

			if (squareDst > squareMaxDst) {
				result = i;
				break;
			}
		}

		return result;
	}

	/**
	 * Drops the tail of the rope: the last joint is destroyed before the last node it attaches to.
	 */
	public void removeLastNode() {

		assert getSegmentsCount() > 0;

		PhysJoint lastJoint = m_joints.removeIndex(m_joints.size - 1);
		m_world.destroyJoint(lastJoint);

		PhysBody lastNode = m_nodes.removeIndex(m_nodes.size - 1);
		m_world.destroyBody(lastNode);
	}

	/**
	 * Splits at joint jointIndex into two ropes that reuse the existing bodies and joints, then
	 * destroys only the break joint. With 5 nodes and jointIndex 1, the first rope gets nodes 0
	 * and 1 with joint 0, the second gets nodes 2 to 4 with joints 2 and 3, and joint 1 is
	 * destroyed.
	 */
	public RopeActor[] split(int jointIndex) {

		assert jointIndex < m_joints.size;

		RopeActor firstRope = splitPiece(0, jointIndex);
		RopeActor secondRope = splitPiece(jointIndex + 1, m_nodes.size - 1);

		PhysJoint breakJoint = m_joints.get(jointIndex);
		m_world.destroyJoint(breakJoint);

		return new RopeActor[]{firstRope, secondRope};
	}

	private RopeActor splitPiece(int fromNodeIndex, int toNodeIndex) {

		assert fromNodeIndex >= 0 && fromNodeIndex < m_nodes.size;
		assert toNodeIndex >= 0 && toNodeIndex < m_nodes.size;
		assert toNodeIndex >= fromNodeIndex;

		// The node range ends one past toNodeIndex while the joint range ends at toNodeIndex, so
		// each piece gets one more node than joints.
		Array<PhysBody> nodes = ArrayUtils.subArray(m_nodes, fromNodeIndex, toNodeIndex + 1);
		Array<PhysDistanceJoint> joints = ArrayUtils.subArray(m_joints, fromNodeIndex, toNodeIndex);

		return new RopeActor(
				m_assetProvider,
				m_world,
				nodes,
				joints,
				m_isStatic);
	}

	@Override
	public void dispose() {

		m_lineRenderer.dispose();
	}

	/**
	 * Joints are destroyed first, while both of the bodies they join still exist.
	 */
	public void destroyPhysics() {

		for (PhysJoint joint : m_joints) {
			m_world.destroyJoint(joint);
		}

		for (PhysBody node : m_nodes) {
			m_world.destroyBody(node);
		}
	}

	/**
	 * Each node's user data is cast to NodeActor, which is what createBody stores there.
	 */
	public void setPositionSmoother(ISmoother value) {

		int nodesCount = m_nodes.size;

		for (int i = 0; i < nodesCount; ++i) {
			PhysBody node = m_nodes.get(i);
            NodeActor nodeActor = (NodeActor) node.getUserData();
			nodeActor.setPositionSmoother(value);
		}
	}

	private static RopeBody createBody(
			PhysWorld world,
			Vector2 from,
			Vector2 to,
			float segmentLen,
			boolean isStatic) {
		assert world != null;
		assert from != null;
		assert to != null;
		assert segmentLen > 0;

		Vector2 dif = to.cpy().sub(from);
		float len = dif.len();
		// The segment count rounds the length down and adds one, then the segments are made equal.
		// A length of 1.0 with segmentLen 0.3 gives 4 segments of 0.25 and 5 nodes.
		int segmentsCount = (int) (len / segmentLen) + 1;
		int nodesCount = segmentsCount + 1;
		Vector2 dir = dif.cpy().nor();

		float realSegmentLen = len / segmentsCount;
		Vector2 segmentVec = dir.cpy().scl(realSegmentLen);

		Array<PhysBody> nodes = new Array<PhysBody>(nodesCount);
		Array<PhysDistanceJoint> joints = new Array<PhysDistanceJoint>(nodesCount - 1);

		PhysBody prevNode = null;

		for (int i = 0; i < nodesCount; ++i) {
			Vector2 nodePosLocal = segmentVec.cpy().scl(i);
			Vector2 nodePosGlobal = from.cpy().add(nodePosLocal);

			// 146.15384f converts physics meters to pixels
			NodeActor nodeActor = new NodeActor();
			nodeActor.setPosition(
					nodePosGlobal.x * 146.15384f,
					nodePosGlobal.y * 146.15384f);

			// The body is placed at the physics position while its actor gets the pixel position;
			// act reads the actor, not the body, when drawing.
			PhysBody node = createNodeBody(world, nodePosGlobal, isStatic);
			node.setUserData(nodeActor);
			nodes.add(node);

			if (prevNode != null) {
				joints.add(createRopeJoint(world, prevNode, node));
			}

			prevNode = node;
		}

		return new RopeBody(nodes, joints);
	}

	private static PhysDistanceJoint createRopeJoint(PhysWorld world, PhysBody node1, PhysBody node2) {

		assert world != null;
		assert node1 != null;
		assert node2 != null;

		PhysDistanceJointDef jointDef = new PhysDistanceJointDef();
		jointDef.bodyA = node1;
		jointDef.bodyB = node2;
		jointDef.localAnchorA.set(0, 0);
		jointDef.localAnchorB.set(0, 0);
		// The joint length is the nodes' present distance, so a new joint holds them at the
		// spacing they already have.
		jointDef.length = node1.getPosition().dst(node2.getPosition());
		jointDef.dampingRatio = 10;

		return (PhysDistanceJoint) world.createJoint(jointDef);
	}

	private static final float NODE_DENSITY = 10;
	private static final float NODE_RADIUS = 0.015f;

	private static PhysBody createNodeBody(PhysWorld world, Vector2 position, boolean isStatic) {
		assert world != null;
		assert position != null;

		// Static ropes use static node bodies, so their nodes are not moved by the simulation.
		PhysBody body = BodyBuilder.start(world)
				.type((isStatic) ? PhysBodyDef.BodyType.StaticBody : PhysBodyDef.BodyType.DynamicBody)
				.position(position)
				.build();

		FixtureBuilder.start(body)
				.density(NODE_DENSITY)
				.friction(0)
				.restitution(0)
				.categoryBits(CollisionCategories.ROPE)
				.buildCircle(NODE_RADIUS);

		return body;
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		updateNodePoints(m_nodePoints, m_nodes);

		int pointsCount = m_nodes.size;
		BSplineCurve.generate(m_nodePoints, pointsCount, m_curvePoints, STEPS_PER_SEGMENT);

		// After nodes are removed, the curve is shorter than the renderer's buffer, so the point
		// count is updated before refresh.
		int curvePointsCount = pointsCount * STEPS_PER_SEGMENT;
		if (m_lineRenderer.getPointsCount() != curvePointsCount) {
			m_lineRenderer.setPointsCount(curvePointsCount);
		}

		m_lineRenderer.refresh();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {

		// Flushing first makes earlier batched actors draw beneath the rope; the line renderer
		// then draws with the stage camera.
		batch.flush();

		Camera camera = getStage().getCamera();
		m_lineRenderer.draw(batch, null, camera);
	}

	private static void updateNodePoints(float[] out, Array<PhysBody> nodes) {

		assert out != null;
		assert nodes != null;

		int nodeCount = nodes.size;

		for (int i = 0; i < nodeCount; ++i) {
			PhysBody node = nodes.get(i);
			// Positions are read in pixels from the node actors, not from the physics bodies.
			Actor actor = (Actor) node.getUserData();
			assert actor != null;

			int pointOffset = i * 2;
			out[pointOffset  ] = actor.getX();
			out[pointOffset+1] = actor.getY();
		}
	}

	/**
	 * Pairs the two arrays built by createBody so both can be returned together.
	 */
	private static class RopeBody {

		public final Array<PhysBody> nodes;
		public final Array<PhysDistanceJoint> joints;

		public RopeBody(Array<PhysBody> nodes, Array<PhysDistanceJoint> joints) {
			assert nodes != null;
			assert joints != null;

			this.nodes = nodes;
			this.joints = joints;
		}
	}

	/**
	 * Per-node actor that holds a position smoother; its position is what the rope curve is built
	 * from.
	 */
	private static class NodeActor extends Actor implements ISmootherProvider {

        private ISmoother m_positionSmother;

        @Override
        public ISmoother getPositionSmoother() {
            return m_positionSmother;
        }

        public void setPositionSmoother(ISmoother value) {
            m_positionSmother = value;
        }
    }
}
