/*
 * Draws three discharges from a shown ball's origin to a fixed trap point, using its own
 * ElectricityRenderer. show and hide must alternate, and each enforces this with a precondition.
 * The discharges are created lazily on the first act after a show and reused from then on. hide
 * removes them from the renderer, and act restores them whenever the renderer holds none. Each act
 * moves their start points to the ball. End points are copied from the trap position once, at
 * creation.
 */
package com.bramenia.rope.screen.level;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.graphics.ElectricityRenderer;
import com.bramenia.rope.utils.ActorUtils;
import com.bramenia.rope.utils.Preconditions;

class ElectricityHelper implements Disposable {
    public ElectricityHelper(IAssetProvider assetProvider, Vector2 trapPosition) {
        Preconditions.checkNotNull(assetProvider);
        Preconditions.checkNotNull(trapPosition);

        TextureAtlas.AtlasRegion electricDischargeTexture = assetProvider.getCommonTextureAtlas().findRegion("electric_discharge");
        Pixmap electricNoisePixmap = assetProvider.getPixmap("electric_noise.png");
        // Point budget of 30 * 3 + 3 = 93: the maximum segments of all three discharges plus one
        // point per discharge.
        m_electricityRenderer = new ElectricityRenderer(assetProvider, electricDischargeTexture, electricNoisePixmap, MAX_DISCHARGE_SEGMENTS_COUNT * DISCHARGES_COUNT + DISCHARGES_COUNT);

        m_trapPosition = trapPosition;
    }

    public void draw(Batch batch, Camera camera) {
        m_electricityRenderer.update(camera);
        m_electricityRenderer.draw(batch, camera);
    }

    /**
     * The renderer advances on every call, even when no ball is shown.
     */
    public void act(float delta) {
        if (m_ball != null) {
            if (m_discharges == null) {
                m_discharges = createDischarges(m_electricityRenderer, m_trapPosition);
            }

            // A renderer holding no discharges, as after hide, gets the set restored.
            if (m_electricityRenderer.getDischargesCount() <= 0) {
                m_electricityRenderer.restoreDischarges(m_discharges);
            }

            // Reads the ball's origin into the shared static m_tmp.
            Vector2 ballPosition = ActorUtils.getOriginPosition(m_ball, m_tmp);
            updateDischargesStartPoint(m_discharges, ballPosition);
        }

        m_electricityRenderer.act(delta);
    }

    private static void updateDischargesStartPoint(Array<ElectricityRenderer.IDischarge> discharges, Vector2 startPoint) {
        assert discharges != null;
        assert startPoint != null;

        for (int i = 0; i < discharges.size; ++i) {
            ElectricityRenderer.IDischarge discharge = discharges.get(i);
            discharge.getStartPoint().set(startPoint);
        }
    }

    @Override
    public void dispose() {
        m_electricityRenderer.dispose();
    }

    public void show(BallActor ball) {
        Preconditions.checkState(m_ball == null);
        m_ball = ball;
    }

    public void hide() {
        Preconditions.checkState(m_ball != null);
        m_ball = null;
        if (m_discharges != null) {
            m_electricityRenderer.removeDischarges(m_discharges);
        }
    }

    /**
     * Step 10 with 2 to 30 segments, plus noise values equal to the track's chain discharge
     * settings.
     */
    private static Array<ElectricityRenderer.IDischarge> createDischarges(ElectricityRenderer renderer, Vector2 endPoint) {
        assert renderer != null;
        assert endPoint != null;

        ElectricityRenderer.IDischargeFragmentationPolity fragmentationPolicy = new ElectricityRenderer.StepFragmentationPolicy(10, 2, MAX_DISCHARGE_SEGMENTS_COUNT);

        Array<ElectricityRenderer.IDischarge> discharges = new Array<ElectricityRenderer.IDischarge>(DISCHARGES_COUNT);
        for (int i = 0; i < DISCHARGES_COUNT; ++i) {
            ElectricityRenderer.IDischarge discharge = renderer.createDischarge(fragmentationPolicy);
            discharge.setNoiseAmplitude(45);
            discharge.setNoiseSpeed(55);
            // The end point is copied with set, so later changes to the trap vector are not picked
            // up.
            discharge.getEndPoint().set(endPoint);
            discharges.add(discharge);
        }

        return discharges;
    }

    private static final int MAX_DISCHARGE_SEGMENTS_COUNT = 30;
    private static final int DISCHARGES_COUNT = 3;
    private static final Vector2 m_tmp = new Vector2();
    private final ElectricityRenderer m_electricityRenderer;
    private final Vector2 m_trapPosition;
    private Array<ElectricityRenderer.IDischarge> m_discharges;
    private BallActor m_ball;
}
