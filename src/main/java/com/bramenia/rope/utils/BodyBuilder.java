/*
 * Builds physics bodies through one shared fluent builder: start binds a world and a fresh
 * PhysBodyDef, the setters write into that def or hold user data, and build asks the world to
 * create the body, attaches the user data and clears every field. Setters must come after start,
 * and only one chain can be in progress at a time because the instance is static.
 */
package com.bramenia.rope.utils;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.bramenia.rope.physics.PhysBody;
import com.bramenia.rope.physics.PhysBodyDef;
import com.bramenia.rope.physics.PhysWorld;

public class BodyBuilder {

    /**
     * Single shared instance; start replaces the world and def, while m_userData is cleared only
     * by build.
     */
    private static final BodyBuilder m_instance = new BodyBuilder();

    private PhysWorld m_world;
    private PhysBodyDef m_def;
    private Object m_userData;

    private BodyBuilder() {
    }

    public static BodyBuilder start(PhysWorld world) {
        return m_instance.startImpl(world);
    }

    private BodyBuilder startImpl(PhysWorld world) {
        m_world = world;
        m_def = new PhysBodyDef();
        return this;
    }

    /**
     * The type shortcuts below all write this one field, so the last call wins.
     */
    public BodyBuilder type(PhysBodyDef.BodyType type) {
        m_def.type = type;
        return this;
    }

    public BodyBuilder dynamicBody() {
        return type(PhysBodyDef.BodyType.DynamicBody);
    }
    public BodyBuilder staticBody() {
        return type(PhysBodyDef.BodyType.StaticBody);
    }
    public BodyBuilder kinematicBody() {
        return type(PhysBodyDef.BodyType.KinematicBody);
    }

    public BodyBuilder bullet() {
        m_def.bullet = true;
        return this;
    }

    public BodyBuilder allowSleep(boolean value) {
        m_def.allowSleep = value;
        return this;
    }

    public BodyBuilder gravityScale(float value) {
        m_def.gravityScale = value;
        return this;
    }

    public BodyBuilder position(float x, float y) {
        m_def.position.set(x, y);
        return this;
    }

    /**
     * The factor scales both coordinates, e.g. (2, 3) with factor 0.5 gives (1, 1.5).
     */
    public BodyBuilder position(float x, float y, float factor) {
        m_def.position.set(x * factor, y * factor);
        return this;
    }

    public BodyBuilder position(Vector2 value) {
        m_def.position.set(value.x, value.y);
        return this;
    }

    public BodyBuilder position(Vector2 value, float factor) {
        m_def.position.set(value.x * factor, value.y * factor);
        return this;
    }

    public BodyBuilder angle(float value) {
        m_def.angle = value;
        return this;
    }

    public BodyBuilder linearVelocity(float x, float y) {
        m_def.linearVelocity.set(x, y);
        return this;
    }

    public BodyBuilder linearVelocity(float x, float y, float factor) {
        m_def.linearVelocity.set(x * factor, y * factor);
        return this;
    }

    public BodyBuilder linearVelocity(Vector2 value, float factor) {
        m_def.linearVelocity.set(value.x * factor, value.y * factor);
        return this;
    }

    public BodyBuilder angularVelocity(float value) {
        m_def.angularVelocity = value;
        return this;
    }

    /**
     * MathUtils.degreesToRadians is pi / 180; for example, 90 degrees gives about 1.5708 rad per
     * second.
     */
    public BodyBuilder angularVelocityDeg(float value) {
        // Degrees to radians
        m_def.angularVelocity = MathUtils.degreesToRadians * value;
        return this;
    }

    public BodyBuilder userData(Object value) {
        m_userData = value;
        return this;
    }

    /**
     * After build all fields are null, so calling a setter or build again without a new start
     * throws a NullPointerException.
     */
    public PhysBody build() {
        // Only the def goes to the world; user data is set on the created body afterwards.
        PhysBody body = m_world.createBody(m_def);
        body.setUserData(m_userData);
        m_world = null;
        m_def = null;
        m_userData = null;
        return body;
    }
}
