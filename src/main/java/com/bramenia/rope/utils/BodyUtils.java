/*
 * Reads the radius of a body's first fixture shape; the size assert only runs with assertions on,
 * otherwise extra fixtures are ignored and an empty list fails in get(0).
 */
package com.bramenia.rope.utils;

import com.bramenia.rope.physics.PhysBody;
import com.bramenia.rope.physics.PhysFixture;
import com.bramenia.rope.physics.PhysShape;

import java.util.List;

public class BodyUtils {

    public static float getCirlceBodyRadius(PhysBody body) {
        assert body != null;

        List<PhysFixture> fixtureList = body.getFixtureList();
        assert fixtureList.size() == 1;
        PhysFixture fixture = fixtureList.get(0);
        PhysShape shape = fixture.getShape();
        return shape.getRadius();
    }
}
