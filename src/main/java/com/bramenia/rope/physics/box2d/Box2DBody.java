/*
 * Adapts a libGDX Box2D Body to PhysBody. Most calls pass straight through to the wrapped body,
 * and each force call passes true so a sleeping body wakes. createFixture translates a
 * PhysFixtureDef into a Box2D FixtureDef, builds the fixture on the body, wraps it, and registers
 * the wrapper both in this body's list and in the world's fixture map keyed by the Box2D fixture.
 */
package com.bramenia.rope.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.bramenia.rope.physics.PhysBody;
import com.bramenia.rope.physics.PhysFixture;
import com.bramenia.rope.physics.PhysFixtureDef;
import com.bramenia.rope.physics.PhysWorld;

import java.util.ArrayList;
import java.util.List;

class Box2DBody implements PhysBody {
	private Box2DWorld m_world;
	Body m_body;
	/**
	 * Holds only fixtures made through createFixture; getFixtureList hands out this same list, not
	 * a copy.
	 */
	private List<PhysFixture> m_fixtures = new ArrayList<>();

	public Box2DBody(final Box2DWorld world, final Body body) {
		m_world = world;
		m_body = body;
	}

	@Override
	public Vector2 getLocalPoint(final Vector2 worldPoint) {
		return m_body.getLocalPoint(worldPoint);
	}

	@Override
	public Vector2 getPosition() {
		return m_body.getPosition();
	}

	@Override
	public void setUserData(final Object userData) {
		m_body.setUserData(userData);
	}

	@Override
	public float getAngle() {
		return m_body.getAngle();
	}

	@Override
	public PhysFixture createFixture(final PhysFixtureDef def) {
		FixtureDef fd = new FixtureDef();
		// The def's shape must be a Box2DShape, or this cast throws ClassCastException; the
		// fixture is built from the libGDX shape it wraps.
		fd.shape = ((Box2DShape) def.shape).getShape();
		fd.friction = def.friction;
		fd.restitution = def.restitution;
		fd.density = def.density;
		fd.isSensor = def.isSensor;
		// Filter fields are copied one by one into the FixtureDef's own filter object rather than
		// replacing it.
		fd.filter.categoryBits = def.filter.categoryBits;
		fd.filter.maskBits = def.filter.maskBits;
		fd.filter.groupIndex = def.filter.groupIndex;

		// The wrapper keeps the caller's PhysShape, so getShape returns that object.
		Box2DFixture fixture = new Box2DFixture(this,
				m_body.createFixture(fd), def.shape);
		m_fixtures.add(fixture);
		// Keyed by the raw Box2D fixture, so a lookup from a Box2D fixture yields this wrapper.
		m_world.m_fixtures.put(fixture.m_fixture, fixture);
		return fixture;
	}

	@Override
	public Object getUserData() {
		return m_body.getUserData();
	}

	@Override
	public void setTransform(final Vector2 position, final float angle) {
		m_body.setTransform(position, angle);
	}

	@Override
	public void setTransform(final float x, final float y, final float angle) {
		m_body.setTransform(x, y, angle);
	}

	@Override
	public Vector2 getLinearVelocity() {
		return m_body.getLinearVelocity();
	}

	@Override
	public float getMass() {
		return m_body.getMass();
	}

	@Override
	public PhysWorld getWorld() {
		return m_world;
	}

	@Override
	public List<PhysFixture> getFixtureList() {
		return m_fixtures;
	}

	@Override
	public float getLinearDamping() {
		return m_body.getLinearDamping();
	}

	@Override
	public void setLinearDamping(final float linearDamping) {
		m_body.setLinearDamping(linearDamping);
	}

	@Override
	public float getAngularVelocity() {
		return m_body.getAngularVelocity();
	}

	@Override
	public void setAngularVelocity(final float omega) {
		m_body.setAngularVelocity(omega);
	}

	@Override
	public float getAngularDamping() {
		return m_body.getAngularDamping();
	}

	@Override
	public void setAngularDamping(final float angularDamping) {
		m_body.setAngularDamping(angularDamping);
	}

	@Override
	public void applyForce(final float forceX, final float forceY,
			final float pointX, final float pointY) {
		// The final true wakes the body if it sleeps, so the force takes effect.
		m_body.applyForce(forceX, forceY, pointX, pointY, true);
	}

	@Override
	public void applyForceToCenter(Vector2 force) {
		m_body.applyForceToCenter(force, true);
	}

	@Override
	public void applyForceToCenter(float forceX, float forceY) {
		m_body.applyForceToCenter(forceX, forceY, true);
	}
}
