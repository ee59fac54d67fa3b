/*
 * Builds scene2d Buttons from atlas regions with one shared builder: startButton stores a fresh
 * style, the atlas and a size transformer, zoomableBackground fills the up and down drawables, and
 * build creates the Button and clears the style and atlas. A subclass passes its own style type
 * through startImpl.
 */
package com.bramenia.rope.utils;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.bramenia.rope.assets.ISizeTransormer;

public class ButtonBuilder<S extends Button.ButtonStyle> {

    /**
     * The static instance is typed for plain ButtonStyle; startImpl must run before any setter,
     * since m_style starts null.
     */
    private static final ButtonBuilder<Button.ButtonStyle> m_instance = new ButtonBuilder<Button.ButtonStyle>();

    protected S m_style;
    protected TextureAtlas m_atlas;
    protected ISizeTransormer m_sizeTransformer;

    protected ButtonBuilder() {
    }

    public static ButtonBuilder<Button.ButtonStyle> startButton(TextureAtlas atlas, ISizeTransormer sizeTransormer) {
        Button.ButtonStyle style = new Button.ButtonStyle();
        return m_instance.startImpl(style, atlas, sizeTransormer);
    }

    protected ButtonBuilder<S> startImpl(S style, TextureAtlas atlas, ISizeTransormer sizeTransormer) {
        Preconditions.checkNotNull(style);
        Preconditions.checkNotNull(atlas);
        Preconditions.checkNotNull(sizeTransormer);

        m_style = style;
        m_atlas = atlas;
        m_sizeTransformer = sizeTransormer;
        return this;
    }

    public ButtonBuilder<S> zoomableBackground(String upRegion, String downRegion) {
        Preconditions.checkNotNull(upRegion);
        Preconditions.checkNotNull(downRegion);

        // findRegion returns null for an unknown name, so a wrong region name fails here with a
        // NullPointerException on getRegionWidth.
        TextureAtlas.AtlasRegion bgUpTexture = m_atlas.findRegion(upRegion);
        float upTextureWidth = bgUpTexture.getRegionWidth();
        float upTextureHeight = bgUpTexture.getRegionHeight();
        m_style.up = new TextureRegionDrawable(bgUpTexture);

        // Pressed background is scaled relative to the up background, its size is fixed to the up texture.
        TextureAtlas.AtlasRegion bgDownTexture = m_atlas.findRegion(downRegion);
        float downTextureWidth = bgDownTexture.getRegionWidth();
        float downTextureHeight = bgDownTexture.getRegionHeight();
        Sprite bgDownSprite = new Sprite(bgDownTexture);
        // Example: an up region of 100x50 and a down region of 120x60 give scale 1.2 on both axes,
        // so the pressed image draws larger than the up image.
        final float downScaleX = downTextureWidth/upTextureWidth;
        final float downScaleY = downTextureHeight/upTextureHeight;
        bgDownSprite.setScale(downScaleX, downScaleY);
        bgDownSprite.setSize(upTextureWidth, upTextureHeight);
        m_style.down = new SpriteDrawable(bgDownSprite) {
            @Override
            public void draw(Batch batch, float x, float y, float width, float height) {
                // libGDX 1.x resets the sprite scale to 1 in this overload, so the zoom is passed
                // explicitly to the scaled one.
                draw(batch, x, y, getSprite().getOriginX(), getSprite().getOriginY(), width, height,
                        downScaleX, downScaleY, 0);
            }
        };
        return this;
    }

    /**
     * checkState fails if build is called without start, or twice after one start.
     */
    public Button build() {
        Preconditions.checkState(m_style != null);
        Button button = new Button(m_style);
        // reset leaves m_sizeTransformer set; it is replaced on the next startImpl.
        reset();
        return button;
    }

    protected void reset() {

        m_style = null;
        m_atlas = null;
    }
}
