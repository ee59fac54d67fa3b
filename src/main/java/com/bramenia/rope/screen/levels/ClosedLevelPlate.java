/*
 * Plate for a locked level: the base class's closed background plus a lock image tinted in the
 * shared content color and positioned over the plate.
 */
package com.bramenia.rope.screen.levels;

import com.bramenia.rope.UIComponentFactory;
import com.bramenia.rope.assets.ISizeTransormer;
import com.bramenia.rope.model.LevelInfo;
import com.bramenia.rope.scene2d.ImageActor;
import com.bramenia.rope.utils.LayoutUtils;
import com.bramenia.rope.utils.Preconditions;

public class ClosedLevelPlate extends LevelPlateBase {

    private final ImageActor m_lock;

    public ClosedLevelPlate(UIComponentFactory componentFactory, LevelInfo level) {
        super(componentFactory, level, "level_plate_bg_closed");

        Preconditions.checkNotNull(componentFactory);

        m_lock = componentFactory.createImageActor("level_plate_lock");
        m_lock.setColor(getContectColor());
        addActor(m_lock);

        // The lock is added before layout so it already has this plate as its parent when
        // positioned.
        layout(componentFactory);
    }

    /**
     * Ignores the size transformer; the lock is placed with zero offsets relative to the size the
     * base constructor fixed from the background.
     */
    private void layout(ISizeTransormer sizeTransformer) {
        assert sizeTransformer != null;

        LayoutUtils.toParentCenter(m_lock, 0, 0);
    }

}
