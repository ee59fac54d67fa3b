/*
 * Builds the vertex and index data for a thick 2D polyline as flat float and short arrays that
 * callers upload to a mesh. A caller first sets loop, thicknesses and optional color and UV
 * providers, then sizes its arrays with the calculate methods, then fills them with
 * generateIndices and generateVertices. Every point becomes one group of 2 or 4 vertices in the
 * order left, right, left border, right border, and the index triangles refer to vertices by that
 * order. Corner vertices are pushed out along the averaged normal of the two adjoining segments,
 * while open ends use the plain segment normal. The scratch vectors are instance state, so calls
 * on one instance must not overlap.
 */
package com.bramenia.rope.graphics;

import com.badlogic.gdx.math.Vector2;

/**
 * Generate 2d line mesh using 4 vertices per point (left, right, left border, right border),
 * or 2 vertices per point when there is no border.
 * Calculate and fill vertex attributes into the given arrays.
 */
public class LineGenerator {

    // dynamic properties
    private boolean m_loop = false;
    /**
     * Distance from a point to its left vertex along the left normal; a joint lengthens this
     * distance as computed in generateMediateVertices.
     */
    private float m_leftThickness = 2;
    private float m_rightThickness = 2;
    /**
     * Any value above zero adds the two border vertices per point and four border triangles per
     * segment; zero or less drops them.
     */
    private float m_borderThickness = 1;
    /**
     * When null, no color float is written and calculateVertexSize leaves the color slot out.
     */
    private IColorProvider m_colorProvider;
    private IUVProvider m_uvProvider;

    // helper variables
    private final Vector2 m_firstSegmentLeftNormal = new Vector2();
    /**
     * Reused by every generateMediateVertices call so that no vectors are allocated per point.
     */
    private final Vector2 m_secondSegmentLeftNormal = new Vector2();
    private final Vector2 m_averageLeftNormal = new Vector2();
    private final Vector2 m_averageRightNormal = new Vector2();
    private final Vector2 m_leftNormal = new Vector2();
    private final Vector2 m_rightNormal = new Vector2();

    /**
     * Supplies a packed float color per vertex, with the base color for the left and right
     * vertices and the border color for the two border vertices.
     */
    public static interface IColorProvider {
        float getBaseColor();
        float getBorderColor();
    }

    /**
     * getU is asked once per vertex with flags for side and border; getV is asked for every vertex
     * without arguments.
     */
    public static interface IUVProvider {
        float getU(boolean left, boolean border);
        float getV();
    }

    /**
     * Whether the last point is connected back to the first one.
     */
    public boolean getLoop() {
        return m_loop;
    }

    /**
     * Changing the loop flag changes the index count, so index arrays must be sized again after
     * this call.
     */
    public void setLoop(boolean loop) {
        this.m_loop = loop;
    }

    /**
     * Line thickness on the left side of the points.
     */
    public float getLeftThickness() {
        return m_leftThickness;
    }

    public void setLeftThickness(float leftThickness) {
        // Java checks this assert only when assertions are enabled; otherwise a negative value is
        // stored as given.
        assert (leftThickness >= 0);
        this.m_leftThickness = leftThickness;
    }

    /**
     * Line thickness on the right side of the points.
     */
    public float getRightThickness() {
        return m_rightThickness;
    }

    public void setRightThickness(float rightThickness) {
        assert (rightThickness >= 0);
        this.m_rightThickness = rightThickness;
    }

    /**
     * Border thickness of line.
     */
    public float getBorderThickness() {
        return m_borderThickness;
    }

    /**
     * The border value changes the vertex and index counts, so it has to be set before arrays are
     * sized and filled.
     */
    public void setBorderThickness(float borderThickness) {
        this.m_borderThickness = borderThickness;
    }

    /**
     * Color provider.
     */
    public IColorProvider getColorProvider() {
        return m_colorProvider;
    }

    public void setColorProvider(IColorProvider colorProvider) {
        this.m_colorProvider = colorProvider;
    }

    /**
     * U-V provider.
     */
    public IUVProvider getUVProvider() {
        return m_uvProvider;
    }

    public void setUVProvider(IUVProvider uvProvider) {
        this.m_uvProvider = uvProvider;
    }

    /**
     * Counts floats per vertex, and the write order in the vertex methods is position, then color,
     * then UV. Example: with only a color provider set, the size is 2 + 1 = 3.
     */
    public int calculateVertexSize() {
        int size = 2; // position
        if (m_colorProvider != null) {
            size += 1; // color
        }
        if (m_uvProvider != null) {
            size += 2; // uv
        }
        return size;
    }

    public int calculateVerticesCount(int pointsCount) {
        // Example: 4 points with a border give 4 × 4 = 16 vertices.
        return calculateVertexPerPointCount() * pointsCount;
    }

    /**
     * Example: 16 vertices of size 3 need an array of 48 floats.
     */
    public int calculateVerticesArraySize(int verticesCount) {
        int vertexSize = calculateVertexSize();
        return verticesCount * vertexSize;
    }

    public int calculateVertexPerPointCount() {
        return (m_borderThickness > 0) ? 4 : 2;
    }

    public int calculateSegmentIndicesCount() {
        // With a border, each segment has six triangles (base quad, left border quad, right border
        // quad), so 18 indices; without one, just the base quad, so 6.
        return (m_borderThickness > 0) ? 6 * 3 : 2 * 3;
    }

    public int calculateIndicesCount(int pointsCount) {
        // A loop adds the closing segment from the last point back to the first. Example: 4 points
        // looped with a border give 4 × 18 = 72 indices, and open give 3 × 18 = 54.
        int segmentsCount = m_loop ? pointsCount : pointsCount - 1;
        int segmentIndicesCount = calculateSegmentIndicesCount();
        return segmentsCount * segmentIndicesCount;
    }

    /**
     * Returns the next free slot in the index array. Indices are cast to short, so every vertex
     * index must fit in the short range or it wraps around.
     */
    public int generateIndices(short[] indicesArray, int indicesOffset, int totalPointsCount, int renderPointsCount) {

        assert (indicesArray != null);
        assert (indicesOffset >= 0);
        assert (totalPointsCount >= 2);
        assert (renderPointsCount >= 0);

        final int totalSegmentsCount = totalPointsCount - 1;
        final int vertexPerPointCount = calculateVertexPerPointCount();

        // Vertex numbering starts after the groups of renderPointsCount points, so with 0 the
        // first point's group begins at vertex 0.
        short vertexOffset = (short)(renderPointsCount * vertexPerPointCount);
        short firstVertexOffset = vertexOffset;

        // triangles between the vertices of each point and the next one
        for(int segment = 0; segment < totalSegmentsCount; ++segment) {
            generateSegmentIndices(indicesArray, indicesOffset, vertexOffset, (short)(vertexOffset + vertexPerPointCount));
            // The caller advances the offset itself and ignores the return value of
            // generateSegmentIndices, so the two counts must stay in step.
            indicesOffset += calculateSegmentIndicesCount();
            vertexOffset += vertexPerPointCount;
        }
        if (m_loop) {
            // The closing segment joins the last point's group to the first point's group.
            generateSegmentIndices(indicesArray, indicesOffset, vertexOffset, firstVertexOffset);
            indicesOffset += calculateSegmentIndicesCount();
        }

        return indicesOffset;
    }

    /**
     * Writes 6 or 18 indices for one segment, using the fixed vertex order inside each group: 0
     * left, 1 right, 2 left border, 3 right border.
     */
    private int generateSegmentIndices(
        short[] indicesArray,
        int indicesOffset,
        int startVerticesOffset,
        int endVerticesOffset) {
        // base quad between the left (0) and right (1) vertices of start and end points
        indicesArray[indicesOffset + 0] = (short)(startVerticesOffset + 0);
        indicesArray[indicesOffset + 1] = (short)(startVerticesOffset + 1);
        // The first triangle is start-left, start-right, end-left; the second, written next, is
        // start-right, end-right, end-left, which together cover the quad.
        indicesArray[indicesOffset + 2] = (short)(endVerticesOffset + 0);

        indicesOffset += 3;

        indicesArray[indicesOffset + 0] = (short)(startVerticesOffset + 1);
        indicesArray[indicesOffset + 1] = (short)(endVerticesOffset + 1);
        indicesArray[indicesOffset + 2] = (short)(endVerticesOffset + 0);

        indicesOffset += 3;

        if (m_borderThickness > 0) {
            // left border quad (2 - 0), then right border quad (1 - 3)
            indicesArray[indicesOffset + 0] = (short)(startVerticesOffset + 2);
            indicesArray[indicesOffset + 1] = (short)(startVerticesOffset + 0);
            indicesArray[indicesOffset + 2] = (short)(endVerticesOffset + 2);

            indicesOffset += 3;

            indicesArray[indicesOffset + 0] = (short)(startVerticesOffset + 0);
            indicesArray[indicesOffset + 1] = (short)(endVerticesOffset + 0);
            indicesArray[indicesOffset + 2] = (short)(endVerticesOffset + 2);

            indicesOffset += 3;

            indicesArray[indicesOffset + 0] = (short)(startVerticesOffset + 1);
            indicesArray[indicesOffset + 1] = (short)(startVerticesOffset + 3);
            indicesArray[indicesOffset + 2] = (short)(endVerticesOffset + 1);

            indicesOffset += 3;

            indicesArray[indicesOffset + 0] = (short)(startVerticesOffset + 3);
            indicesArray[indicesOffset + 1] = (short)(endVerticesOffset + 3);
            indicesArray[indicesOffset + 2] = (short)(endVerticesOffset + 1);

            indicesOffset += 3;
        }
        
        return indicesOffset;
    }

    /**
     * Writes one vertex group per point and returns the offset just past the last float written.
     * With fewer than 2 points the loop does not run and nothing is written. Example for 3 open
     * points: step 1 writes point 0 as an end cap and point 1 as a joint of points 0, 1, 2; step 2
     * writes point 2 as an end cap.
     */
    public int generateVertices(
        float[] vertices,
        int vectorsOffset,
        float[] points,
        int pointsCount) {

        assert (vertices != null);
        assert (points != null);
        assert (points.length / 2 >= pointsCount);
        assert (pointsCount >= 0);

        for(int i = 1; i < pointsCount; ++i) {

            final int pointsCurrentPos = i * 2;

            final float x2 = points[pointsCurrentPos - 2];
            final float y2 = points[pointsCurrentPos - 1];
            final float x3 = points[pointsCurrentPos];
            final float y3 = points[pointsCurrentPos + 1];

            // Point 0 is written only on the first step, before point i, so groups come out in
            // point order.
            if(i == 1) {
                if(m_loop) {
                    final int firstPointsPos = (pointsCount-1) * 2;
                    final float x1 = points[firstPointsPos + 0];
                    final float y1 = points[firstPointsPos + 1];
                    // In a loop, point 0 is a joint whose previous point is the last one.
                    vectorsOffset = generateMediateVertices(vertices, vectorsOffset, x1, y1, x2, y2, x3, y3);
                } else {
                    // An open start is capped with the normal of the first segment, placed at
                    // point 0.
                    vectorsOffset = generateNormalVertices(vertices, vectorsOffset, x2, y2, x3, y3, x2, y2);
                }
            }

            // Every point that has a next point is a joint of its two segments.
            if(i < pointsCount-1 ) {
                final float x4 = points[pointsCurrentPos + 2];
                final float y4 = points[pointsCurrentPos + 3];

                vectorsOffset = generateMediateVertices(vertices, vectorsOffset, x2, y2, x3, y3, x4, y4);
            } else {
                if(m_loop) {
                    final float x1 = points[0];
                    final float y1 = points[1];

                    // In a loop, the last point is a joint whose next point is point 0.
                    vectorsOffset = generateMediateVertices(vertices, vectorsOffset, x2, y2, x3, y3, x1, y1);
                } else {
                    // An open end is capped with the normal of the last segment, placed at the
                    // last point.
                    vectorsOffset = generateNormalVertices(vertices, vectorsOffset, x2, y2, x3, y3, x3, y3);
                }
            }
        }

        return vectorsOffset;
    }

    /**
     * Writes the group for the middle point of three, offset along the average of the two
     * segments' left normals. The offset is the thickness divided by the cosine of half the angle
     * between the normals, which keeps each edge at the set distance from its segment.
     */
    private int generateMediateVertices(
        float[] vertices,
        int vectorsOffset,
        final float x1, final float y1,
        final float x2, final float y2,
        final float x3, final float y3) {

        float dx1 = x2 - x1;
        float dy1 = y2 - y1;

        float dx2 = x3 - x2;
        float dy2 = y3 - y2;

        // left normal, CCW
        m_firstSegmentLeftNormal.set(-dy1, dx1).nor();
        m_secondSegmentLeftNormal.set(-dy2, dx2).nor();

        // The right side uses the same averaged direction, turned round.
        m_averageLeftNormal.set(m_firstSegmentLeftNormal).add(m_secondSegmentLeftNormal).nor();

        m_averageRightNormal.set(m_averageLeftNormal).scl(-1);

        float secondSegmentLeftThickness = m_leftThickness;
        float secondSegmentRightThickness = m_rightThickness;
        float secondSegmentBorderThickness = m_borderThickness;

        // Rounding can push the dot product of two unit vectors slightly past 1 or -1, where acos
        // returns NaN.
        float cosA = Math.max(Math.min(m_firstSegmentLeftNormal.dot(m_secondSegmentLeftNormal), 1), -1);

        float angleBetweenNormalsA = (float)Math.acos(cosA);
        // Example: a right-angle corner has normals 90 degrees apart, so cosHalf is about 0.707,
        // and a thickness of 2 becomes an offset of about 2.83.
        float cosHalfAngleBetweenNormalsA = (float)Math.cos(angleBetweenNormalsA / 2);

        // lengthen the offset at the joint to keep the thickness, capped at double
        final float baseMediateOffsetLeft = Math.min(
            secondSegmentLeftThickness / cosHalfAngleBetweenNormalsA, secondSegmentLeftThickness * 2);
        final float baseMediateOffsetRight = Math.min(
            secondSegmentRightThickness / cosHalfAngleBetweenNormalsA, secondSegmentRightThickness * 2);

        // left vertex
        vertices[vectorsOffset + 0] = m_averageLeftNormal.x * baseMediateOffsetLeft + x2;
        vertices[vectorsOffset + 1] = m_averageLeftNormal.y * baseMediateOffsetLeft + y2;
        vectorsOffset += 2;
        if (m_colorProvider != null) {
            vertices[vectorsOffset] = m_colorProvider.getBaseColor();
            vectorsOffset += 1;
        }
        if (m_uvProvider != null) {
            vertices[vectorsOffset + 0] = m_uvProvider.getU(true, false);
            vertices[vectorsOffset + 1] = m_uvProvider.getV();
            vectorsOffset += 2;
        }

        // right vertex
        vertices[vectorsOffset + 0] = m_averageRightNormal.x * baseMediateOffsetRight + x2;
        vertices[vectorsOffset + 1] = m_averageRightNormal.y * baseMediateOffsetRight + y2;
        vectorsOffset += 2;
        if (m_colorProvider != null) {
            vertices[vectorsOffset] = m_colorProvider.getBaseColor();
            vectorsOffset += 1;
        }
        if (m_uvProvider != null) {
            vertices[vectorsOffset + 0] = m_uvProvider.getU(false, false);
            vertices[vectorsOffset + 1] = m_uvProvider.getV();
            vectorsOffset += 2;
        }

        if (m_borderThickness > 0) {
            // The border vertices sit past the base edge by the border thickness, which gives the
            // border its width.
            float secondSegmentLeftBorderThickness = secondSegmentLeftThickness + secondSegmentBorderThickness;
            float secondSegmentRightBorderThickness = secondSegmentRightThickness + secondSegmentBorderThickness;

            // left border vertex
            final float borderMediateOffsetLeft = Math.min(
                secondSegmentLeftBorderThickness / cosHalfAngleBetweenNormalsA, secondSegmentLeftBorderThickness * 2);
            vertices[vectorsOffset + 0] = m_averageLeftNormal.x * borderMediateOffsetLeft + x2;
            vertices[vectorsOffset + 1] = m_averageLeftNormal.y * borderMediateOffsetLeft + y2;
            vectorsOffset += 2;
            if (m_colorProvider != null) {
                vertices[vectorsOffset] = m_colorProvider.getBorderColor();
                vectorsOffset += 1;
            }
            if (m_uvProvider != null) {
                vertices[vectorsOffset + 0] = m_uvProvider.getU(true, true);
                vertices[vectorsOffset + 1] = m_uvProvider.getV();
                vectorsOffset += 2;
            }

            // right border vertex
            final float borderMediateOffsetRight = Math.min(
                secondSegmentRightBorderThickness / cosHalfAngleBetweenNormalsA, secondSegmentRightBorderThickness * 2);
            vertices[vectorsOffset + 0] = m_averageRightNormal.x * borderMediateOffsetRight + x2;
            vertices[vectorsOffset + 1] = m_averageRightNormal.y * borderMediateOffsetRight + y2;
            vectorsOffset += 2;
            if (m_colorProvider != null) {
                vertices[vectorsOffset] = m_colorProvider.getBorderColor();
                vectorsOffset += 1;
            }
            if (m_uvProvider != null) {
                vertices[vectorsOffset + 0] = m_uvProvider.getU(false, true);
                vertices[vectorsOffset + 1] = m_uvProvider.getV();
                vectorsOffset += 2;
            }
        }

        return vectorsOffset;
    }

    /**
     * Writes an end cap group at (baseX, baseY), offset along the normal of the segment from (x1,
     * y1) to (x2, y2) with no joint lengthening. The caller chooses either end of the segment as
     * the base.
     */
    private int generateNormalVertices(
        float[] vertices,
        int vectorsOffset,
        final float x1, final float y1,
        final float x2, final float y2,
        final float baseX, final float baseY) {

        float dx = x2 - x1;
        float dy = y2 - y1;

        // left ccw
        m_leftNormal.set(-dy, dx).nor();
        m_rightNormal.set(m_leftNormal).scl(-1);

        // left vertex
        vertices[vectorsOffset + 0] = m_leftNormal.x * m_leftThickness + baseX;
        vertices[vectorsOffset + 1] = m_leftNormal.y * m_leftThickness + baseY;
        vectorsOffset += 2;
        if (m_colorProvider != null) {
            vertices[vectorsOffset] = m_colorProvider.getBaseColor();
            vectorsOffset += 1;
        }
        if (m_uvProvider != null) {
            vertices[vectorsOffset + 0] = m_uvProvider.getU(true, false);
            vertices[vectorsOffset + 1] = m_uvProvider.getV();
            vectorsOffset += 2;
        }

        // right vertex
        vertices[vectorsOffset + 0] = m_rightNormal.x * m_rightThickness + baseX;
        vertices[vectorsOffset + 1] = m_rightNormal.y * m_rightThickness + baseY;
        vectorsOffset += 2;
        if (m_colorProvider != null) {
            vertices[vectorsOffset] = m_colorProvider.getBaseColor();
            vectorsOffset += 1;
        }
        if (m_uvProvider != null) {
            vertices[vectorsOffset + 0] = m_uvProvider.getU(false, false);
            vertices[vectorsOffset + 1] = m_uvProvider.getV();
            vectorsOffset += 2;
        }

        if (m_borderThickness > 0) {
            // left border vertex
            float leftBorderThickness = m_leftThickness + m_borderThickness;
            vertices[vectorsOffset + 0] = m_leftNormal.x * leftBorderThickness + baseX;
            vertices[vectorsOffset + 1] = m_leftNormal.y * leftBorderThickness + baseY;
            vectorsOffset += 2;
            if (m_colorProvider != null) {
                vertices[vectorsOffset] = m_colorProvider.getBorderColor();
                vectorsOffset += 1;
            }
            if (m_uvProvider != null) {
                vertices[vectorsOffset + 0] = m_uvProvider.getU(true, true);
                vertices[vectorsOffset + 1] = m_uvProvider.getV();
                vectorsOffset += 2;
            }

            // right border vertex
            float rightBorderThickness = m_rightThickness + m_borderThickness;
            vertices[vectorsOffset + 0] = m_rightNormal.x * rightBorderThickness + baseX;
            vertices[vectorsOffset + 1] = m_rightNormal.y * rightBorderThickness + baseY;
            vectorsOffset += 2;
            if (m_colorProvider != null) {
                vertices[vectorsOffset] = m_colorProvider.getBorderColor();
                vectorsOffset += 1;
            }
            if (m_uvProvider != null) {
                vertices[vectorsOffset + 0] = m_uvProvider.getU(false, true);
                vertices[vectorsOffset + 1] = m_uvProvider.getV();
                vectorsOffset += 2;
            }
        }

        return vectorsOffset;
    }
}
