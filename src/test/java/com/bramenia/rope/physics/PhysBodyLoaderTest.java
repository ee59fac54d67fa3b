/*
 * Loads the drum outline from its JSON file, attaches it to an empty body at the drum's scale, and
 * probes the result with ray casts from the centre. It also checks that each fixture gets its own
 * shape and that an unknown body name throws.
 */
package com.bramenia.rope.physics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.bramenia.rope.physics.box2d.Box2DEngine;

class PhysBodyLoaderTest
{
    /** The drum's drawn diameter in metres, as DrumActor scales it. */
    private static final float DRUM_SCALE = 5.0084214f;

    @Test
    void drumBodyIsAttachedAsItsRing () {
        PhysWorld world = new Box2DEngine().createWorld(new Vector2(0, -10), true);
        PhysBody body = world.createBody(new PhysBodyDef());
        PhysFixtureDef fixtureDef = new PhysFixtureDef();

        // The relative path only resolves when the tests run from the project root.
        PhysBodyLoader loader = new PhysBodyLoader(new FileHandle(new File("src/main/resources/data/bodies/drum.json")));
        loader.attachFixture(body, "drum", fixtureDef, DRUM_SCALE);

        assertEquals(10, body.getFixtureList().size());
        // Fixtures must not share one Shape instance.
        assertNotSame(body.getFixtureList().get(0).getShape(), body.getFixtureList().get(1).getShape());
        // A ray from the centre meets the middle of a quad's inner edge, a chord of the 250 px
        // inner radius (of the image's 732 px) across 30 degrees, and passes through the gap at 0.
        assertEquals(250f * Math.cos(Math.toRadians(15)) / 732f * DRUM_SCALE, firstHit(world, 90), 0.01f);
        // -1 is the initial value and stays when the ray hits nothing.
        assertEquals(-1f, firstHit(world, 0));

        assertThrows(RuntimeException.class, () -> loader.attachFixture(body, "barrel", fixtureDef, DRUM_SCALE));
        world.dispose();
    }

    /**
     * Returns how far from the origin the nearest fixture lies along a 4 m ray at the given angle,
     * or -1 when nothing is hit.
     */
    private static float firstHit (PhysWorld world, float degrees) {
        float[] nearest = {-1f};
        Vector2 end = new Vector2(4, 0).rotateDeg(degrees);
        world.rayCast((fixture, point, normal, fraction) -> {
            nearest[0] = point.len();
            // Returning the fraction clips the ray at this hit, so each later report is nearer and
            // the last one stored is the closest.
            return fraction;
        }, new Vector2(), end);
        return nearest[0];
    }
}
