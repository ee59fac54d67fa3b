/*
 * Runs the pause overlay on its own stage: an optional settings panel and a control panel sit over
 * a translucent backdrop. Control-panel resume, replay and exit events are turned into public
 * events that callers subscribe to. create must run before show, resize, render or dispose,
 * because it builds the stage and the input multiplexer those methods use. show takes over input
 * until hide restores whatever processor was active when show ran, and render draws only between
 * the two calls.
 */
package com.bramenia.rope.screen.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.bramenia.rope.Settings;
import com.bramenia.rope.UIComponentFactory;
import com.bramenia.rope.assets.FontType;
import com.bramenia.rope.assets.IAssetLoader;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.model.LevelInfo;
import com.bramenia.rope.utils.Preconditions;
import com.bramenia.rope.utils.event.Event;
import com.bramenia.rope.utils.event.EventArgs;
import com.bramenia.rope.utils.event.IEventListener;

public class PauseScreen extends InputAdapter implements Disposable {

    public Event<PauseScreen, EventArgs> resumeEvent = Event.create();
    public Event<PauseScreen, EventArgs> replayEvent = Event.create();
    public Event<PauseScreen, EventArgs> exitEvent = Event.create();

    private Stage m_stage;
    private boolean m_visible;
    /**
     * Maps the three control-panel event types to the public events and reports them handled; any
     * other event returns false.
     */
    private EventListener m_stageListener = new EventListener() {
        @Override
        public boolean handle(com.badlogic.gdx.scenes.scene2d.Event event) {
            final boolean handled;

            if (event instanceof ControlPanel.ResumeEvent) {
                resumeEvent.trigger(PauseScreen.this, EventArgs.empty);
                handled = true;
            } else if (event instanceof ControlPanel.ExitEvent) {
                exitEvent.trigger(PauseScreen.this, EventArgs.empty);
                handled = true;
            } else if (event instanceof ControlPanel.ReplayEvent) {
                replayEvent.trigger(PauseScreen.this, EventArgs.empty);
                handled = true;
            } else {
                handled = false;
            }

            return handled;
        }
    };
    private SettingsPanel m_settingsPanel;
    private ControlPanel m_controlPanel;
    private final boolean m_dPadAvailable;
    private InputProcessor m_oldInputProcessor;
    private InputProcessor m_inputProcessor;

    public PauseScreen(boolean dPadAvailable) {
        m_dPadAvailable = dPadAvailable;
    }

    public void create(IAssetProvider assetProvider, Settings settings) {

        Preconditions.checkNotNull(assetProvider);
        Preconditions.checkNotNull(settings);

        final UIComponentFactory componentFactory = new UIComponentFactory(assetProvider, "menu");

        m_stage = new Stage(new ScreenViewport());
        m_stage.addListener(m_stageListener);

        Table table = new Table();
        table.setFillParent(true);
        m_stage.addActor(table);

        // A white pixel tinted black at 0.2 alpha dims whatever was drawn before this stage.
        Drawable bg = componentFactory.createSpriteDrawable("white_pixel", new Color(0, 0, 0, 0.2f));
        table.setBackground(bg);

        // Without a d-pad, the settings panel is never built and an empty expanding cell takes its
        // space, so the control panel still sits at the right edge.
        if (m_dPadAvailable) {
            m_settingsPanel = new SettingsPanel(componentFactory, settings);
            table.add(m_settingsPanel).expand().center();
        } else {
            table.add().expand();
        }

        // The width is set on both the panel and its cell so the panel is laid out at that size.
        // The 280 passes through the provider's size transform and is rounded.
        float controlPanelWidth = assetProvider.transformSizeRound(280);
        m_controlPanel = new ControlPanel(componentFactory, settings);
        m_controlPanel.setWidth(controlPanelWidth);
        table.add(m_controlPanel).width(controlPanelWidth).expandY().right().fill();

        // This screen comes first in the multiplexer, so BACK and ESCAPE reach keyUp before the
        // stage does.
        m_inputProcessor = new InputMultiplexer(this, m_stage);
    }

    public void show(LevelInfo levelInfo) {

        Preconditions.checkNotNull(levelInfo);

        // Level indices start at 0 while the panel counts from 1, so index 4 is shown as level 5.
        int levelNumber = levelInfo.getIndex() + 1;
        m_controlPanel.setLevelNumber(levelNumber);

        m_visible = true;

        // The current processor is saved so hide can put it back.
        m_oldInputProcessor = Gdx.input.getInputProcessor();
        Gdx.input.setInputProcessor(m_inputProcessor);
    }

    public void hide() {
        m_visible = false;
        Gdx.input.setInputProcessor(m_oldInputProcessor);
    }

    public void resize(int width, int height) {
        // Passing true recentres the camera on the new size.
        m_stage.getViewport().update(width, height, true);
    }

    public void render(float delta) {

        if (m_visible) {
            m_stage.draw();
        }
    }

    @Override
    public boolean keyUp(int keycode) {
        final boolean keyUp;

        // Both keys raise the exit event, not resume. Other keys go to InputAdapter, which returns
        // false and lets the multiplexer pass them to the stage.
        if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
            exitEvent.trigger(this, EventArgs.empty);
            keyUp = true;
        } else {
            keyUp = super.keyUp(keycode);
        }

        return keyUp;
    }

    @Override
    public void dispose() {
        m_stage.dispose();
    }

    public void loadAssets(IAssetLoader loader) {
        loader.loadMenuTextureAtlas();
        loader.loadSound("menu_button.wav");
        loader.loadFont(FontType.JungleFever, 48);
    }

    /**
     * Typed names for subscribing to each of the three events.
     */
    public interface ResumeListener extends IEventListener<PauseScreen, EventArgs> { }

    public interface ReplayListener extends IEventListener<PauseScreen, EventArgs> { }

    public interface ExitListener extends IEventListener<PauseScreen, EventArgs> { }
}
