/*
 * Pairs a ground type with a run of indices that GroundRegion resolves against its own vertex
 * list.
 */
package com.bramenia.rope.screen.level.loader.data;

public class GroundBorderSegment {

    public final GroundType type;

    /**
     * Positions in the owning region's vertex array; at least two are required.
     */
    public final short[] indices;

    public GroundBorderSegment(GroundType type, short[] indices) {
        assert indices != null;
        assert indices.length >= 2;
        this.type = type;
        this.indices = indices;
    }

}
