/*
 * Describes one piece of ground as a vertex list, an index array and its borders, and turns border
 * index lists into scaled coordinates. getBorderVerticesFloatArray flattens a whole border into
 * x,y pairs by passing each segment to a private helper that writes into one shared output array
 * and returns the next write offset. getBorderSegmentVerticesVectorArray instead copies a single
 * segment, all of its indices, into new Vector2 objects.
 */
package com.bramenia.rope.screen.level.loader.data;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class GroundRegion {

    public final Array<Vector2> vertices;

    public final short[] indices;

    public final Array<GroundBorder> borders;

    public GroundRegion(Array<Vector2> vertices, short[] indices, Array<GroundBorder> borders) {
        assert vertices != null;
        assert indices != null;
        assert borders != null;
        this.vertices = vertices;
        this.indices = indices;
        this.borders = borders;
    }

    public float[] getBorderVerticesFloatArray(GroundBorder border, float scale) {
        assert border != null;
        assert scale >= 0;

        Array<GroundBorderSegment> segments = border.segments;
        final int segmentsCount = segments.size;

        // Counts the points first so the output array can be sized exactly once.
        int totalIndicesCount = 0;

        for (int i = 0; i < segmentsCount; i++) {
            GroundBorderSegment segment = segments.get(i);
            // Each segment contributes all but its last index, so segments of 3 and 4 indices give
            // 2 + 3 = 5 points, i.e. 10 floats.
            totalIndicesCount += segment.indices.length - 1;
        }

        int outOffset = 0;
        float[] out = new float[totalIndicesCount * 2];

        for (int i = 0; i < segmentsCount; i++) {
            GroundBorderSegment segment = segments.get(i);
            // Passing 1 as segmentEndOffset skips each segment's final index, matching the count
            // above; the returned offset makes the next segment write right after this one.
            outOffset = getBorderSegmentVerticesFloatArray(out, outOffset, segment, 1, scale);
        }

        return out;
    }

    /**
     * Writes scaled x,y pairs for the first indices.length - segmentEndOffset indices into out
     * from outOffset on, and returns the offset just past the last pair written.
     */
    private int getBorderSegmentVerticesFloatArray(float[] out, int outOffset, GroundBorderSegment segment, int segmentEndOffset, float scale) {
        assert out != null;
        assert outOffset >= 0;
        assert segment != null;
        assert scale >= 0;

        final short[] indices = segment.indices;
        final int indicesCount = indices.length;

        // With offset 1 and a two-index segment only the first vertex is copied; an offset at or
        // above the length copies nothing.
        final int indicesToCopy = indicesCount - segmentEndOffset;

        for (int i = 0; i < indicesToCopy; i++) {
            short index = indices[i];
            Vector2 vertex = vertices.get(index);

            out[outOffset + 0] = vertex.x * scale;
            out[outOffset + 1] = vertex.y * scale;

            outOffset += 2;
        }

        return outOffset;
    }

    /**
     * Unlike the border form this keeps the last index too, and each vertex is copied before
     * scaling so the region's stored vertices are left unchanged.
     */
    public Vector2[] getBorderSegmentVerticesVectorArray(GroundBorderSegment segment, float scale) {
        assert segment != null;
        assert scale >= 0;

        final short[] indices = segment.indices;
        final int indicesCount = indices.length;

        Vector2[] out = new Vector2[indicesCount];

        for (int i = 0; i < indicesCount; i++) {
            short index = indices[i];
            Vector2 vertex = vertices.get(index);
            out[i] = new Vector2(vertex).scl(scale);
        }

        return out;
    }

}
