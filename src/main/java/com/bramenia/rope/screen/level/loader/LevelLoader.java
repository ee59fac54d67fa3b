/*
 * Queues every asset a level needs into an IAssetLoader, working from a parsed LevelData and its
 * LevelThemeInfo. loadAssets first requests a fixed set of sounds, music, textures, a font, the
 * star particle effect and two shaders. It then walks the game objects and the ground border
 * segments and requests extra groups by object class or ground type, and finally the theme's atlas
 * and textures. The drum, mine, electric attractor, direction corrector and shared electricity
 * groups are guarded by boolean fields. Because of those guards, each group is requested at most
 * once per LevelLoader, however many objects need it.
 */
package com.bramenia.rope.screen.level.loader;

import com.badlogic.gdx.utils.Array;
import com.bramenia.rope.assets.FontType;
import com.bramenia.rope.assets.IAssetLoader;
import com.bramenia.rope.assets.ParticleEffectAtlasImagesLoader;
import com.bramenia.rope.assets.ParticleEffectImagesLoader;
import com.bramenia.rope.assets.ParticleEffectParameters;
import com.bramenia.rope.model.LevelThemeInfo;
import com.bramenia.rope.screen.level.loader.data.CannonData;
import com.bramenia.rope.screen.level.loader.data.DirectionCorrectorData;
import com.bramenia.rope.screen.level.loader.data.DrumData;
import com.bramenia.rope.screen.level.loader.data.ElectricAttractorData;
import com.bramenia.rope.screen.level.loader.data.GameObjectData;
import com.bramenia.rope.screen.level.loader.data.GroundBorder;
import com.bramenia.rope.screen.level.loader.data.GroundBorderSegment;
import com.bramenia.rope.screen.level.loader.data.GroundRegion;
import com.bramenia.rope.screen.level.loader.data.GroundType;
import com.bramenia.rope.screen.level.loader.data.LevelData;
import com.bramenia.rope.screen.level.loader.data.MineData;

public class LevelLoader
{
    private final LevelData m_levelData;
    private final LevelThemeInfo m_themeData;

    /**
     * Per-instance guards, each set before its group is requested. They are never reset, so a
     * second loadAssets call on the same instance skips these groups while still re-requesting all
     * the unguarded assets.
     */
    private boolean m_electricityAssetsLoaded = false;
    private boolean m_electricAttractorAssetsLoaded = false;
    private boolean m_directionCorrectorAssetsLoader = false;
    private boolean m_mineAssetsLoaded = false;
    private boolean m_drumAssetsLoaded = false;

    /**
     * Both arguments are required, but the asserts check this only when assertions are enabled;
     * the references are stored as given.
     */
    public LevelLoader(LevelData levelData, LevelThemeInfo themeData)
    {
        assert levelData != null;
        assert themeData != null;

        m_levelData = levelData;
        m_themeData = themeData;
    }

    /**
     * Level assets are requested before theme assets. Nothing is returned; the whole effect is the
     * calls made on loader.
     */
    public void loadAssets(IAssetLoader loader)
    {
        loadLevelData(m_levelData, loader);
        loadThemeData(m_themeData, loader);
    }

    private void loadLevelData(LevelData levelData, IAssetLoader loader)
    {
        assert levelData != null;
        assert loader != null;

        {
            loader.loadSound("harpoon_shot_1.wav");
            loader.loadSound("harpoon_shot_2.wav");
            loader.loadSound("harpoon_fail_1.wav");
            loader.loadSound("harpoon_fail_2.wav");
            loader.loadSound("take_star.wav");
            loader.loadSound("menu_open.wav");
            loader.loadSound("menu_close.wav");
            loader.loadSound("time_is_over.wav");
            loader.loadSound("drop_star.wav");
            loader.loadSound("rope_break.wav");

            loader.loadMusic("low_bitrate-killing_time.mp3");

            loader.loadCommonTextureAtlas();
            loader.loadCommonTexture("finish.png");
            loader.loadFont(FontType.JungleFeverOutline, 64);

        }

        loadParticleEffect(loader, "star");

        loader.loadShader("texture");
        loader.loadShader("line_renderer");

        // Dispatch is by runtime class. A null entry, which LevelParser stores for an unrecognised
        // type, matches no branch and is skipped. So are types with no extra assets, such as
        // stars, crates, wheels and drum balls.
        Array<GameObjectData> gameObjects = levelData.gameObjects;
        for(int i = 0; i < gameObjects.size; ++i)
        {
            GameObjectData gameObject = gameObjects.get(i);

            if(gameObject instanceof DrumData)
            {
                loadDrumAssets(loader);
            }
            else if(gameObject instanceof ElectricAttractorData)
            {
                loadElectricAttractorAssets(loader);
            }
            else if(gameObject instanceof DirectionCorrectorData)
            {
                loadDirectionCorrectorAssets(loader);
            }
            else if(gameObject instanceof MineData)
            {
                loadMineAssets(loader);
            }
            else if(gameObject instanceof CannonData)
            {
                // Cannon sounds have no guard field, so these four requests repeat for each cannon
                // in the list.
                loader.loadSound("cannon_shot_1.wav");
                loader.loadSound("cannon_shot_2.wav");
                loader.loadSound("hit_ball_1.wav");
                loader.loadSound("hit_ball_2.wav");
            }
        }

        Array<GroundRegion> groundRegions = levelData.groundRegions;
        // The dust effect is requested once when the level has at least one ground region, however
        // many there are.
        if(groundRegions.size > 0)
        {
            loadParticleEffect(loader, "dust");
        }

        // Electric ground is detected per border segment. The first Electric segment requests the
        // electric attractor group, and its guard turns every later match into a no-op.
        for(int i = 0; i < groundRegions.size; ++i)
        {
            GroundRegion region = groundRegions.get(i);

            Array<GroundBorder> borders = region.borders;
            for(int j = 0; j < borders.size; ++j)
            {
                GroundBorder border = borders.get(j);

                Array<GroundBorderSegment> segments = border.segments;
                for(int k = 0; k < segments.size; ++k)
                {
                    GroundBorderSegment segment = segments.get(k);

                    if(segment.type == GroundType.Electric)
                    {
                        loadElectricAttractorAssets(loader);
                    }
                }
            }
        }
    }

    /**
     * Loads the noise pixmap, plus the texture shader, for all electric objects.
     */
    private void loadElectricityAssets(IAssetLoader loader)
    {
        if(m_electricityAssetsLoaded == false)
        {
            m_electricityAssetsLoaded = true;
            loader.loadPixmap("electric_noise.png");
            loader.loadShader("texture");
        }
    }

    /**
     * The flag is set before requesting anything. The call then pulls in the shared electricity
     * group, whose own flag keeps it from repeating when direction correctors need it too.
     */
    private void loadElectricAttractorAssets(IAssetLoader loader)
    {
        if(m_electricAttractorAssetsLoaded == false)
        {
            m_electricAttractorAssetsLoaded = true;

            loadElectricityAssets(loader);
            loader.loadSound("in_grav_ray.wav");
            loader.loadSound("out_grav_ray.wav");
        }
    }

    /**
     * Shares the electricity group with electric attractors and adds the monorail sound.
     */
    private void loadDirectionCorrectorAssets(IAssetLoader loader)
    {
        if(m_directionCorrectorAssetsLoader == false)
        {
            m_directionCorrectorAssetsLoader = true;

            loadElectricityAssets(loader);
            loader.loadSound("monorail.wav");
        }
    }

    private void loadMineAssets(IAssetLoader loader)
    {
        if(m_mineAssetsLoaded == false)
        {
            m_mineAssetsLoaded = true;
            loader.loadSound("mine_explode_1.wav");
            loader.loadSound("mine_explode_2.wav");
            // Goes through loadParticleEffect, so the explosion gets the same "common" parameters
            // as the star and dust effects.
            loadParticleEffect(loader, "explosion");
        }
    }

    /**
     * Builds fresh parameters on every call: a ParticleEffectAtlasImagesLoader constructed with
     * "common", wrapped in ParticleEffectParameters. The effect name is passed to
     * loader.loadParticleEffect unchanged.
     */
    private void loadParticleEffect(IAssetLoader loader, String name)
    {
        ParticleEffectImagesLoader imagesLoader = new ParticleEffectAtlasImagesLoader("common");
        ParticleEffectParameters params = new ParticleEffectParameters(imagesLoader);
        loader.loadParticleEffect(name, params);
    }

    private void loadDrumAssets(IAssetLoader loader)
    {
        if(m_drumAssetsLoaded == false)
        {
            m_drumAssetsLoaded = true;

            loader.loadBody("drum");
        }
    }

    /**
     * Static because it touches no guard field, so each of the three theme assets is requested on
     * every call.
     */
    private static void loadThemeData(LevelThemeInfo themeData, IAssetLoader loader)
    {
        assert themeData != null;
        assert loader != null;

        loader.loadTextureAtlas(themeData.atlasName);
        loader.loadCommonTexture(themeData.bgParallaxTexture);
        loader.loadCommonTexture(themeData.groundTexture);
    }
}
