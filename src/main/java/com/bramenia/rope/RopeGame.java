/*
 * Runs the game's life cycle and its navigation between screens. create builds the asset manager
 * with its custom loaders, the player profile, the parsed pack list and the physics engine, then
 * shows the main menu. Screen listeners never switch directly: they only store the next screen in
 * m_nextScreen, and render performs the switch before drawing the frame. switchScreen loads the
 * new screen's assets through a proxy transaction and finishes loading before it unloads the old
 * screen's files. The create* methods build each screen and bind this class's listeners, so every
 * navigation step takes the same path.
 */
package com.bramenia.rope;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.bramenia.rope.assets.AssetManagerEx;
import com.bramenia.rope.assets.AssetManagerProxy;
import com.bramenia.rope.assets.BodyLoader;
import com.bramenia.rope.assets.ParticleEffectLoader;
import com.bramenia.rope.assets.ShaderLoader;
import com.bramenia.rope.assets.TextLoader;
import com.bramenia.rope.model.GameInfo;
import com.bramenia.rope.model.GameInfoParser;
import com.bramenia.rope.model.LevelInfo;
import com.bramenia.rope.model.LevelPackInfo;
import com.bramenia.rope.physics.PhysBodyLoader;
import com.bramenia.rope.physics.PhysEngine;
import com.bramenia.rope.physics.box2d.Box2DEngine;
import com.bramenia.rope.profile.PlayerProfile;
import com.bramenia.rope.screen.level.LevelScreen;
import com.bramenia.rope.screen.levels.LevelSelectionScreen;
import com.bramenia.rope.screen.main.MainMenuScreen;
import com.bramenia.rope.screen.packs.LevelPackSelectionScreen;
import com.bramenia.rope.utils.Preconditions;
import com.bramenia.rope.utils.ScreenUtils;
import com.bramenia.rope.utils.event.EventArgs;

/**
 * Creates the assets, profile, settings and screens, and switches between the screens as their
 * events ask. Statistics, RateActivity and whether the d-pad control can be used come from the
 * platform's launcher.
 */
public class RopeGame
    implements ApplicationListener
{
    // >>>> CONSTANTS

    private static final String PREFERENCES_NAME = "com.bramenia.rope";

    /**
     * Parsed once in create into m_gameInfo, which every screen shares.
     */
    private static final String GAME_INFO_PATH = "data/levels/packs.json";


    // >>>> FIELDS

    private final Statistics m_statistics;

    private final RateActivity m_rateActivity;

    /**
     * Passed on only to level screens.
     */
    private final boolean m_dPadAvailable;

    /**
     * One instance is handed to the asset wrapper and to the menu, level selection and level
     * screens, so a change made on one screen is seen on the next.
     */
    private Settings m_settings;

    /**
     * Fixed once in create; resize never recomputes it.
     */
    private Density m_density;

    /**
     * Owns every loaded asset; dispose releases whatever is still loaded, fonts included.
     */
    private AssetManager m_assetManager;

    /**
     * Sits in front of m_assetManager: it records load requests inside a transaction and unloads
     * whole lists of file names.
     */
    private AssetManagerProxy m_assetManagerProxy;

    /**
     * The loader handed to screens; it is built on the proxy, so switchScreen can capture what
     * each screen queues.
     */
    private AssetManagerEx m_assets;

    private PlayerProfile m_profile;

    private GameInfo m_gameInfo;

    /**
     * One engine instance serves every level screen.
     */
    private PhysEngine m_physEngine;

    /**
     * Null only until create's first switchScreen; the forwarding methods below rely on it being
     * set.
     */
    private IScreen m_screen;

    /**
     * Resolved file names the current screen queued, duplicates included, since each load adds a
     * reference that one unload removes.
     */
    private Array<String> m_screenAssets;

    /**
     * Screen events fire inside a stage's act or input dispatch, so the switch waits for the next
     * render, where no stage is in use.
     */
    private IScreen m_nextScreen;


    // >>>> CONSTRUCTOR

    public RopeGame (Statistics statistics, RateActivity rateActivity, boolean dPadAvailable) {
        // Both are checked here because the game uses them later without further checks.
        Preconditions.checkNotNull(statistics);
        Preconditions.checkNotNull(rateActivity);

        m_statistics = statistics;
        m_rateActivity = rateActivity;
        m_dPadAvailable = dPadAvailable;
    }


    // >>>> ApplicationListener IMPLEMENTATION

    @Override
    public void create () {
        // SpriteBatch.setShader sets u_texture on every shader it is given, and the flat-colour
        // shaders have no texture to sample.
        ShaderProgram.pedantic = false;
        // Built before AssetManagerEx and the screens, which all take it.
        m_settings = new Settings();
        m_density = chooseDensity(ScreenUtils.calculateDesiredDensity(Density.MEDIUM, 480, 320));

        // One resolver serves the manager and every custom loader, so all asset paths are internal
        // files.
        InternalFileHandleResolver resolver = new InternalFileHandleResolver();
        m_assetManager = new AssetManager(resolver);
        m_assetManagerProxy = new AssetManagerProxy(m_assetManager);
        // The proxy must exist first, because AssetManagerEx queues its loads through it.
        m_assets = new AssetManagerEx(m_assetManagerProxy, m_density, m_settings);
        // These replace libGDX's own loaders for shaders and particle effects.
        m_assetManager.setLoader(String.class, new TextLoader(resolver));
        m_assetManager.setLoader(ShaderProgram.class, new ShaderLoader(resolver));
        m_assetManager.setLoader(PhysBodyLoader.class, new BodyLoader(resolver));
        // The particle loader takes m_assets, so it can only be registered after AssetManagerEx
        // exists.
        m_assetManager.setLoader(ParticleEffect.class, new ParticleEffectLoader(m_assets, resolver));

        // Progress is read from and written to the preferences named PREFERENCES_NAME.
        m_profile = new PlayerProfile(Gdx.app.getPreferences(PREFERENCES_NAME));
        // A malformed pack list throws out of create, before any screen exists.
        m_gameInfo = GameInfoParser.parseGameInfo(Gdx.files.internal(GAME_INFO_PATH));
        m_physEngine = new Box2DEngine();

        // The first screen goes through the same switch as every later one; with no previous
        // screen, nothing is hidden, unloaded or disposed.
        m_nextScreen = createMainMenu(null);
        switchScreen();
    }

    @Override
    public void render () {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // If two events fire in one frame, the later one overwrites m_nextScreen, and only that
        // screen is shown.
        if (m_nextScreen != null)
            switchScreen();

        m_screen.render(Gdx.graphics.getDeltaTime());
    }

    @Override
    public void resize (int width, int height) {
        m_screen.resize(width, height);
    }

    @Override
    public void pause () {
        m_screen.pause();
    }

    @Override
    public void resume () {
        m_screen.resume();
    }

    @Override
    public void dispose () {
        // The screen is hidden and disposed before the manager, so it is finished with its assets
        // before they are released.
        m_screen.hide();
        m_screen.dispose();
        m_assetManager.dispose();
    }


    // >>>> PRIVATE METHODS

    /**
     * The largest density at or below the desired dpi; below LOW, LOW.
     */
    private static Density chooseDensity (float desiredDpi) {
        // Density.values() is in declaration order, which is ascending, so the last value at or
        // below the desired dpi wins: 200 dpi ends on MEDIUM (160), and 100 dpi matches nothing
        // and keeps LOW.
        Density result = Density.LOW;
        for (Density density : Density.values()) {
            if (density.value <= desiredDpi)
                result = density;
        }
        return result;
    }

    /**
     * The new screen's assets load before the previous screen's are unloaded, so the assets both
     * share stay loaded.
     */
    private void switchScreen () {
        // The old screen and its file list are set aside, so they can be unloaded and disposed
        // only after the new screen is up.
        IScreen previous = m_screen;
        Array<String> previousAssets = m_screenAssets;
        if (previous != null)
            previous.hide();

        m_screen = m_nextScreen;
        m_nextScreen = null;
        // Blocks until every queued asset is loaded, because loadAssets ends with finishLoading.
        m_screenAssets = loadAssets(m_screen);
        m_screen.show();
        // Window resize events arrived before this screen existed, so it receives the current size
        // right after show.
        m_screen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        if (previous != null) {
            // With keepAssets true, the old list is dropped without unloading and its references
            // stay. Example: if the old and new screens both load x, x's count goes from 1 to 2 on
            // the load, then back to 1 when the old list is unloaded.
            if (!previous.keepAssets())
                m_assetManagerProxy.unload(previousAssets);
            previous.dispose();
        }
    }

    private Array<String> loadAssets (IScreen screen) {
        // Everything the screen queues through m_assets between begin and end comes back as
        // requests, which this method then passes to the real manager.
        m_assetManagerProxy.beginLoadTransaction();
        screen.loadAssets(m_assets);
        Array<AssetManagerProxy.LoadRequest> requests = m_assetManagerProxy.endLoadTransaction();

        // The names are copied now: the requests go back to the pool at the next transaction.
        Array<String> fileNames = new Array<>(requests.size);
        for (AssetManagerProxy.LoadRequest request : requests) {
            // A duplicate request is loaded again and adds one reference, matching its duplicate
            // entry in fileNames.
            m_assetManager.load(request.fileName, request.type, request.params);
            // Fonts stay loaded: AssetManagerEx.getFont keeps scaled copies that share the loaded
            // font's texture, and a reloaded font would leave those copies without it.
            if (!request.fileName.endsWith(".fnt"))
                fileNames.add(request.fileName);
        }
        m_assetManager.finishLoading();
        return fileNames;
    }

    /**
     * A null bgOffset means a fresh start; otherwise the offset comes from the screen being left,
     * so the backdrop carries on.
     */
    private MainMenuScreen createMainMenu (Vector2 bgOffset) {
        MainMenuScreen screen = new MainMenuScreen(m_assets, bgOffset, m_settings, m_rateActivity);
        screen.playEvent.bind(m_playListener);
        return screen;
    }

    private LevelPackSelectionScreen createPackSelection (Vector2 bgOffset) {
        LevelPackSelectionScreen screen = new LevelPackSelectionScreen(m_gameInfo, m_profile, m_assets, bgOffset);
        screen.packSelectedEvent.bind(m_packSelectedListener);
        screen.exitEvent.bind(m_packsExitListener);
        return screen;
    }

    /**
     * The pack's saved progress is looked up by id when the screen is created, so the screen
     * starts from the progress as it stood at the switch.
     */
    private LevelSelectionScreen createLevelSelection (LevelPackInfo pack, Vector2 bgOffset) {
        LevelSelectionScreen screen = new LevelSelectionScreen(
            m_assets, m_settings, pack, m_profile.getPackInfo(pack.getId()), bgOffset);
        screen.levelSelectedEvent.bind(m_levelSelectedListener);
        screen.exitEvent.bind(m_levelsExitListener);
        return screen;
    }

    /**
     * Level screens take the most dependencies: the shared engine, the density, d-pad availability
     * and statistics.
     */
    private LevelScreen createLevel (LevelInfo level) {
        LevelScreen screen = new LevelScreen(level, m_gameInfo, m_profile, m_assets, m_physEngine,
            m_density, m_dPadAvailable, m_statistics, m_settings);
        screen.exitEvent.bind(m_levelExitListener);
        screen.gotoNextLevelEvent.bind(m_gotoNextLevelListener);
        return screen;
    }


    // >>>> LISTENERS

    private final MainMenuScreen.PlayListener m_playListener = new MainMenuScreen.PlayListener() {
        @Override
        public void trigger (MainMenuScreen sender, MainMenuScreen.PlayEventArgs args) {
            // Listeners only choose the next screen; render makes the switch.
            m_nextScreen = createPackSelection(args.bgOffset);
        }
    };

    private final LevelPackSelectionScreen.PackSelectedListener m_packSelectedListener =
        new LevelPackSelectionScreen.PackSelectedListener() {
            @Override
            public void trigger (LevelPackSelectionScreen sender, LevelPackSelectionScreen.PackSelectedEventArgs args) {
                m_nextScreen = createLevelSelection(args.pack, args.bgOffset);
            }
        };

    private final LevelPackSelectionScreen.ExitListener m_packsExitListener =
        new LevelPackSelectionScreen.ExitListener() {
            @Override
            public void trigger (LevelPackSelectionScreen sender, LevelPackSelectionScreen.ExitEventArgs args) {
                m_nextScreen = createMainMenu(args.bgOffset);
            }
        };

    private final LevelSelectionScreen.LevelSelectedListener m_levelSelectedListener =
        new LevelSelectionScreen.LevelSelectedListener() {
            @Override
            public void trigger (LevelSelectionScreen sender, LevelSelectionScreen.LevelSelectedEventArgs args) {
                m_nextScreen = createLevel(args.levelInfo);
            }
        };

    private final LevelSelectionScreen.ExitListener m_levelsExitListener = new LevelSelectionScreen.ExitListener() {
        @Override
        public void trigger (LevelSelectionScreen sender, LevelSelectionScreen.ExitEventArgs args) {
            m_nextScreen = createPackSelection(args.bgOffset);
        }
    };

    /**
     * A level carries no background offset, so its pack's level selection starts the backdrop anew.
     */
    private final LevelScreen.LevelExitListener m_levelExitListener = new LevelScreen.LevelExitListener() {
        @Override
        public void trigger (LevelScreen sender, EventArgs args) {
            m_nextScreen = createLevelSelection(sender.getLevelInfo().getPack(), null);
        }
    };

    private final LevelScreen.GotoNextLevelListener m_gotoNextLevelListener = new LevelScreen.GotoNextLevelListener() {
        @Override
        public void trigger (LevelScreen sender, EventArgs args) {
            // When nextLevel returns null there is no next level, so the event is ignored and the
            // current level screen stays.
            LevelInfo nextLevel = m_gameInfo.nextLevel(sender.getLevelInfo());
            if (nextLevel != null)
                m_nextScreen = createLevel(nextLevel);
        }
    };
}
