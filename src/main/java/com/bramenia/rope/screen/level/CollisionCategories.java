/*
 * Box2D fixture category flags; each is a distinct single bit, so they combine with OR into masks,
 * as in BALL | ROPE.
 */
package com.bramenia.rope.screen.level;

//--------------------------------------------------------------------------------------------------

/** Fixtures collision categories. */

public final class CollisionCategories {

    public static final short DEFAULT = 0x01;
    public static final short BALL = 0x02;
    public static final short ROPE = 0x04;
    public static final short GROUND = 0x08;

    /**
     * Only static constants; the private constructor prevents instances.
     */
    private CollisionCategories() {}
}
//--------------------------------------------------------------------------------------------------
