/*
 * Checks that ActorUtils maps a local point the same way whether it goes through transformPoint or
 * through the matrix from calculateTransform, and that the matrix's inverse maps it back.
 */
package com.bramenia.rope.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;

class ActorUtilsTest
{
    @Test
    void aScaledRotatedActorMapsItsPointsAsItIsDrawn () {
        Actor actor = new Actor();
        actor.setPosition(100, 50);
        actor.setScale(2);
        actor.setRotation(90);

        // With the origin at its default of (0,0), scale 2 gives (20,0), rotating 90° gives
        // (0,20), and moving by the position gives (100,70).
        Vector2 point = ActorUtils.transformPoint(actor, new Vector2(10, 0));
        assertEquals(100, point.x, 0.001f);
        assertEquals(70, point.y, 0.001f);

        // The drawing transform maps the same point to the same place, and undoes it again.
        Matrix4 transform = new Matrix4();
        ActorUtils.calculateTransform(actor, transform);
        Vector3 drawn = new Vector3(10, 0, 0).mul(transform);
        assertEquals(100, drawn.x, 0.001f);
        assertEquals(70, drawn.y, 0.001f);
        // The inverted matrix takes (100,70) back to the local point (10,0).
        drawn.mul(transform.inv());
        assertEquals(10, drawn.x, 0.001f);
    }
}
