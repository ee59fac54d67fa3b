/*
 * Returns assets that were queued through IAssetLoader, using the same logical names. It also
 * provides the density size transforms inherited from ISizeTransormer.
 */
package com.bramenia.rope.assets;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.bramenia.rope.audio.RandomSound;
import com.bramenia.rope.audio.SoundInstance;
import com.bramenia.rope.physics.PhysBodyLoader;

public interface IAssetProvider
    extends ISizeTransormer
{
    public BitmapFont getFont (FontType type, int size);

    public TextureAtlas getCommonTextureAtlas ();

    public TextureAtlas getMenuTextureAtlas ();

    public TextureAtlas getTextureAtlas (String atlasName);

    public Texture getCommonTexture (String textureName);

    public Pixmap getPixmap (String pixmapName);

    public PhysBodyLoader getBody (String bodyName);

    public ShaderProgram getShader (String shaderName);

    /**
     * Returns whether an effect has loaded without fetching it, so a caller can wait before
     * calling getParticleEffect.
     */
    public boolean particleEffectIsLoaded (String effectName);

    public ParticleEffect getParticleEffect (String effectName);

    public Sound getSound (String soundName);

    /**
     * Each given name becomes one sound that RandomSound can choose from.
     */
    public RandomSound getRandomSound (String... soundNames);

    public SoundInstance getSoundInstance (String soundName);

    public Music getMusic (String musicName);
}
