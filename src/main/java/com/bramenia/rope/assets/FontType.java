/*
 * Font families; name is the file stem that is combined with a size to build the font path.
 */
package com.bramenia.rope.assets;

public enum FontType {

    JungleFeverOutline ("jungle_fever_outline"),
    JungleFever ("jungle_fever");


    public final String name;

    private FontType (String name) {
        assert name != null;
        this.name = name;
    }
}
