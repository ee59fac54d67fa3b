/*
 * Copies slices of a short array or a libGDX Array into new containers, checking the bounds first.
 */
package com.bramenia.rope.utils;

import com.badlogic.gdx.utils.Array;

public class ArrayUtils {

    private ArrayUtils() {
    }

    /**
     * The result has length to - from; when to runs past original.length the tail stays zero, e.g.
     * length 4, from 2, to 6 copies two items and leaves two zeros.
     */
    public static short[] copyOfRange(short[] original, int from, int to) {
        Preconditions.checkNotNull(original);
        Preconditions.checkArgument(from >= 0);
        Preconditions.checkArgument(to > from);

        int arrayLen = to - from;
        short[] out = new short[arrayLen];
        int itemsToCopy = Math.min(to, original.length) - from;
        System.arraycopy(original, from, out, 0, itemsToCopy);
        return out;
    }

    public static <T> Array<T> subArray(Array<T> arr, int from, int to) {
        Preconditions.checkNotNull(arr);
        Preconditions.checkArgument(from >= 0 && from <= arr.size);
        Preconditions.checkArgument(to >= from);

        int len = to - from;
        Array<T> subArray = new Array<T>(arr.size);
        subArray.addAll(arr, from, len);
        return subArray;
    }
}
