/*
 * Wraps an ElectricityRenderer in a scene2d actor that draws three animated discharges filling the
 * actor's box. A resize policy decides how the actor's width and height map onto every discharge:
 * one dimension becomes the discharge's length, and the other becomes its noise amplitude, with
 * the line centered across it. The renderer advances in act() and is updated and drawn with the
 * stage camera in draw(). It holds resources that are released only through dispose().
 */
package com.bramenia.rope.screen.main;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.graphics.ElectricityRenderer;

public class ElectricDischarge extends Actor implements Disposable {

    private static final int DISCHARGES_COUNT = 3;

    /**
     * Implementations receive the new actor size for a single discharge and write it into that
     * discharge's points or amplitude.
     */
    public interface IDischargeResizePolicy {
        void setWidth(ElectricityRenderer.IDischarge discharge, float size);
        void setHeight(ElectricityRenderer.IDischarge discharge, float size);
    }

    public static class HorizontalResizePolicy implements IDischargeResizePolicy {
        public void setWidth(ElectricityRenderer.IDischarge discharge, float size) {
            discharge.getEndPoint().x = size;
        }

        public void setHeight(ElectricityRenderer.IDischarge discharge, float size) {
            discharge.setNoiseAmplitude(size);
            // Example: height 80 sets the amplitude to 80 and both y coordinates to 40, centering
            // a horizontal line in the box.
            discharge.getStartPoint().y = size/2;
            discharge.getEndPoint().y = size/2;
        }
    }

    public static class VerticalResizePolicy implements IDischargeResizePolicy {

        /**
         * Mirror of the horizontal policy. Width 80 gives amplitude 80 and x 40 at both ends,
         * while height moves only the end point's y, so the line runs upward from the start point.
         */
        public void setWidth(ElectricityRenderer.IDischarge discharge, float size) {
            discharge.setNoiseAmplitude(size);
            discharge.getStartPoint().x = size/2;
            discharge.getEndPoint().x = size/2;
        }

        public void setHeight(ElectricityRenderer.IDischarge discharge, float size) {
            discharge.getEndPoint().y = size;
        }
    }

    private final IDischargeResizePolicy m_resizePolicy;
    private final ElectricityRenderer m_renderer;

    public ElectricDischarge(IAssetProvider assetProvider, IDischargeResizePolicy resizePolicy) {
        assert assetProvider != null;
        assert resizePolicy != null;

        m_resizePolicy = resizePolicy;

        TextureAtlas.AtlasRegion dischargeTexture =
            assetProvider.getTextureAtlas("menu").findRegion("electric_discharge");
        Pixmap noisePixmap = assetProvider.getPixmap("electric_noise.png");

        final int segmentSize = 48;
        m_renderer = new ElectricityRenderer(assetProvider, dischargeTexture, noisePixmap, segmentSize);

        final int minSegmentsCount = 15;
        ElectricityRenderer.IDischargeFragmentationPolity fragmentationPolicy =
            new ElectricityRenderer.FixedFragmentationPolicy(minSegmentsCount);

        // The renderer keeps the discharges it creates; later code reaches them only through
        // getDischargesCount and getDischarge.
        for (int i = 0; i < DISCHARGES_COUNT; ++i) {
            ElectricityRenderer.IDischarge discharge = m_renderer.createDischarge(fragmentationPolicy);
            discharge.setNoiseSpeed(40);
        }
    }

    @Override
    public void setWidth(float width) {
        super.setWidth(width);

        int dischargesCount = m_renderer.getDischargesCount();
        for (int i = 0; i < dischargesCount; ++i) {
            ElectricityRenderer.IDischarge discharge = m_renderer.getDischarge(i);
            m_resizePolicy.setWidth(discharge, width);
        }
    }

    @Override
    public void setHeight(float height) {
        super.setHeight(height);

        int dischargesCount = m_renderer.getDischargesCount();
        for (int i = 0; i < dischargesCount; ++i) {
            ElectricityRenderer.IDischarge discharge = m_renderer.getDischarge(i);
            m_resizePolicy.setHeight(discharge, height);
        }
    }

    @Override
    public void act(float deltaTime) {
        m_renderer.act(deltaTime);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // getStage() is non-null while the actor belongs to a stage, which holds whenever that
        // stage draws it. The renderer is updated with the camera just before drawing.
        Camera camera = getStage().getCamera();
        m_renderer.update(camera);
        m_renderer.draw(batch, camera);
    }

    @Override
    public void dispose() {
        m_renderer.dispose();
    }
}
