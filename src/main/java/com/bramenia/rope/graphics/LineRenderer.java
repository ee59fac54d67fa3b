/*
 * Draws a thick 2D polyline as one indexed triangle mesh, using a LineGenerator that it sets up
 * with a single packed color and a border. The constructor sizes the vertex and index arrays for
 * all points, builds the indices once and creates the mesh, but the vertex positions are written
 * only by refresh. setPointsCount limits drawing to the first points by uploading fewer indices.
 * Each draw multiplies the camera, batch and optional local transforms and renders the mesh with
 * its shader.
 */
package com.bramenia.rope.graphics;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.utils.Preconditions;

/**
 * Renders a 2d line mesh built by LineGenerator.
 */
public class LineRenderer implements Disposable {

    /**
     * Held by reference, so changes the caller makes to the array show up on the next refresh.
     */
    private float[] m_points;
    /**
     * Number of leading points drawn, from 1 up to points.length / 2.
     */
    private int m_pointsCount;

    private final LineGenerator m_generator;

    private float[] m_vertices;
    private short[] m_indices;
    private Mesh m_mesh;

    private Matrix4 m_projectTransform;
    private Matrix4 m_worldTransform;

    private ShaderProgram m_shader;

    public LineRenderer(IAssetProvider assetProvider,
            float[] points,
            boolean loop,
            Color color,
            float leftThickness,
            float rightThickness,
            float borderThickness) {

        Preconditions.checkNotNull(assetProvider);
        Preconditions.checkNotNull(points);
        // Coordinates come in x, y pairs, so the length must be even and non-zero.
        Preconditions.checkArgument(points.length != 0 && points.length % 2 == 0);
        Preconditions.checkNotNull(color);
        Preconditions.checkArgument(leftThickness >= 0);
        Preconditions.checkArgument(rightThickness >= 0);
        // A positive border is required, so every point has four vertices, and the mesh and index
        // sizes rely on that.
        Preconditions.checkArgument(borderThickness > 0);

        m_points = points;
        m_pointsCount = points.length / 2;

        float baseColor = Color.toFloatBits(color.r, color.g, color.b, color.a);
        // The border color has the same RGB with alpha 0, so the border fades out towards its
        // outer edge.
        float borderColor = Color.toFloatBits(color.r, color.g, color.b, 0);
        LineGenerator.IColorProvider colorProvider  = new ColorProvider(baseColor, borderColor);

        // gen vertices
        m_generator = new LineGenerator();
        m_generator.setLoop(loop);
        m_generator.setLeftThickness(leftThickness);
        m_generator.setRightThickness(rightThickness);
        m_generator.setBorderThickness(borderThickness);
        m_generator.setColorProvider(colorProvider);

        // Example: 4 points give 16 vertices of 3 floats (position and packed color), so an array
        // of 48 floats.
        final int verticesCount = m_generator.calculateVerticesCount(m_pointsCount);
        final int verticesArraySize = m_generator.calculateVerticesArraySize(verticesCount);
        m_vertices = new float[verticesArraySize];

        // gen indices
        final int indicesCount = m_generator.calculateIndicesCount(m_pointsCount);
        m_indices = new short[indicesCount];
        // Indices cover all points once; setPointsCount later uploads only a leading part of them.
        m_generator.generateIndices(m_indices, 0, m_pointsCount, 0);

        // gen mesh
        m_mesh = new Mesh(false, verticesCount, indicesCount,
                new VertexAttribute(VertexAttributes.Usage.Position, 2, ShaderProgram.POSITION_ATTRIBUTE),
                new VertexAttribute(VertexAttributes.Usage.ColorPacked, 4, ShaderProgram.COLOR_ATTRIBUTE));

        // The vertex array holds only zeros at this point, so nothing visible is drawn until
        // refresh is called.
        m_mesh.setVertices(m_vertices);
        m_mesh.setIndices(m_indices);

        // gl2.0 caches
        m_projectTransform = new Matrix4();
        m_worldTransform = new Matrix4();

        m_shader = assetProvider.getShader("line_renderer");
    }

    /**
     * Recomputes vertices for the first m_pointsCount points only; the rest of the array keeps its
     * earlier values.
     */
    public void refresh() {
        // force update vertices
        m_generator.generateVertices(m_vertices, 0, m_points, m_pointsCount);
        m_mesh.setVertices(m_vertices);
    }

    public void draw(Batch batch, Matrix4 localTransform, Camera camera) {

        drawGL20(batch, localTransform, camera);
    }

    public void drawGL20(Batch batch, Matrix4 localTransform, Camera camera) {

        // World transform is the batch transform followed by the optional local transform.
        m_worldTransform.set(batch.getTransformMatrix());

        if(localTransform != null) {
            m_worldTransform.mul(localTransform);
        }

        m_projectTransform.set(camera.combined).mul(m_worldTransform);

        // The mesh is drawn directly with the line shader, and passing null afterwards hands the
        // batch back its default shader.
        batch.setShader(m_shader);

        m_shader.setUniformMatrix("u_projTrans", m_projectTransform);

        m_mesh.render(m_shader, GL20.GL_TRIANGLES);

        batch.setShader(null);
    }

    /**
     * Only the uploaded index count changes here; vertices are not rebuilt, so refresh is needed
     * after the points change. Example: 5 open points give 4 segments × 18 = 72 indices.
     */
    public void setPointsCount(int pointsCount) {
        assert(pointsCount > 0 && pointsCount <= m_points.length / 2);
        if (m_pointsCount == pointsCount) {
            return;
        }

        m_pointsCount = pointsCount;
        final int indicesCount = m_generator.calculateIndicesCount(m_pointsCount);
        m_mesh.setIndices(m_indices, 0, indicesCount);
    }

    public int getPointsCount() {
        return m_pointsCount;
    }

    @Override
    public void dispose() {
        m_mesh.dispose();
    }

    /**
     * Returns the same two packed colors for every vertex.
     */
    private static class ColorProvider implements LineGenerator.IColorProvider {

        private final float m_baseColor;
        private final float m_borderColor;

        public ColorProvider(float baseColor, float borderColor) {
            m_baseColor = baseColor;
            m_borderColor = borderColor;
        }

        @Override
        public float getBaseColor() {
            return m_baseColor;
        }

        @Override
        public float getBorderColor() {
            return m_borderColor;
        }
    }
}
