/*
 * Builds a static mesh for a filled axis-aligned rectangle with a position-only attribute.
 */
package com.bramenia.rope.graphics;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.math.Rectangle;

public class MeshFactory {

    public static Mesh createRectangleMesh(Rectangle rect) {
        return createRectangleMesh(rect.x, rect.y, rect.width, rect.height);
    }

    public static Mesh createRectangleMesh(float x, float y, float width, float height) {

        float []vertices = new float[]{
            x, y,
            x + width, y,
            x + width, y + height,
            x, y + height };

        // Two triangles sharing the diagonal from corner 0 to corner 2 fill the rectangle.
        short []indices = new short[]{
            0, 1, 2,
            0, 2, 3
        };

        // The single attribute is named a_position, so the shader used to draw it must declare
        // that input.
        Mesh mesh = new Mesh(true, vertices.length, indices.length,
            new VertexAttribute(Usage.Position, 2, "a_position"));

        mesh.setVertices(vertices);
        mesh.setIndices(indices);

        return mesh;
    }
}
