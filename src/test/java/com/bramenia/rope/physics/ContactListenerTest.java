/*
 * Drops a dynamic ball onto a static box under gravity of 10 down and steps the world for one
 * simulated second. A listener records the old manifold's point count in preSolve and the impulse
 * in postSolve. The test then checks both against a single resting contact point and the ball's
 * weight.
 */
package com.bramenia.rope.physics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.math.Vector2;
import com.bramenia.rope.physics.box2d.Box2DEngine;
import com.bramenia.rope.utils.BodyBuilder;
import com.bramenia.rope.utils.FixtureBuilder;

class ContactListenerTest
{
    @Test
    void aBallRestingOnTheGroundReportsItsManifoldAndImpulse () {
        PhysWorld world = new Box2DEngine().createWorld(new Vector2(0, -10), true);
        // Ground is a static 10 by 1 rectangle at the origin, and the ball is a circle of radius
        // 0.5 with density 1 that starts at height 1.
        FixtureBuilder.start(BodyBuilder.start(world).staticBody().build()).buildRectangle(10, 1, new Vector2(), 0);
        FixtureBuilder.start(BodyBuilder.start(world).dynamicBody().position(0, 1).build()).density(1).buildCircle(0.5f);

        int[] oldPoints = {0};
        int[] impulseCount = {0};
        float[] normalImpulse = {0};
        world.setContactListener(new PhysContactListener() {
            @Override
            public void beginContact (PhysContact contact) {
            }

            @Override
            public void endContact (PhysContact contact) {
            }

            @Override
            public void preSolve (PhysContact contact, PhysManifold oldManifold) {
                // Keeping the maximum over all steps means one step with a single point is enough,
                // and any step reporting two points would show.
                oldPoints[0] = Math.max(oldPoints[0], oldManifold.getNumberOfContactPoints());
            }

            @Override
            public void postSolve (PhysContact contact, PhysContactImpulse impulse) {
                // Each postSolve overwrites these values, so after the loop they come from the
                // last solved step.
                impulseCount[0] = impulse.count;
                normalImpulse[0] = impulse.normalImpulses[0];
            }
        });
        // Sixty steps of 1/60 s make one simulated second, with 8 velocity and 3 position
        // iterations per step.
        for (int i = 0; i < 60; ++i)
            world.step(1 / 60f, 8, 3);

        // Once the ball rests, each step's old manifold holds its one point, and the ground pushes
        // back with about the ball's weight per step.
        assertEquals(1, oldPoints[0]);
        assertEquals(1, impulseCount[0]);
        // Mass is density times pi r squared, 1 × π × 0.25 ≈ 0.785 kg, so the weight is 7.85 N and
        // one step's impulse is about 0.131 N·s; the check allows 10% either way.
        float weightPerStep = (float)Math.PI * 0.25f * 10 / 60;
        assertTrue(Math.abs(normalImpulse[0] - weightPerStep) < 0.1f * weightPerStep, "impulse " + normalImpulse[0]);
        world.dispose();
    }
}
