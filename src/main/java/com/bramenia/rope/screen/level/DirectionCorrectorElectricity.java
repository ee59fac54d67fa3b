/*
 * Manages the set of animated discharges that links a ball to the direction corrector axis. The
 * renderer is created up front, but the DISCHARGES_COUNT discharges are created on the first
 * enable. Later toggles remove them from the renderer or restore them. setPoints keeps the stored
 * end points and any live discharges in sync, while act and draw pass straight through to the
 * renderer.
 */
package com.bramenia.rope.screen.level;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.graphics.ElectricityRenderer;
import com.bramenia.rope.utils.Preconditions;

class DirectionCorrectorElectricity {

    private static final int DISCHARGES_COUNT = 3;

    private static final int MAX_DISCHARGE_SEGMENTS_COUNT = 30;

    private final ElectricityRenderer m_renderer;

    /**
     * Stays null until the first setEnabled(true); after that it always holds the same discharges.
     */
    private Array<ElectricityRenderer.IDischarge> m_discharges;

    private boolean m_enabled = false;

    /**
     * Remembered ends, so discharges created on the first enable start at the latest points given
     * to setPoints.
     */
    private Vector2 m_startPoint = new Vector2();
    private Vector2 m_endPoint = new Vector2();

    public DirectionCorrectorElectricity(IAssetProvider assetProvider) {
        Preconditions.checkNotNull(assetProvider);

        TextureAtlas.AtlasRegion dischargeTexture = assetProvider.getCommonTextureAtlas().findRegion("electric_discharge");
        Pixmap noisePixmap = assetProvider.getPixmap("electric_noise.png");
        m_renderer = new ElectricityRenderer(assetProvider, dischargeTexture, noisePixmap, 93);
    }

    public void setPoints(Vector2 startPoint, Vector2 endPoint) {
        m_startPoint.set(startPoint);
        m_endPoint.set(endPoint);

        // Before the first enable there are no discharges, and only the stored points are updated.
        if (m_discharges != null) {
            for (int i = 0; i < m_discharges.size; i++) {
                ElectricityRenderer.IDischarge discharge = m_discharges.get(i);

                discharge.getStartPoint().set(startPoint);
                discharge.getEndPoint().set(endPoint);
            }
        }
    }

    public void setEnabled(boolean value) {
        // Repeated calls with the current value do nothing, so discharges are never created,
        // restored or removed twice.
        if (m_enabled != value) {
            m_enabled = value;

            if (m_enabled) {
                if (m_discharges == null) {
                    m_discharges = createDischarges(m_renderer, m_startPoint, m_endPoint);
                } else {
                    m_renderer.restoreDischarges(m_discharges);
                }
            } else {
                // This branch runs only after a true-to-false change, and the earlier enable has
                // already created m_discharges, so it is never null here.
                m_renderer.removeDischarges(m_discharges);
            }
        }
    }

    public boolean getEnabled() {
        return m_enabled;
    }

    public void act(float delta) {
        m_renderer.act(delta);
    }

    public void draw(Batch batch, Camera camera) {
        // The renderer is updated with the camera before drawing on every draw call.
        m_renderer.update(camera);
        m_renderer.draw(batch, camera);
    }

    public void dispose() {
        m_renderer.dispose();
    }

    private static Array<ElectricityRenderer.IDischarge> createDischarges(ElectricityRenderer renderer, Vector2 startPoint, Vector2 endPoint) {
        assert renderer != null;
        assert startPoint != null;
        assert endPoint != null;

        /* create fragmentation policy */
        ElectricityRenderer.IDischargeFragmentationPolity fragmentationPolicy = new ElectricityRenderer.StepFragmentationPolicy(10f, 2, MAX_DISCHARGE_SEGMENTS_COUNT);

        /* create discharges array */
        Array<ElectricityRenderer.IDischarge> discharges = new Array<ElectricityRenderer.IDischarge>(DISCHARGES_COUNT);
        for (int i = 0; i < DISCHARGES_COUNT; i++) {
            ElectricityRenderer.IDischarge discharge = renderer.createDischarge(fragmentationPolicy);

            // Every discharge gets the same noise settings; only the shared start and end points
            // are copied in.
            discharge.setNoiseAmplitude(45f);
            discharge.setNoiseSpeed(55f);

            discharge.getStartPoint().set(startPoint);
            discharge.getEndPoint().set(endPoint);

            discharges.add(discharge);
        }

        return discharges;
    }
}
