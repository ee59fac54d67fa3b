/*
 * Builds a static libGDX mesh of textured strips that run alongside a polyline, for drawing rows
 * of spikes. createSpikesMesh sizes the index and vertex arrays for the same number of segments,
 * optionally counting a closing segment from the last point back to the first. generateVertices
 * fills four vertices per segment through generateSegmentVertices, and generateIndices joins each
 * group of four into two triangles. Each vertex holds four floats, x, y, u, v, matching the two
 * attributes declared on the mesh. All calls share one scratch vector for the segment normal.
 */
package com.bramenia.rope.graphics;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.math.Vector2;

public class SpikesMeshFactory
{
    /**
     * Scratch vector reused for every segment's normal, so no Vector2 is allocated per segment;
     * its contents are overwritten on each use.
     */
    private static final Vector2 m_tmp = new Vector2();
    public static Mesh createSpikesMesh(float[] points, boolean leftSide, boolean loop, float offset, float spikeHeight,
            float spikeWidth)
    {
        assert points != null;
        // Points are packed as x,y pairs, so this requires an even length of at least four floats,
        // that is, two or more points.
        assert points.length > 2 && points.length % 2 == 0;
        assert spikeHeight > 0;
        assert spikeWidth > 0;

        int pointsCount = points.length / 2;
        int segmentsCount = pointsCount - 1;

        // Index generation must use the same segment count as generateVertices, including the
        // closing segment when loop is set; otherwise indices would point past the vertices or
        // leave quads undrawn.
        short[] indices = generateIndices(loop ? segmentsCount + 1 : segmentsCount);
        float[] vertices = generateVertices(points, leftSide, loop, offset, spikeHeight, spikeWidth);

        // Usage.Position is position, Usage.TextureCoordinates is texture coordinates
        Mesh mesh = new Mesh( true,
                vertices.length,
                indices.length,
                new VertexAttribute( Usage.Position, 2, "a_position" ),
                new VertexAttribute( Usage.TextureCoordinates, 2, "a_tex" ));

        mesh.setVertices(vertices);
        mesh.setIndices(indices);
        return mesh;
    }

    private static short[] generateIndices(int segmentsCount)
    {
        // Six indices per segment make two triangles over that segment's four vertices, which
        // start at i*4. Indices are stored as short, so the vertex offset plus three must stay
        // within short range.
        int indicesCount = segmentsCount * 6;
        short[] indices = new short[indicesCount];

        for (int i = 0; i < segmentsCount; i++)
        {
            int indexOffset = i * 6;
            int vertexOffset = i * 4;

            // Vertices 0 and 1 lie on the inner edge (start, end) and 2 and 3 on the outer edge,
            // so triangles 0-3-2 and 0-1-3 together cover the quad.
            indices[indexOffset + 0] = (short)(vertexOffset + 0);
            indices[indexOffset + 1] = (short)(vertexOffset + 3);
            indices[indexOffset + 2] = (short)(vertexOffset + 2);

            indices[indexOffset + 3] = (short)(vertexOffset + 0);
            indices[indexOffset + 4] = (short)(vertexOffset + 1);
            indices[indexOffset + 5] = (short)(vertexOffset + 3);
        }

        return indices;
    }

    private static float[] generateVertices(float[] points, boolean leftSide, boolean loop, float offset,
            float spikeHeight, float spikeWidth)
    {
        int pointsCount = points.length / 2;
        int segmentsCount = pointsCount - 1;
        int realSegmentsCount = loop ? segmentsCount + 1 : segmentsCount;
        // Sixteen floats per segment: four vertices of x, y, u, v.
        float[] vertices = new float[realSegmentsCount * 16];

        for (int i = 0; i < segmentsCount; i++)
        {
            int pointsOffset = i * 2;
            float x0 = points[pointsOffset + 0];
            float y0 = points[pointsOffset + 1];
            float x1 = points[pointsOffset + 2];
            float y1 = points[pointsOffset + 3];

            int verticesOffset = i * 16;
            generateSegmentVertices(x0, y0, x1, y1, vertices, verticesOffset, leftSide, offset, spikeHeight, spikeWidth);
        }

        // The closing segment runs from the last point back to the first and is written into the
        // extra slot reserved after the open segments.
        if (loop)
        {
            int lastPointOffset = segmentsCount * 2;
            float x0 = points[lastPointOffset + 0];
            float y0 = points[lastPointOffset + 1];
            float x1 = points[0];
            float y1 = points[1];
            int verticesOffset = segmentsCount * 16;
            generateSegmentVertices(x0, y0, x1, y1, vertices, verticesOffset, leftSide, offset, spikeHeight, spikeWidth);
        }

        return vertices;
    }

    private static void generateSegmentVertices(float x0, float y0, float x1, float y1, float[] out, int outOffset,
            boolean leftSide, float offset, float spikeHeight, float spikeWidth)
    {
        float dx = x1 - x0;
        float dy = y1 - y0;

        Vector2 normal = m_tmp;
        // Left perpendicular (-dy, dx) in y-up coordinates: for a segment from (0,0) to (4,0) it
        // is (0,1).
        normal.set(-dy, dx).nor();

        // Flipping the normal puts the strip on the right of the direction of travel instead of
        // the left.
        if (!leftSide)
            normal.scl(-1.0f);

        float segmentLen = (float)Math.sqrt(dx * dx + dy * dy);
        // Rounded up so a partial spike is still drawn: a segment of length 10 with spikeWidth 3
        // gives ceil(3.33) = 4. u runs from 0 at the start to this count at the end, so each spike
        // spans one unit of u. A zero-length segment gives a count of 0 and a zero normal, so its
        // quad collapses.
        int spikesCount = (int)Math.ceil(segmentLen / spikeWidth);

        // The inner edge sits offset units out along the normal and gets v = 1; the outer edge
        // below sits spikeHeight further out and gets v = 0.
        float firstOffsetX = normal.x * offset;
        float firstOffsetY = normal.y * offset;
        out[outOffset + 0] = x0 + firstOffsetX;
        out[outOffset + 1] = y0 + firstOffsetY;
        out[outOffset + 2] = 0.0f;
        out[outOffset + 3] = 1.0f;
        out[outOffset + 4] = x1 + firstOffsetX;
        out[outOffset + 5] = y1 + firstOffsetY;
        out[outOffset + 6] = spikesCount;
        out[outOffset + 7] = 1.0f;

        float secondOffset = offset + spikeHeight;
        float secondOffsetX = normal.x * secondOffset;
        float secondOffsetY = normal.y * secondOffset;
        out[outOffset +  8] = x0 + secondOffsetX;
        out[outOffset +  9] = y0 + secondOffsetY;
        out[outOffset + 10] = 0.0f;
        out[outOffset + 11] = 0.0f;
        out[outOffset + 12] = x1 + secondOffsetX;
        out[outOffset + 13] = y1 + secondOffsetY;
        out[outOffset + 14] = spikesCount;
        out[outOffset + 15] = 0.0f;
    }
}
