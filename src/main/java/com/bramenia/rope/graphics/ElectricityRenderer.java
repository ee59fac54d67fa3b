/*
 * Renders animated electric discharges as textured line strips packed into one shared mesh.
 * Callers create or restore discharges and move them by mutating the vectors from getStartPoint
 * and getEndPoint. Each frame they call act to scroll the noise, then update with the camera to
 * rebuild geometry for discharges near the view, then draw. Each discharge places evenly spaced
 * points between its endpoints and pushes them sideways by a value read from a noise pixmap. A
 * sine taper keeps both ends fixed. A fragmentation policy picks the number of segments.
 */
package com.bramenia.rope.graphics;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.utils.CameraUtils;
import com.bramenia.rope.utils.Preconditions;

public class ElectricityRenderer implements Disposable {
    private final TextureRegion m_dischargeTexture;
    private final Pixmap m_noisePixmap;
    private final Array<Discharge> m_discharges;

    /**
     * The generator is configured once for open strips, 10 units to each side and no border, so
     * every discharge shares the same width and UV layout.
     */
    private final LineGenerator m_lineGenerator;
    private final float[] m_vertices;
    private final short[] m_indices;
    private final Mesh m_mesh;
    private Matrix4 m_projTransform;
    private ShaderProgram m_shader;

    public ElectricityRenderer(IAssetProvider assetProvider, TextureRegion dischargeTexture, Pixmap noisePixmap,
                               int maxPointsCount) {
        Preconditions.checkNotNull(assetProvider);
        Preconditions.checkNotNull(dischargeTexture);
        Preconditions.checkNotNull(noisePixmap);
        Preconditions.checkArgument(maxPointsCount > 0);

        m_dischargeTexture = dischargeTexture;
        m_noisePixmap = noisePixmap;
        m_discharges = new Array<Discharge>();

        final LineGenerator.IUVProvider uvProvider = new UVProvider(dischargeTexture);

        m_lineGenerator = new LineGenerator();
        m_lineGenerator.setLoop(false);
        m_lineGenerator.setUVProvider(uvProvider);
        m_lineGenerator.setBorderThickness(0);
        m_lineGenerator.setLeftThickness(10);
        m_lineGenerator.setRightThickness(10);

        // Buffers are sized for maxPointsCount points in total, and update writes every visible
        // discharge into them back to back, so the combined points of visible discharges must fit
        // that capacity.
        final int maxVerticesCount = m_lineGenerator.calculateVerticesCount(maxPointsCount);
        final int verticesArraySize = m_lineGenerator.calculateVerticesArraySize(maxVerticesCount);
        m_vertices = new float[verticesArraySize];

        final int maxIndicesCount = m_lineGenerator.calculateIndicesCount(maxPointsCount);
        m_indices = new short[maxIndicesCount];

        // Usage.Position is the position attribute, Usage.TextureCoordinates the texture coordinates
        m_mesh = new Mesh(false, maxVerticesCount, maxIndicesCount,
                new VertexAttribute(Usage.Position, 2, "a_position"),
                new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord"));

        m_projTransform = new Matrix4();
        // The shader is looked up by name from the asset provider and is not disposed by this
        // class.
        m_shader = assetProvider.getShader("texture");
    }

    /**
     * The cast means only objects made by createDischarge are accepted. Nothing checks for
     * duplicates, so a discharge added twice is acted on and drawn twice.
     */
    public void restoreDischarge(IDischarge discharge) {
        assert discharge != null;
        assert discharge instanceof Discharge;
        m_discharges.add((Discharge) discharge);
    }

    public void restoreDischarges(Array<IDischarge> discharges) {
        Preconditions.checkNotNull(discharges);

        for (int i = 0; i < discharges.size; ++i) {
            final IDischarge discharge = discharges.get(i);
            restoreDischarge(discharge);
        }
    }

    /**
     * The new discharge shares this renderer's noise pixmap and is registered immediately, so it
     * takes part in the next act, update and draw.
     */
    public IDischarge createDischarge(IDischargeFragmentationPolity fragmentationPolicy) {
        final Discharge discharge = new Discharge(fragmentationPolicy, m_noisePixmap);
        m_discharges.add(discharge);
        return discharge;
    }

    public void removeDischarge(IDischarge discharge) {
        assert discharge != null;
        assert discharge instanceof Discharge;
        // Matching is by identity, and only the first occurrence is removed.
        m_discharges.removeValue((Discharge) discharge, true);
    }

    public void removeDischarges(Array<IDischarge> discharges) {
        Preconditions.checkNotNull(discharges);

        for (int i = 0; i < discharges.size; ++i) {
            final IDischarge discharge = discharges.get(i);
            removeDischarge(discharge);
        }
    }

    public int getDischargesCount() {
        return m_discharges.size;
    }

    public IDischarge getDischarge(int index) {
        return m_discharges.get(index);
    }

    /**
     * Only advances each discharge's noise row; geometry does not change until update runs.
     */
    public void act(float delta) {
        for (int i = 0; i < m_discharges.size; ++i) {
            final Discharge discharge = m_discharges.get(i);
            discharge.act(delta);
        }
    }

    /**
     * Rebuilds the whole mesh from scratch. The three offsets track how far the vertex and index
     * arrays are filled and how many points earlier strips used, so each strip's indices are built
     * relative to the points already written.
     */
    public void update(Camera camera) {
        int verticesOffset = 0;
        int indicesOffset = 0;
        int pointsOffset = 0;

        for (int i = 0; i < m_discharges.size; ++i) {
            final Discharge discharge = m_discharges.get(i);

            final Vector2 startPoint = discharge.getStartPoint();
            final Vector2 endPoint = discharge.getEndPoint();
            final float hitMargin = discharge.getNoiseAmplitude();
            // The endpoint rectangle is widened by the noise amplitude because displaced points
            // can stray that far off the straight line. A discharge that fails the test keeps its
            // old points and is left out of the mesh.
            if (CameraUtils.hitTestRect(camera, startPoint.x, startPoint.y, endPoint.x, endPoint.y, hitMargin)) {
                discharge.update();

                final float[] points = discharge.getPoints();
                final int pointsCount = discharge.getPointsCount();

                verticesOffset = m_lineGenerator.generateVertices(m_vertices, verticesOffset, points, pointsCount);
                indicesOffset = m_lineGenerator.generateIndices(m_indices, indicesOffset, pointsCount, pointsOffset);
                pointsOffset += pointsCount;
            }
        }

        // Only the filled prefix is uploaded; with nothing visible both counts are zero and the
        // mesh draws nothing.
        m_mesh.setVertices(m_vertices, 0, verticesOffset);
        m_mesh.setIndices(m_indices, 0, indicesOffset);
    }

    /**
     * The texture is bound to the active unit, which u_texture is set to 0 to match. The
     * projection is the camera's combined matrix times the batch transform. Resetting the shader
     * to null afterwards returns the batch to its default shader.
     */
    public void draw(Batch batch, Camera camera) {
        m_dischargeTexture.getTexture().bind();
        final Matrix4 transform = batch.getTransformMatrix();
        m_projTransform.set(camera.combined).mul(transform);
        batch.setShader(m_shader);
        m_shader.setUniformMatrix("u_projTrans", m_projTransform);
        m_shader.setUniformi("u_texture", 0);
        m_mesh.render(m_shader, GL20.GL_TRIANGLES);
        batch.setShader(null);
    }

    @Override
    public void dispose() {
        // Only the mesh is released; the texture, pixmap and shader stay with whoever supplied
        // them.
        m_mesh.dispose();
    }

    private static class Discharge implements IDischarge {
        /**
         * Static scratch vector shared by every Discharge instance.
         */
        private static final Vector2 m_tmp = new Vector2();
        private final IDischargeFragmentationPolity m_fragmentationPolicy;
        private final Pixmap m_noisePixmap;
        private final float[] m_points;
        private int m_pointsCount;
        /**
         * Kept as a float so small per-frame advances accumulate; it is truncated to an int only
         * when sampling a row.
         */
        private float m_noiseRowIndex;
        private int m_noiseColumnOffset;
        private float m_noiseAmplitude = 100;
        private float m_noiseSpeed = 10;
        private final Vector2 m_startPoint = new Vector2();
        private final Vector2 m_endPoint = new Vector2();

        public Discharge(IDischargeFragmentationPolity fragmentationPolicy, Pixmap noisePixmap) {
            assert fragmentationPolicy != null;
            assert noisePixmap != null;

            m_fragmentationPolicy = fragmentationPolicy;
            m_noisePixmap = noisePixmap;

            // N segments need N + 1 points, two floats each, so the buffer fits the policy's
            // largest segment count.
            final int maxPointsCount = m_fragmentationPolicy.getMaxSegmentsCount() + 1;
            m_points = new float[maxPointsCount * 2];

            final int noiseHeight = noisePixmap.getHeight();
            // Random starting row and column make discharges created from the same pixmap flicker
            // differently.
            m_noiseRowIndex = MathUtils.random(0, noiseHeight - 1);

            final int noiseWidth = noisePixmap.getWidth();
            m_noiseColumnOffset = MathUtils.random(0, noiseWidth - 1);
        }

        @Override
        public IDischargeFragmentationPolity getFragmentationPolity() {
            return m_fragmentationPolicy;
        }

        @Override
        public Vector2 getStartPoint() {
            return m_startPoint;
        }

        @Override
        public Vector2 getEndPoint() {
            return m_endPoint;
        }

        @Override
        public float getNoiseAmplitude() {
            return m_noiseAmplitude;
        }

        @Override
        public void setNoiseAmplitude(float value) {
            assert value >= 0;
            m_noiseAmplitude = value;
        }

        @Override
        public float getNoiseSpeed() {
            return m_noiseSpeed;
        }

        @Override
        public void setNoiseSpeed(float value) {
            m_noiseSpeed = value;
        }

        public float[] getPoints() {
            return m_points;
        }

        public int getPointsCount() {
            return m_pointsCount;
        }

        public void act(float delta) {
            // Wraps the row within the pixmap height. For example, with height 64, row 60, speed
            // 10 and delta 0.5, the row becomes 65 % 64 = 1.
            m_noiseRowIndex = (m_noiseRowIndex + m_noiseSpeed * delta) % m_noisePixmap.getHeight();
        }

        public void update() {
            // The segment count is recomputed from the current length on every update, so the
            // point count can change between frames within the policy's bounds.
            final float len = m_endPoint.dst(m_startPoint);
            final int segmentsCount = m_fragmentationPolicy.getSegmentsCount(len);
            m_pointsCount = segmentsCount + 1;

            final float dx = m_endPoint.x - m_startPoint.x;
            final float dy = m_endPoint.y - m_startPoint.y;

            final float stepX = dx / segmentsCount;
            final float stepY = dy / segmentsCount;

            float currentX = m_startPoint.x;
            float currentY = m_startPoint.y;

            // m_tmp is shared, so leftNormal is only valid until another user of m_tmp runs.
            final Vector2 leftNormal = m_tmp;
            // The left normal is the direction vector rotated 90 degrees counterclockwise and
            // normalized, so every point is displaced perpendicular to the discharge.
            leftNormal.set(-dy, dx).nor();

            for (int i = 0; i < m_pointsCount; ++i) {
                // Runs from 0 at the start point to 1 at the end point.
                final float offset = (float) i / (m_pointsCount - 1);

                // Spreads the points across the pixmap width, then shifts by the per-discharge
                // column offset with wraparound. For example, with width 256 and offset 0.5 the
                // raw column is 127, and with column offset 200 the result is (200 + 127) % 256 =
                // 71.
                final int noiseColumnIndexRaw = (int)((m_noisePixmap.getWidth() - 1) * offset);
                final int noiseColumnIndex = (m_noiseColumnOffset + noiseColumnIndexRaw) % m_noisePixmap.getWidth();
                final int noiseColor = m_noisePixmap.getPixel(noiseColumnIndex, (int) m_noiseRowIndex);
                // Takes the byte at bits 16 to 23 of the pixel value and maps 0..255 to -1..1, so
                // 0 gives -1, 255 gives 1 and 128 gives about 0.004.
                final float normalizedNoise = (((noiseColor & 0x00FF0000) >>> 16) / 255.0f) * 2.0f - 1.0f;

                // sin(0) and sin(pi) are 0, so the endpoints stay exactly on the start and end
                // points while the midpoint gets the full amplitude.
                final float noiseScale = (float) Math.sin(offset * Math.PI);
                final float noise = m_noiseAmplitude * normalizedNoise * noiseScale;

                final int pointsOffset = i * 2;
                m_points[pointsOffset] = currentX + leftNormal.x * noise;
                m_points[pointsOffset + 1] = currentY + leftNormal.y * noise;

                // Positions advance by a fixed step, so the undisplaced points are evenly spaced
                // along the straight line.
                currentX += stepX;
                currentY += stepY;
            }
        }
    }

    /**
     * Maps the left edge of the strip to the region's U and the right edge to U2, with a single V.
     * This stretches the region across the strip's width; isBorder is ignored.
     */
    private static class UVProvider implements LineGenerator.IUVProvider {
        private final TextureRegion m_region;

        public UVProvider(TextureRegion region) {
            assert region != null;
            m_region = region;
        }

        @Override
        public float getU(boolean left, boolean isBorder) {
            return left ? m_region.getU() : m_region.getU2();
        }

        @Override
        public float getV() {
            return m_region.getV();
        }
    }

    /**
     * getMaxSegmentsCount sizes a discharge's point buffer once at construction, so
     * getSegmentsCount must never return more than it.
     */
    public interface IDischargeFragmentationPolity {
        int getMaxSegmentsCount();
        int getSegmentsCount(float dischargeLen);
    }

    public interface IDischarge {
        IDischargeFragmentationPolity getFragmentationPolity();
        Vector2 getStartPoint();
        Vector2 getEndPoint();
        float getNoiseAmplitude();
        void setNoiseAmplitude(float value);
        float getNoiseSpeed();
        void setNoiseSpeed(float value);
    }

    /**
     * Always uses the same segment count regardless of length.
     */
    public static class FixedFragmentationPolicy implements IDischargeFragmentationPolity {
        private final int m_segmentsCount;

        public FixedFragmentationPolicy(int segmentsCount) {
            m_segmentsCount = segmentsCount;
        }

        @Override
        public int getMaxSegmentsCount() {
            return m_segmentsCount;
        }

        @Override
        public int getSegmentsCount(float dischargeLen) {
            return m_segmentsCount;
        }
    }

    public static class StepFragmentationPolicy implements IDischargeFragmentationPolity {
        private final float m_step;
        private final int m_minSegmentsCount;
        private final int m_maxSegmentsCount;

        public StepFragmentationPolicy(float step, int minSegmentsCount, int maxSegmentsCount) {
            assert step > 0.0f;
            assert minSegmentsCount > 0.0f;
            assert maxSegmentsCount > minSegmentsCount;

            m_step = step;
            m_minSegmentsCount = minSegmentsCount;
            m_maxSegmentsCount = maxSegmentsCount;
        }

        @Override
        public int getMaxSegmentsCount() {
            return m_maxSegmentsCount;
        }

        @Override
        public int getSegmentsCount(float dischargeLen) {
            // Roughly one segment per step of length, clamped. For example, with step 20, min 2
            // and max 10, a length of 75 gives 3, a length of 500 gives 25 clamped to 10, and a
            // length of 10 gives 0 raised to 2.
            return MathUtils.clamp((int) (dischargeLen / m_step), m_minSegmentsCount, m_maxSegmentsCount);
        }
    }
}
