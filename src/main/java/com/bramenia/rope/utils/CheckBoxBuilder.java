/*
 * Builds scene2d CheckBoxes with its own shared builder instance on top of TextButtonBuilder:
 * startCheckBox stores a fresh CheckBoxStyle, the on and off images come from atlas regions, text
 * and font go through the parent, and build creates the CheckBox from the stored text and style
 * before resetting.
 */
package com.bramenia.rope.utils;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.bramenia.rope.assets.ISizeTransormer;

public class CheckBoxBuilder extends TextButtonBuilder<CheckBox.CheckBoxStyle> {

    private static final CheckBoxBuilder m_instance = new CheckBoxBuilder();

    private CheckBoxBuilder() {
    }

    public static CheckBoxBuilder startCheckBox(TextureAtlas atlas, ISizeTransormer sizeTransformer) {
        CheckBox.CheckBoxStyle style = new CheckBox.CheckBoxStyle();
        return m_instance.startImpl(style, atlas, sizeTransformer);
    }

    /**
     * Overrides narrow the return type to CheckBoxBuilder, so chained calls can still reach the
     * check box setters after text or font.
     */
    @Override
    protected CheckBoxBuilder startImpl(CheckBox.CheckBoxStyle style, TextureAtlas atlas, ISizeTransormer sizeTransormer) {
        super.startImpl(style, atlas, sizeTransormer);
        return this;
    }

    public CheckBoxBuilder checkBoxOnImage(String regionName) {
        Preconditions.checkNotNull(regionName);

        TextureAtlas.AtlasRegion region = m_atlas.findRegion(regionName);
        Drawable image = new TextureRegionDrawable(region);
        m_style.checkboxOn = image;
        return this;
    }

    public CheckBoxBuilder checkBoxOffImage(String regionName) {
        Preconditions.checkNotNull(regionName);

        TextureAtlas.AtlasRegion region = m_atlas.findRegion(regionName);
        Drawable image = new TextureRegionDrawable(region);
        m_style.checkboxOff = image;
        return this;
    }

    /**
     * Calling this always throws, so check box styles get no pressed background from this builder.
     */
    @Override
    public CheckBoxBuilder zoomableBackground(String upRegion, String downRegion) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CheckBoxBuilder text(String value) {
        super.text(value);
        return this;
    }

    @Override
    public CheckBoxBuilder font(BitmapFont value) {
        super.font(value);
        return this;
    }

    @Override
    public CheckBox build() {
        // Fails if called before startCheckBox, since the style is null until then.
        Preconditions.checkState(m_style != null);
        CheckBox checkBox = new CheckBox(m_text, m_style);
        reset();
        return checkBox;
    }
}
