/*
 * Adapts a libGDX Box2D World to the engine-neutral PhysWorld interface. Native Body and Fixture
 * objects are keyed to their Phys wrappers in two maps, so native contact and ray-cast callbacks
 * can hand those wrappers back to Phys listeners. Each kind of callback reuses one wrapper object
 * that is reset on every call, so a listener must not keep the contact, manifold or impulse after
 * its call returns. Joint definitions are converted to Box2D defs before creation, and only
 * distance and weld joints get through.
 */
package com.bramenia.rope.physics.box2d;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJoint;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJoint;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.utils.ObjectMap;
import com.bramenia.rope.physics.PhysBody;
import com.bramenia.rope.physics.PhysBodyDef;
import com.bramenia.rope.physics.PhysContact;
import com.bramenia.rope.physics.PhysContactImpulse;
import com.bramenia.rope.physics.PhysContactListener;
import com.bramenia.rope.physics.PhysDistanceJointDef;
import com.bramenia.rope.physics.PhysEngine;
import com.bramenia.rope.physics.PhysFixture;
import com.bramenia.rope.physics.PhysJoint;
import com.bramenia.rope.physics.PhysJointDef;
import com.bramenia.rope.physics.PhysManifold;
import com.bramenia.rope.physics.PhysRayCastCallback;
import com.bramenia.rope.physics.PhysWeldJointDef;
import com.bramenia.rope.physics.PhysWorld;
import com.bramenia.rope.utils.Preconditions;

import java.util.Iterator;
import java.util.List;

class Box2DWorld implements PhysWorld {
	/**
	 * Holds every body made by createBody. getBodies iterates its values, and destroyBody removes
	 * the entry.
	 */
	final ObjectMap<Body, PhysBody> 			m_bodies 	 	 = new ObjectMap<Body, PhysBody>();
	/**
	 * Package-visible so other classes here can register fixtures. Contact and ray-cast wrappers
	 * look fixtures up here, so a fixture with no entry comes back as null.
	 */
	final ObjectMap<Fixture, PhysFixture> 		m_fixtures 	 	 = new ObjectMap<Fixture, PhysFixture>();

	/**
	 * Stays null while debug rendering is off, and render then draws nothing.
	 */
	private Box2DDebugRenderer 					m_debugRenderer;
	/**
	 * A single instance serves all contact callbacks, so its contents are valid only during the
	 * current callback.
	 */
	private final ContactWrapper 				m_tmpContact 	 = new ContactWrapper();
	private final Box2DEngine	 				m_engine;
	private final World 			 			m_world;
	/**
	 * Reads the manifold Box2D hands to preSolve, which holds the contact as it was before this
	 * step, in local body coordinates.
	 */
	private Manifold							m_oldManifold;
	/**
	 * Reads m_oldManifold, which is set only inside preSolve, so this view works only during that
	 * call. Its normal and points are in local body coordinates, not world coordinates. getPoint
	 * writes into the caller's out vector and returns it.
	 */
	private final PhysManifold					m_tmpManifold	 = new PhysManifold() {
		@Override
		public Vector2 getNormal() {
			return m_oldManifold.getLocalNormal();
		}

		@Override
		public int getNumberOfContactPoints() {
			return m_oldManifold.getPointCount();
		}

		@Override
		public Vector2 getPoint(int pointNumber, Vector2 out) {
			return out.set(m_oldManifold.getPoints()[pointNumber].localPoint);
		}
	};
	/**
	 * Reused by every postSolve call. Only the first count entries of its arrays apply to the
	 * current contact.
	 */
	private final PhysContactImpulse			m_tmpContactImpulse	 = new PhysContactImpulse();
	/**
	 * Holds whichever callback the last rayCast call stored.
	 */
	private RayCastCallbackWrapper				m_rayCastCallback	 = new RayCastCallbackWrapper();

	public Box2DWorld (Box2DEngine engine, Vector2 gravity, boolean doSleep) {
		m_engine = engine;
		m_world = new World(gravity, doSleep);
	}

	@Override
	public void dispose () {
		// The native world is disposed first, then the wrapper maps are emptied so they no longer
		// refer to its bodies and fixtures.
		m_world.dispose();
		m_bodies.clear();
        m_fixtures.clear();

        if (m_debugRenderer != null) {
            m_debugRenderer.dispose();
        }
	}

	@Override
	public PhysEngine getEngine () {
		return m_engine;
	}

	@Override
	public void setContactListener ( final PhysContactListener contactListener ) {
		// A null listener is ignored, which leaves any previously set listener in place.
		if (contactListener != null) {
			m_world.setContactListener(new ContactListener() {
				@Override
				public void preSolve (Contact contact, Manifold oldManifold) {
					m_tmpContact.setContact(contact);
					// Kept in a field so m_tmpManifold can read it while the listener runs.
					m_oldManifold = oldManifold;
					contactListener.preSolve(m_tmpContact, m_tmpManifold);
				}

				@Override
				public void postSolve (Contact contact, ContactImpulse impulse) {
					m_tmpContact.setContact(contact);
					m_tmpContactImpulse.count = impulse.getCount();
					// Copies the first two entries into the impulse buffer, and the count set
					// above tells the listener how many of them apply.
					System.arraycopy(impulse.getNormalImpulses(), 0, m_tmpContactImpulse.normalImpulses, 0, 2);
					System.arraycopy(impulse.getTangentImpulses(), 0, m_tmpContactImpulse.tangentImpulses, 0, 2);
					contactListener.postSolve(m_tmpContact, m_tmpContactImpulse);
				}

				@Override
				public void endContact (Contact contact) {
					m_tmpContact.setContact(contact);
					contactListener.endContact(m_tmpContact);
				}

				@Override
				public void beginContact (Contact contact) {
					m_tmpContact.setContact(contact);
					contactListener.beginContact(m_tmpContact);
				}
			});
		}
	}

	@Override
	public void step ( float timeStep, int velocityIterations, int positionIterations ) {
		m_world.step(timeStep, velocityIterations, positionIterations);
	}

	@Override
	public void enableDebugRendering(boolean enable) {
		// Any existing renderer is disposed before it is replaced, so calling this with true twice
		// builds a fresh renderer instead of keeping two.
		if (m_debugRenderer != null) {
			m_debugRenderer.dispose();
		}
		if (enable) {
			m_debugRenderer = new Box2DDebugRenderer();
		} else {
			m_debugRenderer = null;
		}
	}

	@Override
	public void render(Matrix4 projMatrix) {
		if (m_debugRenderer != null) {
			m_debugRenderer.render(m_world, projMatrix);
		}
	}

	@Override
	public Iterator<PhysBody> getBodies() {
		return m_bodies.values().iterator();
	}

	@Override
	public PhysBody createBody ( PhysBodyDef def ) {
		BodyDef bd = new BodyDef();
		// Each Phys body type maps to its Box2D type. Any other value leaves BodyDef's default
		// type.
		switch ( def.type ) {
			case StaticBody: 	bd.type = BodyDef.BodyType.StaticBody; break;
			case KinematicBody: bd.type = BodyDef.BodyType.KinematicBody; break;
			case DynamicBody: 	bd.type = BodyDef.BodyType.DynamicBody; break;
		}
		bd.position.set(def.position);
		bd.angle = def.angle;
		bd.linearVelocity.set(def.linearVelocity);
		bd.angularVelocity = def.angularVelocity;
		bd.linearDamping = def.linearDamping;
		bd.angularDamping = def.angularDamping;
		bd.allowSleep = def.allowSleep;
		bd.awake = def.awake;
		bd.fixedRotation = def.fixedRotation;
		bd.bullet = def.bullet;
		bd.active = def.active;
		bd.gravityScale = def.gravityScale;

		// The native body is registered in m_bodies before the wrapper is returned, so getBodies
		// includes it at once.
		Body b  = m_world.createBody(bd);
		Box2DBody body = new Box2DBody(this, b );
		m_bodies.put(b, body);
		return body;
	}

	@Override
	public void destroyJoint ( PhysJoint joint ) {
		// Fails for joints that were not made by this Box2D backend.
		Preconditions.checkArgument(joint instanceof Box2DJoint);
		Box2DJoint j = (Box2DJoint) joint;
		m_world.destroyJoint(j.getJoint());
	}

	@Override
	public void destroyBody ( PhysBody body ) {
		Preconditions.checkArgument(body instanceof Box2DBody);
		Box2DBody b = (Box2DBody) body;
		// Destroys the native body, then drops its map entry. The wrapper's fixture list then
		// drives removal of each native fixture key from m_fixtures.
		m_world.destroyBody(b.m_body);
		m_bodies.remove(b.m_body);
		List<PhysFixture> fixtures = b.getFixtureList();
		for (int i = 0, size = fixtures.size(); i < size; i++) {
			// Assumes every fixture held by a Box2DBody is a Box2DFixture.
			Box2DFixture fixture = (Box2DFixture) fixtures.get(i);
			m_fixtures.remove(fixture.m_fixture);
		}
	}

	@Override
	public PhysJoint createJoint ( PhysJointDef jointDef ) {
        // Conversion throws for unsupported types before any native joint exists.
        JointDef jd = toBox2DJointDef( jointDef );
		Box2DJoint joint;
		// Dispatches on the type that the native def subclass carries, not on the Phys def.
		switch (jd.type) {
		case DistanceJoint:
			joint = new Box2DDistanceJoint(this, (DistanceJoint) m_world.createJoint(jd));
			break;
		case WeldJoint:
			joint = new Box2DWeldJoint(this, (WeldJoint)m_world.createJoint(jd));
			break;
		default:
			// Conversion only returns distance or weld defs, so this branch is not reached.
			throw new AssertionError();
		}
		return joint;
	}

	@Override
	public void rayCast ( PhysRayCastCallback callback, Vector2 from, Vector2 to ) {
		// Stores the caller's callback in the shared wrapper for the native rayCast to forward to.
		m_rayCastCallback.callback = callback;
		m_world.rayCast(m_rayCastCallback, from, to);
	}

	/**
	 * Copies the Phys def field by field into a new native def. bodyA and bodyB must be Box2DBody
	 * wrappers, or the casts below throw ClassCastException.
	 */
	private JointDef toBox2DJointDef ( PhysJointDef def ) {
		JointDef jd;

		switch (def.type) {
		case DistanceJoint: {
			PhysDistanceJointDef distSrc = (PhysDistanceJointDef) def;
			DistanceJointDef distDst = new DistanceJointDef();
			distDst.localAnchorA.set(distSrc.localAnchorA);
			distDst.localAnchorB.set(distSrc.localAnchorB);
			// Length, frequency and damping pass through unchanged, with no unit conversion.
			distDst.length = distSrc.length;
			distDst.frequencyHz = distSrc.frequencyHz;
			distDst.dampingRatio = distSrc.dampingRatio;
			jd = distDst;
			break;
		}
		case WeldJoint: {
			PhysWeldJointDef weldSrc = (PhysWeldJointDef) def;
			WeldJointDef weldDst = new WeldJointDef();
			weldDst.localAnchorA.set(weldSrc.localAnchorA);
			weldDst.localAnchorB.set(weldSrc.localAnchorB);
			weldDst.referenceAngle = weldSrc.referenceAngle;
			jd = weldDst;
			break;
		}
		default:
			throw new RuntimeException("Joint type is not supported");
		}
		// Both joint types share the body assignment, so it is done after the switch.
		jd.bodyA = ((Box2DBody) def.bodyA).m_body;
		jd.bodyB = ((Box2DBody) def.bodyB).m_body;
		return jd;
	}

	private class ContactWrapper extends PhysContact {
		private Contact m_contact;
		private final Box2DManifold m_manifold 		 = new Box2DManifold();

		public void setContact ( Contact value ) {
			m_contact = value;
			// The world manifold is re-read on every setContact, so each callback sees the state
			// for its own contact.
			m_manifold.setManifold(value.getWorldManifold());
		}

		@Override
		public void setEnabled ( boolean flag ) {
			m_contact.setEnabled(flag);
		}

		@Override
		public boolean isEnabled () {
			return m_contact.isEnabled();
		}

		@Override
		public PhysFixture getFixtureB () {
			// Returns null when the native fixture has no entry in m_fixtures.
			return m_fixtures.get(m_contact.getFixtureB());
		}

		@Override
		public PhysFixture getFixtureA () {
			return m_fixtures.get(m_contact.getFixtureA());
		}

		@Override
		public int getChildIndexB () {
			return m_contact.getChildIndexB();
		}

		@Override
		public int getChildIndexA () {
			return m_contact.getChildIndexA();
		}

		@Override
		public PhysManifold getWorldManifold () {
			return m_manifold;
		}
	}

	/**
	 * Translates each native hit fixture to its wrapper. The listener's return value goes straight
	 * back to Box2D, so it controls the ray as Box2D defines: -1 ignores the fixture, 0 stops the
	 * cast, the fraction clips the ray, and 1 continues.
	 */
	private class RayCastCallbackWrapper implements RayCastCallback {
		public PhysRayCastCallback callback;

		@Override
		public float reportRayFixture ( Fixture fixture, Vector2 point, Vector2 normal, float fraction ) {
			return callback.reportRayFixture(m_fixtures.get(fixture), point, normal, fraction);
		}
	}
}
