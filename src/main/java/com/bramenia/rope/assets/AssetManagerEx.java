/*
 * Turns logical asset names into file paths under data/ and passes load and get requests to the
 * IAssetManager given to the constructor. A caller queues an asset with a load method, lets the
 * manager finish, then fetches it with the matching get method, which rebuilds the same path, so
 * both sides must compute it identically. Fonts are picked from a fixed size table scaled by
 * screen density, and their scaled copies are cached. Sounds are wrapped with the settings on
 * every get, particle effects are copied, and music gets the settings volume. Texture atlases come
 * from a folder chosen by density.
 */
package com.bramenia.rope.assets;

import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.ObjectMap;
import com.bramenia.rope.Density;
import com.bramenia.rope.Settings;
import com.bramenia.rope.audio.RandomSound;
import com.bramenia.rope.audio.SoundEx;
import com.bramenia.rope.audio.SoundInstance;
import com.bramenia.rope.physics.PhysBodyLoader;
import com.bramenia.rope.utils.FontUtils;
import com.bramenia.rope.utils.Preconditions;

public class AssetManagerEx
    implements IAssetLoader, IAssetProvider
{
    // >>>> CONSTANTS

    private static final String DATA_PATH = "data/";

    private static final String FONTS_PATH = DATA_PATH + "fonts/";

    private static final String PARTICLES_PATH = DATA_PATH + "particles/";

    private static final String MUSIC_PATH = DATA_PATH + "music/";

    private static final String SOUNDS_PATH = DATA_PATH + "sounds/";

    private static final String SHADERS_PATH = DATA_PATH + "shaders/";

    private static final String BODIES_PATH = DATA_PATH + "bodies/";

    private static final String IMAGES_PATH = DATA_PATH + "images/";

    /**
     * Holds single textures and pixmaps, which do not depend on density, unlike atlases.
     */
    private static final String COMMON_IMAGES_PATH = IMAGES_PATH + "common/";


    // >>>> FIELDS

    private final IAssetManager m_assetManager;

    private final Density m_dpi;

    private final Settings m_settings;

    /**
     * Ratio of this density's value to EXTRA_HIGH's value; it scales font sizes and the sizes
     * passed to transformSize.
     */
    private final float m_extraHighDensityScale;

    /**
     * Sizes for each font type must be in ascending order, because getNearestFontSize returns the
     * first size that is at least the target.
     */
    private final ObjectMap<FontType, int[]> m_availableFonts;

    /**
     * Keyed by font file path; each entry maps a scale to a BitmapFont built for that scale.
     */
    private final ObjectMap<String, CompiledFonts> m_compiledFonts;


    // >>>> CONSTRUCTOR

    public AssetManagerEx (
        IAssetManager assetManager,
        Density dpi,
        Settings settings)
    {
        Preconditions.checkNotNull(assetManager);
        Preconditions.checkNotNull(dpi);
        Preconditions.checkNotNull(settings);

        m_assetManager = assetManager;
        m_dpi = dpi;
        m_settings = settings;
        // Computed once, so a density change needs a new instance.
        m_extraHighDensityScale = dpi.value / Density.EXTRA_HIGH.value;

        m_availableFonts = new ObjectMap<>();
        m_availableFonts.put(FontType.JungleFeverOutline, new int[]{32, 64});
        m_availableFonts.put(FontType.JungleFever, new int[]{16, 32, 64});

        m_compiledFonts = new ObjectMap<>();
    }


    // >>>> PROPERTIES

    private String getFontPath (FontType type, int size) {
        assert type != null;
        assert size > 0;
        // For example JungleFever at size 32 gives data/fonts/jungle_fever.32.fnt.
        return FONTS_PATH + type.name + "." + size + ".fnt";
    }

    private String getParticleEffectPath (String effectName) {
        return PARTICLES_PATH + effectName + ".p";
    }

    private String getBodyPath  (String bodyName) {
        return BODIES_PATH + bodyName + ".json";
    }

    private String getShaderPath (String shaderName) {
        return SHADERS_PATH + shaderName + ".json";
    }


    // >>>> IAssetLoader / IAssetProvider IMPLEMENTATION

    @Override
    public void loadFont (FontType type, int size) {
        BitmapFontLoader.BitmapFontParameter params = new BitmapFontLoader.BitmapFontParameter();
        // Linear filtering is used because getFont usually draws these fonts at a scale other than
        // 1.
        params.minFilter = Texture.TextureFilter.Linear;
        params.magFilter = Texture.TextureFilter.Linear;

        // Uses the same size math as getFont, so the file queued here is the one getFont later
        // asks for.
        final int targetSize = (int)(m_extraHighDensityScale * size);
        final int nearestSize = getNearestFontSize(type, targetSize);
        final String fontPath = getFontPath(type, nearestSize);

        m_assetManager.load(fontPath, BitmapFont.class, params);
    }

    @Override
    public BitmapFont getFont (FontType type, int size) {
        final int targetSize = (int)(m_extraHighDensityScale * size);
        final int nearestSize = getNearestFontSize(type, targetSize);
        final String fontPath = getFontPath(type, nearestSize);

        // scaled copies are cached per font file and scale
        CompiledFonts compiledFonts = m_compiledFonts.get(fontPath);
        // The first request for a file creates its empty scale cache.
        if (compiledFonts == null) {
            compiledFonts = new CompiledFonts();
            m_compiledFonts.put(fontPath, compiledFonts);
        }

        // With a ratio of 0.5 and size 48, the target is 24 and the nearest JungleFever size is
        // 32, so the scale is 0.75. A target of 100 falls back to 64, giving a scale of 1.5625.
        final Float fontScale = (float)targetSize / nearestSize;
        BitmapFont font = compiledFonts.get(fontScale);
        // On a cache miss the manager must already hold the file from loadFont, or the get below
        // fails.
        if (font == null) {
            final BitmapFont originalFont = m_assetManager.get(fontPath, BitmapFont.class);
            // Only the font data is cloned, so setScale does not change the manager's shared font.
            // The texture region stays shared with it.
            final BitmapFont.BitmapFontData fontData = FontUtils.cloneFontData(originalFont.getData());
            final TextureRegion texture = originalFont.getRegion();
            font = new BitmapFont(fontData, texture, false);
            font.getData().setScale(fontScale);

            compiledFonts.put(fontScale, font);
        }

        return font;
    }

    public String getTextureAtlasPath (String atlasName) {
        // For example HIGH and "menu" give data/images/hdpi/menu.atlas.
        String imagesFolder = getImagesFolderByDensity(m_dpi);
        return imagesFolder + atlasName + ".atlas";
    }

    @Override
    public void loadTextureAtlas (String atlasName) {
        assert atlasName != null;
        String atlasPath = getTextureAtlasPath(atlasName);
        m_assetManager.load(atlasPath, TextureAtlas.class);
    }

    @Override
    public void loadCommonTextureAtlas () {
        loadTextureAtlas(Assets.ATLAS_COMMON);
    }

    @Override
    public TextureAtlas getCommonTextureAtlas () {
        return getTextureAtlas(Assets.ATLAS_COMMON);
    }

    @Override
    public void loadMenuTextureAtlas () {
        loadTextureAtlas(Assets.ATLAS_MENU);
    }

    @Override
    public TextureAtlas getMenuTextureAtlas () {
        return getTextureAtlas(Assets.ATLAS_MENU);
    }

    @Override
    public TextureAtlas getTextureAtlas (String atlasName) {
        assert atlasName != null;
        String atlasPath = getTextureAtlasPath(atlasName);
        return m_assetManager.get(atlasPath, TextureAtlas.class);
    }

    private String getCommonTexturePath (String textureName) {
        // The name must include its extension, for example "clouds.png" gives
        // data/images/common/clouds.png.
        return COMMON_IMAGES_PATH + textureName;
    }

    @Override
    public void loadCommonTexture (String textureName) {
        assert textureName != null;
        String texturePath = getCommonTexturePath(textureName);
        m_assetManager.load(texturePath, Texture.class);
    }

    @Override
    public Texture getCommonTexture (String textureName) {
        assert textureName != null;
        String texturePath = getCommonTexturePath(textureName);
        // The untyped get finds the asset by path alone.
        return m_assetManager.get(texturePath);
    }

    @Override
    public void loadPixmap (String pixmapName) {
        assert pixmapName != null;
        // Pixmaps are read from the same common folder as textures.
        String pixmapPath = getCommonTexturePath(pixmapName);
        m_assetManager.load(pixmapPath, Pixmap.class);
    }

    @Override
    public Pixmap getPixmap (String pixmapName) {
        assert pixmapName != null;
        String pixmapPath = getCommonTexturePath(pixmapName);
        return m_assetManager.get(pixmapPath);
    }

    @Override
    public void loadBody (String bodyName) {
        assert bodyName != null;
        String bodyPath = getBodyPath(bodyName);
        m_assetManager.load(bodyPath, PhysBodyLoader.class);
    }

    @Override
    public PhysBodyLoader getBody (String bodyName) {
        assert bodyName != null;
        String bodyPath = getBodyPath(bodyName);
        return m_assetManager.get(bodyPath, PhysBodyLoader.class);
    }

    @Override
    public void loadShader (String shaderName) {
        Preconditions.checkNotNull(shaderName);
        String shaderPath = getShaderPath(shaderName);
        m_assetManager.load(shaderPath, ShaderProgram.class);
    }

    @Override
    public ShaderProgram getShader (String shaderName) {
        Preconditions.checkNotNull(shaderName);
        String shaderPath = getShaderPath(shaderName);
        return m_assetManager.get(shaderPath, ShaderProgram.class);
    }

    @Override
    public void loadParticleEffect (String effectName, ParticleEffectParameters params) {
        Preconditions.checkNotNull(effectName);
        String effectPath = getParticleEffectPath(effectName);
        m_assetManager.load(effectPath, ParticleEffect.class, params);
    }

    @Override
    public boolean particleEffectIsLoaded (String effectName) {
        Preconditions.checkNotNull(effectName);
        String effectPath = getParticleEffectPath(effectName);
        // Lets a caller check that an effect has finished loading before it calls
        // getParticleEffect.
        return m_assetManager.isLoaded(effectPath, ParticleEffect.class);
    }

    @Override
    public ParticleEffect getParticleEffect (String effectName) {
        Preconditions.checkNotNull(effectName);
        final String effectPath = getParticleEffectPath(effectName);
        final ParticleEffect patternEffect = m_assetManager.get(effectPath, ParticleEffect.class);
        // Each call returns a new copy made from the loaded pattern, so every caller gets its own
        // effect and the pattern in the manager stays untouched.
        return new ParticleEffect(patternEffect);
    }

    private String getSoundPath (String soundName) {
        return SOUNDS_PATH + soundName;
    }

    @Override
    public void loadSound (String soundName) {
        Preconditions.checkNotNull(soundName);
        final String soundPath = getSoundPath(soundName);
        m_assetManager.load(soundPath, Sound.class);
    }

    @Override
    public Sound getSound (String soundName) {
        Preconditions.checkNotNull(soundName);
        final String soundPath = getSoundPath(soundName);
        final Sound sound = m_assetManager.get(soundPath, Sound.class);
        // Each call builds a new SoundEx around the shared Sound, passing the settings to it.
        // Nothing is cached here.
        return new SoundEx(sound, m_settings);
    }

    @Override
    public RandomSound getRandomSound (String... soundNames) {
        RandomSound randomSound = new RandomSound();
        // Each name goes through getSound, so each must already be loaded. An empty argument list
        // gives a RandomSound with no sounds.
        for (int i = 0; i < soundNames.length; i++) {
            String soundName = soundNames[i];
            Sound sound = getSound(soundName);
            randomSound.addSound(sound);
        }
        return randomSound;
    }

    @Override
    public SoundInstance getSoundInstance (String soundName) {
        Sound sound = getSound(soundName);
        return new SoundInstance(sound);
    }

    private String getMusicPath (String musicName) {
        return MUSIC_PATH + musicName;
    }

    @Override
    public void loadMusic (String musicName) {
        Preconditions.checkNotNull(musicName);
        final String musicPath = getMusicPath(musicName);
        m_assetManager.load(musicPath, Music.class);
    }

    @Override
    public Music getMusic (String musicName) {
        Preconditions.checkNotNull(musicName);
        final String musicPath = getMusicPath(musicName);
        Music music = m_assetManager.get(musicPath, Music.class);
        // The volume is read from the settings on every call, so a changed setting takes effect on
        // the next getMusic. The same Music object is returned each time.
        float musicVolume = m_settings.getMusicVolume();
        music.setVolume(musicVolume);
        return music;
    }

    @Override
    public float transformSize (float size) {
        return m_extraHighDensityScale * size;
    }

    @Override
    public float transformSizeRound (float size) {
        // Rounds to the nearest whole number but still returns a float.
        return MathUtils.round(m_extraHighDensityScale * size);
    }


    /**
     * Only types listed in m_availableFonts are supported, and targetSize must be at least 1. This
     * means getFont and loadFont need a size whose scaled value truncates to 1 or more.
     */
    private int getNearestFontSize (FontType type, int targetSize) {
        assert type != null;
        assert targetSize > 0;

        int[] availableSizes = m_availableFonts.get(type);
        assert (availableSizes != null) && (availableSizes.length > 0);

        int currentSize;
        // For JungleFever [16, 32, 64], a target of 20 returns 32 and a target of 16 returns 16.
        for (int i = 0; i < availableSizes.length; i ++)  {
            currentSize = availableSizes[i];
            if (currentSize >= targetSize)
                return currentSize;
        }

        // If the target is above every size, the largest size is used and getFont scales it up.
        currentSize = availableSizes[availableSizes.length - 1];
        return currentSize;
    }

    private static String getImagesFolderByDensity (Density dpi) {
        switch (dpi) {
            case LOW:
                return IMAGES_PATH + "ldpi/";
            case MEDIUM:
                return IMAGES_PATH + "mdpi/";
            case HIGH:
                return IMAGES_PATH + "hdpi/";
            case EXTRA_HIGH:
                return IMAGES_PATH + "xhdpi/";
            // Any density other than these four has no image folder and is rejected.
            default:
                throw new IllegalArgumentException("unsupported density: " + dpi);
        }
    }


    // >>>> NESTED TYPES

    private static class CompiledFonts
        extends ObjectMap<Float, BitmapFont>
    {
    }

}
