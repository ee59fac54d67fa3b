/*
 * Runs the main menu. show() builds a stage with a moving backdrop, the logo and the ControlPanel,
 * routes input to the stage and starts the menu music if sound is on. A listener on the stage root
 * catches the bubbling play and rate events from ControlPanel. Play is re-raised as this screen's
 * own playEvent carrying the backdrop's current offset, and rate is passed to the RateActivity.
 * The stage exists only after show(), so render(), resize() and dispose() depend on show() having
 * run first.
 */
package com.bramenia.rope.screen.main;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.bramenia.rope.IScreen;
import com.bramenia.rope.RateActivity;
import com.bramenia.rope.Settings;
import com.bramenia.rope.UIComponentFactory;
import com.bramenia.rope.assets.IAssetLoader;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.scene2d.ImageActor;
import com.bramenia.rope.scene2d.StageEx;
import com.bramenia.rope.screen.level.BackdropActor;
import com.bramenia.rope.utils.Preconditions;
import com.bramenia.rope.utils.event.Event;
import com.bramenia.rope.utils.event.EventArgs;
import com.bramenia.rope.utils.event.IEventListener;

public class MainMenuScreen implements IScreen {

    private static final boolean DRAW_DEBUG_TABLE = false;

    public static class PlayEventArgs extends EventArgs {
        /**
         * The backdrop's offset at the moment play was pressed, read from its offseter.
         */
        public final Vector2 bgOffset;

        public PlayEventArgs(Vector2 bgOffset) {
            assert bgOffset != null;

            this.bgOffset = bgOffset;
        }
    }

    public interface PlayListener extends IEventListener<MainMenuScreen, PlayEventArgs> {
    }

    /**
     * Raised with this screen as sender when the play button is clicked.
     */
    public final Event<MainMenuScreen, PlayEventArgs> playEvent = Event.create();

    private BackdropActor m_bg;
    private StageEx m_stage;
    private final IAssetProvider m_assetProvider;
    /**
     * Not null-checked. When it is null, show() builds the offseter without a start offset.
     */
    private final Vector2 m_bgOffset;
    private RateActivity m_rateActivity;
    private final Settings m_settings;

    public MainMenuScreen(IAssetProvider assetProvider,
            Vector2 bgOffset,
            Settings settings,
            RateActivity rateActivity) {
        Preconditions.checkNotNull(assetProvider);
        Preconditions.checkNotNull(settings);
        Preconditions.checkNotNull(rateActivity);

        m_assetProvider = assetProvider;
        m_bgOffset = bgOffset;
        m_settings = settings;
        m_rateActivity = rateActivity;
    }

    @Override
    public void loadAssets(IAssetLoader loader) {
        // Loads the assets that show() and ControlPanel later look up by name; each name must
        // match its lookup.
        loader.loadMenuTextureAtlas();
        loader.loadCommonTexture("clouds.png");
        loader.loadSound("menu_button.wav");
        loader.loadMusic("low_bitrate-one_sly_move.mp3");
        loader.loadShader("texture");
    }

    @Override
    public boolean keepAssets() {
        return true;
    }

    @Override
    public void show() {
        // prepare stage
        int screenWidth = Gdx.graphics.getWidth();
        int screenHeight = Gdx.graphics.getHeight();
        OrthographicCamera hudCamera = new OrthographicCamera();
        // false keeps y pointing up, with one world unit per pixel of the current window.
        hudCamera.setToOrtho(false, screenWidth, screenHeight);

        m_stage = new StageEx();
        m_stage.getViewport().setCamera(hudCamera);
        // Stage.addListener attaches to the root group, which every bubbling event fired inside
        // the stage reaches last.
        m_stage.addListener(m_stageListener);
        TextureAtlas atlas = m_assetProvider.getMenuTextureAtlas();

        BackdropActor.ManualAimer bgAimer = new BackdropActor.ManualAimer();
        bgAimer.setTarget(0.f, 1300.f);

        BackdropActor.SinusoidOffseter offseter;
        // Starts the backdrop's motion from the given offset when there is one.
        if (m_bgOffset != null) {
            offseter = new BackdropActor.SinusoidOffseter(m_bgOffset);
        } else {
            offseter = new BackdropActor.SinusoidOffseter();
        }

        Texture cloudsTexture = m_assetProvider.getCommonTexture("clouds.png");
        TextureAtlas.AtlasRegion gradientTexture = atlas.findRegion("sky_gradient");
        m_bg = new BackdropActor(bgAimer, offseter, gradientTexture, cloudsTexture, 2.f);
        m_stage.addActor(m_bg);

        Table table = new Table();
        table.setFillParent(true);
        table.center();
        m_stage.addActor(table);

        UIComponentFactory componentFactory = new UIComponentFactory(m_assetProvider, "menu");
        ImageActor logo = componentFactory.createImageActor("logo");
        table.add(logo).expandX();

        float rightPadding = componentFactory.transformSizeRound(30.f);
        ControlPanel controlPanel = new ControlPanel(componentFactory, m_settings);
        // expandY with fill gives the panel the full table height, while the logo's expandX takes
        // the remaining width to its left.
        table.add(controlPanel).expandY().fill().padRight(rightPadding);

        // From here until hide() the stage receives touch and key input.
        Gdx.input.setInputProcessor(m_stage);

        // Music starts only when sound is on. Afterwards ControlPanel's volume button starts or
        // stops the same asset name.
        if (m_settings.isSoundEnabled()) {
            Music music = m_assetProvider.getMusic("low_bitrate-one_sly_move.mp3");
            music.setLooping(true);
            music.play();
        }
    }

    @Override
    public void hide() {
        // Only detaches input. The stage and any playing music are left as they are here.
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void render(float deltaTime) {
        // Actions and animations advance before drawing, so each frame shows the updated state.
        m_stage.act(deltaTime);

        m_stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // The screen viewport keeps one unit per pixel, so the HUD is not stretched on resize.
        m_stage.getViewport().update(width, height, true);
    }

    @Override
    public void dispose() {
        // Relies on show() having created the stage.
        m_stage.dispose();
    }

    private EventListener m_stageListener = new EventListener() {
        @Override
        public boolean handle(com.badlogic.gdx.scenes.scene2d.Event event) {
            boolean handled = true;
            // ControlPanel fires these with bubbling on, so they reach here after passing up from
            // the button through the panel and table. Any other event returns false and continues
            // unhandled.
            if (event instanceof ControlPanel.PlayEvent) {
                // Read when the click arrives, so listeners get the offset as it stands at that
                // moment.
                Vector2 bgOffset = m_bg.getOffseter().getOffset();
                PlayEventArgs args = new PlayEventArgs(bgOffset);
                playEvent.trigger(MainMenuScreen.this, args);
            } else if (event instanceof ControlPanel.RateEvent) {
                m_rateActivity.rate();
            } else {
                handled = false;
            }
            return handled;
        }
    };
}
