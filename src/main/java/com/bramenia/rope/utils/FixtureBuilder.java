/*
 * Adds fixtures to a physics body through one shared fluent builder. start binds a body and a
 * fresh PhysFixtureDef, the setters fill the def or hold user data, and each build method creates
 * a shape through the body's world engine, puts it in the def, creates the fixture and resets.
 * buildComplex instead hands the def to a body loader from the asset provider, which attaches
 * fixtures for a named mesh.
 */
package com.bramenia.rope.utils;

import com.badlogic.gdx.math.Vector2;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.physics.PhysBody;
import com.bramenia.rope.physics.PhysBodyLoader;
import com.bramenia.rope.physics.PhysChainShape;
import com.bramenia.rope.physics.PhysCircleShape;
import com.bramenia.rope.physics.PhysEngine;
import com.bramenia.rope.physics.PhysFixture;
import com.bramenia.rope.physics.PhysFixtureDef;
import com.bramenia.rope.physics.PhysPolygonShape;
import com.bramenia.rope.physics.PhysShape;

public class FixtureBuilder {

    /**
     * Single shared instance; start replaces the body and def but keeps m_userData, which only a
     * build call clears.
     */
    private static final FixtureBuilder m_instance = new FixtureBuilder();

    private PhysBody m_body;
    private PhysFixtureDef m_def;
    private Object m_userData;

    private FixtureBuilder() {
    }

    public static FixtureBuilder start(PhysBody body) {
        return m_instance.startImpl(body);
    }

    private FixtureBuilder startImpl(PhysBody body) {
        m_body = body;
        m_def = new PhysFixtureDef();
        return this;
    }

    public FixtureBuilder density(float value) {
        m_def.density = value;
        return this;
    }

    public FixtureBuilder friction(float value) {
        m_def.friction = value;
        return this;
    }

    public FixtureBuilder restitution(float value) {
        m_def.restitution = value;
        return this;
    }

    public FixtureBuilder sensor() {
        m_def.isSensor = true;
        return this;
    }

    public FixtureBuilder userData(Object value) {
        m_userData = value;
        return this;
    }

    public FixtureBuilder categoryBits(short categoryBits) {
        m_def.filter.categoryBits = categoryBits;
        return this;
    }

    public FixtureBuilder maskBits(short maskBits) {
        m_def.filter.maskBits = maskBits;
        return this;
    }

    /**
     * Uses the mesh name as the file name too.
     */
    public void buildComplex(IAssetProvider assetProvider, String meshName, float scale) {
        buildComplex(assetProvider, meshName, meshName, scale);
    }

    public void buildComplex(IAssetProvider assetProvider, String fileName, String meshName, float scale) {
        Preconditions.checkNotNull(assetProvider);
        Preconditions.checkNotNull(fileName);
        Preconditions.checkNotNull(meshName);
        // Fails when userData was set earlier in the chain, since the loader receives only the
        // body, mesh name, def and scale.
        Preconditions.checkState(m_userData == null, "can't initialize userData for complex fixtures");

        PhysBodyLoader bodyLoader = assetProvider.getBody(fileName);
        bodyLoader.attachFixture(m_body, meshName, m_def, scale);
        reset();
    }

    public PhysFixture buildCircle(float radius) {
        PhysCircleShape circle = getEngine().createCircleShape();
        circle.setRadius(radius);
        return build(circle);
    }

    public PhysFixture buildChain(Vector2[] vertices, boolean loop) {
        Preconditions.checkNotNull(vertices);

        PhysChainShape chain = getEngine().createChainShape();
        if (loop) {
            // Loops need at least three vertices and open chains two; these asserts only run with
            // assertions enabled.
            assert vertices.length >= 3;
            chain.createLoop(vertices);
        } else {
            assert vertices.length >= 2;
            chain.createChain(vertices);
        }

        return build(chain);
    }

    public PhysFixture buildRectangle(float width, float height, float centerX, float centerY, float angle) {
        Vector2 center = new Vector2(centerX, centerY);
        return buildRectangle(width, height, center, angle);
    }

    public PhysFixture buildRectangle(float width, float height, Vector2 center, float angle) {

        PhysPolygonShape polygon = getEngine().createPolygonShape();
        // setAsBox takes half extents, so width 4 and height 2 become 2 and 1, centred on center
        // and turned by angle.
        polygon.setAsBox(width / 2, height / 2, center, angle);
        return build(polygon);
    }

    // Creates the fixture on the body with the given shape and resets the builder.
    private PhysFixture build(PhysShape shape) {
        assert shape != null;
        // A second build without a new start hits a null m_def and throws NullPointerException.
        assert m_def.shape == null;

        m_def.shape = shape;
        PhysFixture fixture = m_body.createFixture(m_def);
        fixture.setUserData(m_userData);
        reset();
        return fixture;
    }

    /**
     * Clearing every field makes the builder unusable until the next start; the assert catches a
     * reset with no body bound.
     */
    private void reset() {
        assert m_body != null;
        m_body = null;
        m_def = null;
        m_userData = null;
    }

    /**
     * Needs m_body, so shapes can only be made after start.
     */
    private PhysEngine getEngine() {
        return m_body.getWorld().getEngine();
    }
}
