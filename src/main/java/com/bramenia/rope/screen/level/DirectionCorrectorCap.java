/*
 * A 41×41 image actor centred on its origin, used for the two end caps of a direction corrector so
 * they can be placed and counter-rotated about their middles.
 */
package com.bramenia.rope.screen.level;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.bramenia.rope.scene2d.ImageActor;
import com.bramenia.rope.utils.ActorUtils;

class DirectionCorrectorCap extends ImageActor {

    public DirectionCorrectorCap(TextureRegion texture) {
        super(texture);

        setSize(41f, 41f);

        ActorUtils.originToCenter(this);
    }
}
