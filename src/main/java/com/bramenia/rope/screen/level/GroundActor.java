/*
 * Builds, draws and gives physics to the level ground. Each added region becomes a textured
 * triangle mesh, one line renderer per border outline, and chain fixtures on one shared static
 * body, and electric segments also get child track actors. A single sensor body, slightly larger
 * than the ball, is shared by those track actors and follows the ball on every act. Drawing
 * renders the meshes outside the sprite batch with the texture shader, then the border lines, then
 * the children, and dispose frees the meshes and line renderers.
 */
package com.bramenia.rope.screen.level;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.graphics.LineRenderer;
import com.bramenia.rope.model.LevelThemeInfo;
import com.bramenia.rope.physics.PhysBody;
import com.bramenia.rope.physics.PhysFixture;
import com.bramenia.rope.physics.PhysWorld;
import com.bramenia.rope.screen.level.loader.data.GroundBorder;
import com.bramenia.rope.screen.level.loader.data.GroundBorderSegment;
import com.bramenia.rope.screen.level.loader.data.GroundRegion;
import com.bramenia.rope.screen.level.loader.data.GroundType;
import com.bramenia.rope.utils.BodyBuilder;
import com.bramenia.rope.utils.BodyUtils;
import com.bramenia.rope.utils.FixtureBuilder;
import com.bramenia.rope.utils.Preconditions;

public class GroundActor extends Group implements Disposable, BallActor.IRopeCatcher {
    private final IAssetProvider m_assetProvider;
    private final BallActor m_ball;
    private final Color m_borderColor;
    private final float m_borderThickness;
    private final Texture m_texture;
    /**
     * One mesh per added region, drawn in insertion order and released in dispose.
     */
    private final Array<Mesh> m_regionsMeshes;
    /**
     * Flat list holding a renderer for every border of every region added so far.
     */
    private final Array<LineRenderer> m_borderLineRenderers;
    /**
     * Static body that carries the chain fixtures of all regions; its user data is this actor, so
     * code holding the body can reach the ground actor.
     */
    private final PhysBody m_body;
    /**
     * Sensor body shared by every electric track actor; act keeps it centered on the ball.
     */
    private final PhysBody m_electricSensorBody;
    private final ShaderProgram m_textureShader;

    public GroundActor(IAssetProvider assetProvider,
                       PhysWorld world, BallActor ball, LevelThemeInfo theme, float borderThickness)
    {
        Preconditions.checkNotNull(world);
        Preconditions.checkNotNull(ball);
        Preconditions.checkNotNull(theme);
        Preconditions.checkArgument(borderThickness > 0.0f);

        m_assetProvider = assetProvider;
        m_ball = ball;

        m_borderColor = theme.borderColor;
        m_borderThickness = borderThickness;

        m_texture = assetProvider.getCommonTexture(theme.groundTexture);
        // Repeat wrapping lets texture coordinates outside 0..1 tile the ground texture across
        // large regions; createMeshVertices relies on this.
        m_texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        m_texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        m_regionsMeshes = new Array<Mesh>();
        m_borderLineRenderers = new Array<LineRenderer>();

        m_body = BodyBuilder.start(world)
                            .staticBody()
                            .userData(this)
                            .build();

        // The sensor radius is the ball's circle radius plus 0.2, so a ball of radius 0.5 gives
        // 0.7 and the sensor reaches just past the ball's surface.
        final float sensorRadius = BodyUtils.getCirlceBodyRadius(m_ball.getBody()) + 0.2f;
        m_electricSensorBody = ElectricTrackActor.createSensorBody(world, sensorRadius);

        m_textureShader = assetProvider.getShader("texture");
    }

    @Override
    public Vector2 firstStageCatchRope(PhysFixture fixture, Vector2 from, Vector2 point) {
        // The rope attaches to the ground exactly at the reported point, with no adjustment.
        return point;
    }

    @Override
    public boolean secondStageCatchRope(PhysFixture fixture) {
        // Every ground fixture accepts the rope.
        return true;
    }

    /**
     * @param groundRegion non-null ground region to add
     */
    public void addRegion(GroundRegion groundRegion) {
        Preconditions.checkNotNull(groundRegion);

        // Each call only appends, so adding the same region twice duplicates its mesh, outlines
        // and fixtures.
        Mesh regionMesh = createRegionMesh(groundRegion);
        m_regionsMeshes.add(regionMesh);

        Array<LineRenderer> borderRenderers = createBorderRenderers(groundRegion);
        m_borderLineRenderers.addAll(borderRenderers);

        createBorderFixtures(groundRegion);
    }

    /**
     * @param region not null region to create body fixtures
     */
    private void createBorderFixtures(GroundRegion region) {
        assert region != null;

        Array<GroundBorder> borders = region.borders;
        final int borderCount = borders.size;
        for (int i = 0; i < borderCount; ++i) {
            GroundBorder border = borders.get(i);

            Array<GroundBorderSegment> segments = border.segments;

            final int segmentsCount = segments.size;
            // A border made of a single segment becomes a closed chain. When a border has several
            // segments, each one becomes its own open chain, so each can be checked for its own
            // type below.
            final boolean loop = (segmentsCount == 1);
            for (int j = 0; j < segmentsCount; ++j) {
                GroundBorderSegment segment = segments.get(j);

                Vector2[] segmentVertices = region.getBorderSegmentVerticesVectorArray(segment, 0.0068421056f);

                // Every segment becomes a separate chain fixture on the shared static body, tagged
                // with the ground collision category.
                PhysFixture segmentFixture = FixtureBuilder.start(m_body)
                                                           .friction(0.37f)
                                                           .categoryBits(CollisionCategories.GROUND)
                                                           .buildChain(segmentVertices, loop);

                if (segment.type == GroundType.Electric) {
                    // electric segments get their own track actor
                    ElectricTrackActor electricActor = new ElectricTrackActor(
                                    m_assetProvider, segmentFixture, m_ball, m_electricSensorBody);
                    // As a child, the track actor is updated by super.act and drawn by super.draw
                    // after the ground itself.
                    addActor(electricActor);
                }
            } // for segments
        } // for borders
    }

    /**
     * @param region not null ground region for creating renderers
     * @return renderers
     */
    private Array<LineRenderer> createBorderRenderers(GroundRegion region) {
        Preconditions.checkNotNull(region);

        Array<GroundBorder> borders = region.borders;
        Array<LineRenderer> renderers = new Array<LineRenderer>(borders.size);
        for (int i = 0; i < borders.size; ++i) {
            GroundBorder border = borders.get(i);

            // For drawing, the whole border forms one continuous outline, unlike the physics
            // chains, which are split per segment.
            float[] borderVertices = region.getBorderVerticesFloatArray(border, 1.0f);
            LineRenderer borderRenderer = new LineRenderer(m_assetProvider, borderVertices, true,
                                                           m_borderColor, m_borderThickness,
                                                           0.0f, 2.0f);
            // Refreshed once at creation; nothing in this class calls refresh again.
            borderRenderer.refresh();

            renderers.add(borderRenderer);
        }

        return renderers;
    }

    /**
     * @param region not null ground region
     * @return non-null mesh for region
     */
    private static Mesh createRegionMesh(GroundRegion region) {
        assert region != null;

        Array<Vector2> vertices = region.vertices;
        float[] meshVertices = createMeshVertices(vertices);
        final int verticesCount = vertices.size;

        short[] indices  = region.indices;
        final int indicesCount = indices.length;

        // The mesh is static and sized exactly for the region. Its two position floats and two
        // texture floats per vertex match the four-float stride written by createMeshVertices. The
        // region's index array is used as a triangle list in draw.
        Mesh mesh = new Mesh(true, verticesCount, indicesCount,
                             new VertexAttribute(Usage.Position,
                                                 2, ShaderProgram.POSITION_ATTRIBUTE),
                             new VertexAttribute(Usage.TextureCoordinates,
                                                 2, "a_texCoord"));
        mesh.setVertices(meshVertices);
        mesh.setIndices(indices);

        return mesh;
    }

    /**
     * @param vertices not null collection of vertices
     * @return interleaved position and texture coordinates
     */
    private static float[] createMeshVertices(Array<Vector2> vertices) {
        final int verticesCount = vertices.size;
        // Four floats per vertex, in the order x, y, u, v.
        float[] out = new float[verticesCount * 4];
        for (int i = 0; i < verticesCount; ++i) {
            Vector2 vertex = vertices.get(i);
            final int outIndex = i * 4;
            // position
            out[outIndex + 0] = vertex.x;
            out[outIndex + 1] = vertex.y;
            // texture coords
            out[outIndex + 2] = vertex.x * 0.001f;
            out[outIndex + 3] = vertex.y * 0.001f;
        }
        return out;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        Vector2 ballPosition = m_ball.getBody().getPosition();
        // Runs after the children have acted; only the ball's position is copied, and rotation is
        // set to 0.
        m_electricSensorBody.setTransform(ballPosition, 0);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Pending sprites must reach the screen first, because the meshes below render directly
        // through GL rather than through the batch.
        batch.flush();

        Matrix4 projection = batch.getProjectionMatrix();

        // The bound texture is sampled by the shader through u_texture, which is set to unit 0
        // below.
        m_texture.bind();

        // Setting the shader on the batch makes it the active program before its uniforms are set.
        // The projection is taken from the batch, so the meshes use the same view as the rest of
        // the stage.
        batch.setShader(m_textureShader);
        m_textureShader.setUniformMatrix("u_projTrans", projection);
        m_textureShader.setUniformi("u_texture", 0);

        for (int i = 0; i < m_regionsMeshes.size; ++i) {
            Mesh mesh = m_regionsMeshes.get(i);
            mesh.render(m_textureShader, GL20.GL_TRIANGLES);
        }

        // Restores the batch's default shader before the line renderers and child actors draw.
        batch.setShader(null);


        Camera camera = getStage().getCamera();

        for (int i = 0; i < m_borderLineRenderers.size; ++i) {
            LineRenderer borderRenderer = m_borderLineRenderers.get(i);
            // Outlines draw after the meshes, so they sit on top of the ground fill.
            borderRenderer.draw(batch, null, camera);
        }

        // Children, the electric track actors, are drawn last.
        super.draw(batch, parentAlpha);
    }

    @Override
    public void dispose() {
        // The texture and shader obtained from the asset provider are not disposed here.
        for (int i = 0; i < m_regionsMeshes.size; ++i) {
            Mesh mesh = m_regionsMeshes.get(i);
            mesh.dispose();
        }

        for (int i = 0; i < m_borderLineRenderers.size; ++i) {
            LineRenderer borderRenderer = m_borderLineRenderers.get(i);
            borderRenderer.dispose();
        }
    }

}
