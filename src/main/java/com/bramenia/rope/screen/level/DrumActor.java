/*
 * A large spinning wheel that the rope can catch. The constructor sizes a 732-unit square actor
 * and builds a kinematic body that turns at the level's angular velocity, with a fixture outline
 * taken from the asset provider by name. draw temporarily multiplies the batch transform by this
 * actor's transform. It then draws ten rim segments and eight delimiters around the centre in
 * local coordinates and restores the saved transform. As a rope catcher it takes a rope at any
 * point.
 */
package com.bramenia.rope.screen.level;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.physics.PhysBody;
import com.bramenia.rope.physics.PhysFixture;
import com.bramenia.rope.physics.PhysWorld;
import com.bramenia.rope.screen.level.loader.data.DrumData;
import com.bramenia.rope.utils.ActorUtils;
import com.bramenia.rope.utils.BodyBuilder;
import com.bramenia.rope.utils.FixtureBuilder;
import com.bramenia.rope.utils.Preconditions;

public class DrumActor extends Actor implements BallActor.IRopeCatcher {

    /**
     * Sizes for the delimiter pieces that sit between rim segments.
     */
    private static final float DELIMITER_HEIGHT = 58f;
    private static final float DELIMITER_WIDHT = 56f;

    private static final float SEGMENT_WIDTH = 200f;
    private static final float SEGMENT_HEIGHT = 135f;

    private static final float DIAMETER = 732f;
    private static final float RADIUS = DIAMETER / 2f;
    private static final Vector2 m_tmp = new Vector2();

    /**
     * Reused for each draw: the first holds this actor's transform, and the second holds a copy of
     * the batch transform for restoring.
     */
    private Matrix4 m_localTransform = new Matrix4();
    private Matrix4 m_batchTransform = new Matrix4();

    private final TextureAtlas.AtlasRegion m_segmentTextures[];
    private final TextureAtlas.AtlasRegion m_delimiterTexture;

    public DrumActor(IAssetProvider assetProvider, PhysWorld world, DrumData data) {
        Preconditions.checkNotNull(assetProvider);
        Preconditions.checkNotNull(world);
        Preconditions.checkNotNull(data);

        Vector2 pos = data.position;
        setPosition(pos.x, pos.y);
        setSize(DIAMETER, DIAMETER);

        TextureAtlas atlas = assetProvider.getCommonTextureAtlas();
        m_delimiterTexture = atlas.findRegion("drum_delimiter");
        m_segmentTextures = new TextureAtlas.AtlasRegion[] {
                atlas.findRegion("drum_segment1"),
                atlas.findRegion("drum_segment2"),
                atlas.findRegion("drum_segment3")
        };

        // A kinematic body follows its set angular velocity and is not pushed by collisions.
        PhysBody body = BodyBuilder.start(world)
                .kinematicBody()
                .position(data.position, 0.0068421056f)
                .angularVelocityDeg(data.angularVelocity)
                .userData(this)
                .build();

        FixtureBuilder.start(body)
                .density(1f)
                .friction(0.5f)
                .restitution(0.3f)
                .buildComplex(assetProvider, "drum", 5.0084214f);
    }

    @Override
    public Vector2 firstStageCatchRope(PhysFixture fixture, Vector2 from, Vector2 point) {
        return point;
    }

    @Override
    public boolean secondStageCatchRope(PhysFixture fixture) {
        return true;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        ActorUtils.calculateTransform(this, m_localTransform);
        // getTransformMatrix returns the batch's own matrix, which is changed in place below, so a
        // copy is taken first for restoring.
        m_batchTransform.set(batch.getTransformMatrix());
        Matrix4 currentBatchTransform = batch.getTransformMatrix();
        currentBatchTransform.mul(m_localTransform);
        batch.setTransformMatrix(currentBatchTransform);

        drawSegments(batch);
        drawDelimiters(batch);

        // Restoring the saved matrix keeps this drum's transform from leaking into later draws on
        // the same batch.
        batch.setTransformMatrix(m_batchTransform);
    }

    private void drawSegments(Batch batch) {
        // Twelve 30° slots; slots 0 and 6 (0° and 180°) are left empty, so ten segments are drawn.
        for (int i = 0; i < 12; i++) {
            if (i == 0 || i == 6) {
                continue;
            }

            // For example, i = 3 gives angle π/2 and direction (0, 1), so the segment is centred
            // at (0, 312): posX = -100 and posY = -67.5 + 312 = 244.5.
            float angle = (i / 12f) * MathUtils.PI2;

            Vector2 direction = m_tmp;
            direction.set((float) Math.cos(angle), (float) Math.sin(angle));

            float originX = SEGMENT_WIDTH / 2f;
            float originY = SEGMENT_HEIGHT / 2f;
            float offset = 312f;
            float posX = -originX + direction.x * offset;
            float posY = -originY + direction.y * offset;
            // Subtracting 90° turns each piece so that its local up points outward along its
            // radius; at i = 3 the rotation is 0.
            float rotation = (float) Math.toDegrees(angle) - 90f;

            // The three textures cycle by slot index, so slots 1, 4, 7 and 10 get drum_segment2.
            TextureAtlas.AtlasRegion texture = m_segmentTextures[i % m_segmentTextures.length];
            batch.draw(texture, posX, posY, originX, originY, SEGMENT_WIDTH, SEGMENT_HEIGHT, 1f, 1f, rotation);
        }
    }

    private void drawDelimiters(Batch batch) {
        for (int i = 0; i < 12; i++) {
            // With the 15° shift, these are the slots at 15°, 165°, 195° and 345°, next to the
            // empty segment slots, so eight delimiters are drawn.
            if (i == 0 || i == 11 || i == 6 || i == 5) {
                continue;
            }

            // 0.2617994 rad is 15°, half of a slot, so each delimiter falls between two
            // neighbouring segments.
            float delta = 0.2617994f;
            float angle = (i / 12f) * MathUtils.PI2 + delta;

            Vector2 direction = m_tmp;
            direction.set((float) Math.cos(angle), (float) Math.sin(angle));

            float originX = DELIMITER_WIDHT / 2f;
            float originY = DELIMITER_HEIGHT / 2f;
            float offset = 350.73685f;
            float posX = -originX + direction.x * offset;
            float posY = -originY + direction.y * offset;
            float rotation = (float) Math.toDegrees(angle) - 90f;

            batch.draw(m_delimiterTexture, posX, posY, originX, originY, DELIMITER_WIDHT, DELIMITER_HEIGHT, 1f, 1f, rotation);
        }
    }
}
