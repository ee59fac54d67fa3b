/*
 * Holds the ordered segments of one ground border; the array must be non-null and is stored as
 * given.
 */
package com.bramenia.rope.screen.level.loader.data;

import com.badlogic.gdx.utils.Array;

public class GroundBorder {

    public final Array<GroundBorderSegment> segments;

    public GroundBorder(Array<GroundBorderSegment> segments) {
        assert segments != null;
        this.segments = segments;
    }

}
