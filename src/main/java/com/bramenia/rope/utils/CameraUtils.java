package com.bramenia.rope.utils;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class CameraUtils {

    /**
     * Shared scratch vector; it is not for use from several threads.
     */
    private static final Vector3 m_tmp = new Vector3();
    private static final Vector3 m_tmp2 = new Vector3();

    /**
     * Returns true when the world rectangle, with corners in any order and grown by margin screen
     * pixels on each side, overlaps the viewport. Overwrites the shared m_tmp, m_tmp2,
     * Rectangle.tmp and Rectangle.tmp2.
     */
    public static boolean hitTestRect(Camera camera, float x1, float y1, float x2, float y2, float margin) {
        // Convert game world rectangle to screen coordinates
        Vector3 p1 = m_tmp.set(x1, y1, 0);
        camera.project(p1);
        Vector3 p2 = m_tmp2.set(x2, y2, 0);
        camera.project(p2);

        // Left
        float objectX = Math.min(p1.x, p2.x) - margin;
        // Bottom
        float objectY = Math.min(p1.y, p2.y) - margin;
        // Width
        float objectWidth = Math.abs(p1.x - p2.x) + 2.f * margin;
        // Height
        float objectHeight = Math.abs(p1.y - p2.y) + 2.f * margin;

        Rectangle objectRect = Rectangle.tmp;
        objectRect.set(objectX, objectY, objectWidth, objectHeight);

        Rectangle screenRect = Rectangle.tmp2;
        screenRect.set(0, 0, camera.viewportWidth, camera.viewportHeight);
        return Intersector.overlaps(objectRect, screenRect);
    }

    /**
     * Unprojects a screen point into world coordinates. The z value is dropped and the result goes
     * into worldVec.
     */
    public static void screenToWorldCoords(Camera camera, int screenX, int screenY, Vector2 worldVec) {

        m_tmp.set(screenX, screenY, 0.0f);
        camera.unproject(m_tmp);
        worldVec.set(m_tmp.x, m_tmp.y);
    }
}
