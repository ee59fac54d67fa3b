/*
 * Requests assets by logical name so they can be queued for loading. Each method has a matching
 * getter in IAssetProvider, which returns the asset once loading has finished.
 */
package com.bramenia.rope.assets;

public interface IAssetLoader {

    public void loadFont (FontType type, int size);

    public void loadCommonTextureAtlas ();

    public void loadMenuTextureAtlas ();

    public void loadTextureAtlas (String atlasName);

    public void loadCommonTexture (String textureName);

    public void loadPixmap (String pixmapName);

    public void loadBody (String bodyName);

    public void loadShader (String shaderName);

    public void loadParticleEffect (String effectName, ParticleEffectParameters params);

    public void loadSound (String soundName);

    public void loadMusic (String musicName);
}
