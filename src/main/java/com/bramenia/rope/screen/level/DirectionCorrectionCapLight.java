/*
 * An 11×11 image actor whose origin is its centre, so it can be centred over a direction corrector
 * cap and rotate about its middle.
 */
package com.bramenia.rope.screen.level;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.bramenia.rope.scene2d.ImageActor;
import com.bramenia.rope.utils.ActorUtils;

class DirectionCorrectionCapLight extends ImageActor {

    public DirectionCorrectionCapLight(TextureRegion texture) {
        super(texture);

        setSize(11f, 11f);

        ActorUtils.originToCenter(this);
    }
}
