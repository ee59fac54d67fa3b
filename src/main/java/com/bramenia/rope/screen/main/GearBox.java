/*
 * Draws a gear image partly covered by a box image and spins the gear at a fixed rate each frame.
 * The group takes its size from the box, so layouts see only the box's bounds.
 */
package com.bramenia.rope.screen.main;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.bramenia.rope.UIComponentFactory;
import com.bramenia.rope.scene2d.ImageActor;
import com.bramenia.rope.utils.ActorUtils;
import com.bramenia.rope.utils.Preconditions;

class GearBox extends Group {

    private final ImageActor m_gear;
    private final ImageActor m_box;

    public GearBox(UIComponentFactory componentFactory) {
        Preconditions.checkNotNull(componentFactory);

        m_gear = componentFactory.createImageActor("gear");
        ActorUtils.originToCenter(m_gear);
        float gearOffset = componentFactory.transformSize(24.f);
        ActorUtils.setOriginPosition(m_gear, gearOffset, gearOffset);
        addActor(m_gear);

        m_box = componentFactory.createImageActor("gear_box");
        // Added after the gear, so it is drawn on top of it.
        addActor(m_box);

        ActorUtils.sizeFromActor(this, m_box);
    }

    @Override
    public void act(float deltaTime) {
        super.act(deltaTime);

        // 45 degrees per second, regardless of frame rate. A 1/60 s frame turns the gear 0.75
        // degrees, a full turn every 8 seconds.
        m_gear.rotateBy(deltaTime * 45.f);
    }
}
