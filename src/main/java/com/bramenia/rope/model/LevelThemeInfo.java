/*
 * Immutable bundle of the visual settings for a pack's levels: an icon name, an atlas name, three
 * texture names and three colours. Every value must be non-null and is stored as given in a public
 * final field.
 */
package com.bramenia.rope.model;

import com.badlogic.gdx.graphics.Color;
import com.bramenia.rope.utils.Preconditions;

public class LevelThemeInfo
{
    public LevelThemeInfo(
        String icon,
        String atlasName,
        String bgGradientTexture,
        String bgParallaxTexture,
        String groundTexture,
        Color groundColor,
        Color borderColor,
        Color contentColor )
    {
        Preconditions.checkNotNull( icon );
        Preconditions.checkNotNull( atlasName );
        Preconditions.checkNotNull( bgGradientTexture );
        Preconditions.checkNotNull( bgParallaxTexture );
        Preconditions.checkNotNull( groundTexture );
        Preconditions.checkNotNull( groundColor );
        Preconditions.checkNotNull( borderColor );
        Preconditions.checkNotNull( contentColor );

        this.icon               = icon;
        this.atlasName          = atlasName;
        this.bgGradientTexture  = bgGradientTexture;
        this.bgParallaxTexture  = bgParallaxTexture;
        this.groundTexture      = groundTexture;
        this.groundColor        = groundColor;
        this.borderColor        = borderColor;
        this.contentColor       = contentColor;
    }

    /**
     * These are names of assets only; this class does not load them.
     */
    public final String icon;
    public final String atlasName;
    public final String bgGradientTexture;
    public final String bgParallaxTexture;
    public final String groundTexture;
    /**
     * The fields are final, but the Color objects are stored by reference, so changing one through
     * any holder changes it for every level that shares this theme.
     */
    public final Color groundColor;
    public final Color borderColor;
    public final Color contentColor;
}
