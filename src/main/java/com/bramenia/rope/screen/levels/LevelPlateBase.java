/*
 * Common base for level plates: a Group holding a background image, whose size becomes the plate's
 * size, and the level it stands for. The constructor sizes the plate through super because this
 * class's setWidth and setHeight throw, so once built the plate cannot be resized through them.
 */
package com.bramenia.rope.screen.levels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.bramenia.rope.UIComponentFactory;
import com.bramenia.rope.model.LevelInfo;
import com.bramenia.rope.scene2d.ImageActor;
import com.bramenia.rope.utils.Preconditions;

public class LevelPlateBase extends Group {

    /**
     * One static instance shared by every plate, RGB 46, 39, 33 and opaque; changing its
     * components would recolor all plates that use it.
     */
    private static final Color m_contentColor = new Color(46.0f / 255.0f, 39.0f / 255.0f, 33.0f / 255.0f, 1.0f);

    private final LevelInfo m_level;
    private final ImageActor m_bg;

    public LevelPlateBase(UIComponentFactory componentFactory, LevelInfo level, String bgTextureName) {
        Preconditions.checkNotNull(componentFactory);
        Preconditions.checkNotNull(level);

        m_level = level;

        m_bg = componentFactory.createImageActor(bgTextureName);
        addActor(m_bg);

        float width = m_bg.getWidth();
        super.setWidth(width);

        float height = m_bg.getHeight();
        super.setHeight(height);
    }

    public LevelInfo getLevel() {
        return m_level;
    }

    protected Color getContectColor() {
        return m_contentColor;
    }

    /**
     * Rejects resizing so the plate keeps its background's size.
     */
    @Override
    public void setWidth(float width) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setHeight(float height) {
        throw new UnsupportedOperationException();
    }

}
