/*
 * Builds and runs the level's heads-up display, a separate scene2d stage drawn over the level with
 * a top row (star counter, countdown timer, pause button), a fading level title, two tutorial
 * hints and a star that falls from the counter. The constructor only stores its arguments, so
 * create must run before any other method. Fonts, menu atlas and timer sound are queued in
 * loadAssets and fetched by create. Each frame, act refreshes the star text from the ball actor
 * and draw swaps the tutorial hints while tutorial mode is on. Pause button changes are forwarded
 * to pauseEvent, and a D-pad settings listener stays bound from create until dispose.
 */
package com.bramenia.rope.screen.level.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.bramenia.rope.Settings;
import com.bramenia.rope.assets.FontType;
import com.bramenia.rope.assets.IAssetLoader;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.model.LevelInfo;
import com.bramenia.rope.scene2d.ImageActor;
import com.bramenia.rope.scene2d.StageEx;
import com.bramenia.rope.screen.level.BallActor;
import com.bramenia.rope.screen.level.input.BallController;
import com.bramenia.rope.utils.ActorUtils;
import com.bramenia.rope.utils.ImageButtonBuilder;
import com.bramenia.rope.utils.LayoutUtils;
import com.bramenia.rope.utils.Preconditions;
import com.bramenia.rope.utils.RectangleUtils;
import com.bramenia.rope.utils.event.Event;
import com.bramenia.rope.utils.event.EventArgs;
import com.bramenia.rope.utils.event.IEventListener;

public class Hud implements Disposable {

    /**
     * Both font sizes are loaded in loadAssets and fetched with the same values in create, so
     * changing one place alone leaves create asking for a font that was never loaded.
     */
    private static final int FONT_SIZE = 56;
    private static final int FONT_SIZE2 = 40;
    private static final boolean DRAW_DEBUG_TABLE = false;
    private static final boolean SHOW_FPS = false;
    /**
     * Shared scratch vector, overwritten by each dropStar call, so nothing may keep a reference to
     * it.
     */
    private static final Vector2 m_tmp = new Vector2();

    /**
     * Fired with this hud as sender and empty args each time the pause button reports a change.
     */
    public final Event<Hud, EventArgs> pauseEvent = Event.create();
    private final LevelInfo m_levelInfo;
    private final Settings m_settings;
    @SuppressWarnings({"FieldCanBeLocal", "UnusedDeclaration"})
    private EventListener m_pauseButtonListener = new EventListener() {
        @Override
        public boolean handle(com.badlogic.gdx.scenes.scene2d.Event event) {
            if (event instanceof ChangeListener.ChangeEvent) {
                pauseEvent.trigger(Hud.this, EventArgs.empty);
            }
            return false;
        }
    };
    @SuppressWarnings("FieldCanBeLocal")
    private final Settings.UseDPadChangedListener m_useDPadChangedListener =
        new Settings.UseDPadChangedListener() {
            @Override
            public void trigger(Settings sender, EventArgs args) {
                // Turning the D-pad off ends tutorial mode.
                boolean useDPad = m_settings.getUseDPad();

                if (!useDPad) {
                    m_tutorialMode = false;
                    if (m_tutorialLabel != null) m_tutorialLabel.show(false);
                    if (m_tutorialLabel2 != null) m_tutorialLabel2.show(false);
                }
            }
        };
    private IAssetProvider m_assetProvider;
    private BallActor m_ballActor;
    private StageEx m_stage;
    private Button m_pauseButton;
    private FpsLabel m_fpsLabel;
    private StarsLabel m_starsLabel;
    private TimerLabel m_timerLabel;
    private Image m_star;
    private TutorialLabel m_tutorialLabel;
    private TutorialLabel m_tutorialLabel2;
    private ImageActor m_fallenStar;
    private Sound m_timerSound;
    private Label m_levelLabel;
    private BallController m_ballController;
    private boolean m_joystickWasVisible;
    private boolean m_tutorialMode;

    /**
     * Only stores the level info and settings; the stage and all actors are built in create.
     */
    public Hud(LevelInfo levelInfo, Settings settings) {
        Preconditions.checkNotNull(levelInfo);
        Preconditions.checkNotNull(settings);

        m_levelInfo = levelInfo;
        m_settings = settings;
    }

    public void create(IAssetProvider assetProvider, BallActor ballActor, float hudScale) {
        Preconditions.checkNotNull(assetProvider);
        Preconditions.checkNotNull(ballActor);

        m_assetProvider = assetProvider;
        m_ballActor = ballActor;

        m_stage = new StageEx();
        // Starts every create outside tutorial mode, so hints appear only after showTutorial.
        m_tutorialMode = false;
        // Bound from create to dispose, like the stage.
        m_settings.useDPadChangedListener.bind(m_useDPadChangedListener);

        Table table = new Table();
        table.setFillParent(true);
        table.top();
        m_stage.addActor(table);

        BitmapFont font = assetProvider.getFont(FontType.JungleFeverOutline, FONT_SIZE);
        // Gives the digits one shared width, so the timer and star text keep the same width as
        // their digits change.
        font.setFixedWidthGlyphs("0123456789");
        Label.LabelStyle labelStyle = new Label.LabelStyle(font, Color.WHITE);
        m_starsLabel = new StarsLabel(labelStyle);
        m_timerLabel = new TimerLabel(labelStyle);

        // Placed directly on the stage rather than in the table, and hidden until showLevelLabel
        // positions and shows it.
        m_levelLabel = new Label("", labelStyle);
        m_levelLabel.setVisible(false);
        m_stage.addActor(m_levelLabel);

        TextureAtlas.AtlasRegion starTextureRegion =
            assetProvider.getCommonTextureAtlas().findRegion("star_big");
        // Not added to the stage here; dropStar adds it each time a star falls.
        m_fallenStar = new ImageActor(starTextureRegion);
        ActorUtils.sizeFromTexture(m_fallenStar, starTextureRegion);
        ActorUtils.originToCenter(m_fallenStar);

        m_star = new Image(starTextureRegion);
        float padCenter = assetProvider.transformSizeRound(8);
        Table starsTable = new Table();
        starsTable.add(m_star).width(m_star.getWidth());
        starsTable.add(m_starsLabel).padLeft(padCenter).center().row();
        if (m_fpsLabel != null) starsTable.add(m_fpsLabel).left().colspan(2);
        starsTable.top().left();

        TextureAtlas uiButtons = assetProvider.getMenuTextureAtlas();
        ImageButtonBuilder imageButtonBuilder =
            ImageButtonBuilder.startImageButton(uiButtons, assetProvider);
        m_pauseButton = imageButtonBuilder
                .zoomableBackground("medium_button_bg", "medium_button_bg_down")
                .imageUp("medium_button_icon_pause")
                .build();
        m_pauseButton.setColor(1, 1, 1, 1);
        m_pauseButton.addListener(m_pauseButtonListener);

        float padBase = assetProvider.transformSizeRound(10);
        // Both side cells are uniform, so the star column and the pause-button column get the same
        // size and the timer between them stays horizontally centred.
        table.add(starsTable)
            .align(Align.topLeft)
            .pad(padBase)
            .expand()
            .uniform()
        ;
        float padTop = assetProvider.transformSizeRound(10);
        table.add(m_timerLabel).padTop(padTop).align(Align.top | Align.center).expand();

        float topButtonOffset = assetProvider.transformSize(20);
        table.add(m_pauseButton)
            .align(Align.topRight)
            .pad(topButtonOffset)
            .expand()
            .uniform()
        ;
        table.row();

        BitmapFont tutorialFont = assetProvider.getFont(FontType.JungleFeverOutline, FONT_SIZE2);
        Label.LabelStyle style = new Label.LabelStyle(tutorialFont, Color.WHITE);
        m_tutorialLabel = new TutorialLabel("touch the left side of your screen to aim", style);
        m_tutorialLabel.setVisible(false);
        // The label is sized to its preferred size before centring, so toCenterH works with the
        // real text width.
        m_tutorialLabel.setSize(m_tutorialLabel.getPrefWidth(), m_tutorialLabel.getPrefHeight());
        LayoutUtils.toCenterH(m_tutorialLabel, Gdx.graphics.getWidth(), 0);
        // Placed at a fixed distance below the top of the screen (150 transformed units); the
        // second hint sits lower, at 210.
        m_tutorialLabel.setY(Gdx.graphics.getHeight() - m_assetProvider.transformSizeRound(150));
        m_stage.addActor(m_tutorialLabel);

        m_tutorialLabel2 = new TutorialLabel("hold the right side to use the rope", style);
        m_tutorialLabel2.setVisible(false);
        m_tutorialLabel2.setSize(m_tutorialLabel2.getPrefWidth(), m_tutorialLabel2.getPrefHeight());
        LayoutUtils.toCenterH(m_tutorialLabel2, Gdx.graphics.getWidth(), 0);
        m_tutorialLabel2.setY(Gdx.graphics.getHeight() - m_assetProvider.transformSizeRound(210));
        m_stage.addActor(m_tutorialLabel2);

        m_timerSound = assetProvider.getSound("timer_abstract.wav");
    }

    /**
     * Works only while tutorial mode is off. It stores the controller that draw polls, shows the
     * first hint and hides the second. It also hooks the controller's rope-tug start, which ends
     * tutorial mode.
     */
    public void showTutorial(BallController ballController) {
        Gdx.app.log("showTutorial", "" + m_tutorialMode);
        Preconditions.checkNotNull(ballController);

        if (!m_tutorialMode) {

            m_ballController = ballController;
            m_tutorialMode = true;
            m_ballController.tugRopeStartEvent.bind(new IEventListener<BallController, EventArgs>() {
                @Override
                public void trigger(BallController sender, EventArgs args) {
                    // The second hint is hidden only on the first tug after tutorial mode starts,
                    // because the flag is cleared straight afterwards.
                    if (m_tutorialMode) m_tutorialLabel2.show(false);
                    m_tutorialMode = false;
                }
            });
            m_tutorialLabel.show(true);
            m_tutorialLabel2.show(false);
        }
    }

    /**
     * The stage handles input; the caller must register it so the pause button receives touches.
     */
    public InputProcessor getInputProcessor() {
        return m_stage;
    }

    public void showPauseButton(boolean value) {
        m_pauseButton.setVisible(value);
    }

    public boolean isPauseButtonVisible() {
        return m_pauseButton.isVisible();
    }

    public void showLevelLabel(int levelIndex) {
        // The index is zero-based, so index 0 is shown as "LEVEL 1".
        int levelNumber = levelIndex + 1;
        m_levelLabel.setText("LEVEL " + levelNumber);
        m_levelLabel.setVisible(true);
        // Resets the alpha that the previous fade-out left at zero; without it a second call would
        // stay invisible.
        m_levelLabel.setColor(Color.WHITE);
        m_levelLabel.setSize(m_levelLabel.getPrefWidth(), m_levelLabel.getPrefHeight());

        Camera camera = m_stage.getCamera();
        Rectangle rectangle = RectangleUtils.tmp(camera.viewportWidth, camera.viewportHeight);
        float hOffset = 0;
        // The label is centred in the camera viewport, shifted vertically by -90 transformed
        // units.
        float vOffset = m_assetProvider.transformSizeRound(-90);
        LayoutUtils.toCenter(m_levelLabel, rectangle, hOffset, vOffset);

        // Stays for 2 s, fades out over 1 s, then is hidden.
        m_levelLabel.addAction(Actions.sequence(
            Actions.delay(2),
            Actions.fadeOut(1),
            Actions.hide()
        ));
    }

    public void setRemainingTime(long millis) {
        // A hash of the text before and after setTime tells whether the shown seconds changed, so
        // the tick plays once per displayed second and not on every call.
        int prevTimerTextHash = m_timerLabel.getText().hashCode();
        m_timerLabel.setTime(millis);

        // Under 5000 ms the timer turns red. For example 4200 ms shows "0:05" in red because
        // TimerLabel rounds up, and the tick plays when the text turns to "0:04" at 4000 ms.
        boolean raceYouMotherfucker = millis < 5000;
        Color color = raceYouMotherfucker ? Color.RED : Color.WHITE;
        m_timerLabel.setColor(color);
        if (raceYouMotherfucker && m_timerLabel.getText().hashCode() != prevTimerTextHash) {
            m_timerSound.play();
        }

        // The empty-actions check adds the pulse only when none is running. Because this is called
        // repeatedly, a new pulse starts after each one ends for as long as the time stays 0.
        if (millis == 0 && m_timerLabel.getActions().size == 0) {
            m_starsLabel.setColor(Color.RED);
            Action fadeOutAction = Actions.fadeOut(0.5F, Interpolation.pow4In);
            AlphaAction fadeInAction = Actions.fadeOut(0.5F, Interpolation.pow4In);
            fadeInAction.setReverse(true);
            Action pulsationAction = Actions.sequence(fadeOutAction, fadeInAction);
            m_timerLabel.addAction(pulsationAction);
        }
    }

    /**
     * Advances stage actions, then rewrites the star counter every frame from the ball's collected
     * count and the level's total.
     */
    public void act(float deltaTime) {
        m_stage.act(deltaTime);

        int totalStarCount = m_levelInfo.getStarCount();
        int starCount = m_ballActor.getStarCount();
        m_starsLabel.setStarCount(starCount, totalStarCount);

        if (m_fpsLabel != null) {
            int fps = Gdx.graphics.getFramesPerSecond();
            m_fpsLabel.setFps(fps);
        }
    }

    /**
     * Hints change only when joystick visibility changes: visible shows the rope hint, hidden
     * shows the aiming hint. The last state starts false, so the first visible frame triggers the
     * swap.
     */
    public void draw() {
        if (m_tutorialMode) {
            boolean joystickIsVisible = m_ballController.isJoystickVisible();

            if (joystickIsVisible != m_joystickWasVisible) {
                m_tutorialLabel.show(!joystickIsVisible);
                m_tutorialLabel2.show(joystickIsVisible);
                m_joystickWasVisible = joystickIsVisible;
            }
        }

        m_stage.draw();
    }

    public void resize(int width, int height) {
        // Passing true re-centres the camera on the new viewport size.
        m_stage.getViewport().update(width, height, true);
    }

    /**
     * Must run before create, queuing the same font sizes and sound that create fetches.
     */
    public void loadAssets(IAssetLoader assetLoader) {
        assetLoader.loadFont(FontType.JungleFeverOutline, Hud.FONT_SIZE);
        assetLoader.loadFont(FontType.JungleFeverOutline, Hud.FONT_SIZE2);
        assetLoader.loadMenuTextureAtlas();
        assetLoader.loadSound("timer_abstract.wav");
    }

    /**
     * One fallen-star actor is reused. Re-adding it moves it to the top of the stage's draw order,
     * and its position comes from the counter star's local origin converted to stage coordinates.
     */
    public void dropStar() {
        m_stage.addActor(m_fallenStar);
        Vector2 pos = m_star.localToStageCoordinates(m_tmp.set(0, 0));
        ActorUtils.setPosition(m_fallenStar, pos);

        // Move (120 down), fade and scale to 0.7 run in parallel over the same 0.4 s.
        Action moveDownAction = Actions.moveBy(0, -120, 0.4F, Interpolation.pow2In);
        m_fallenStar.addAction(moveDownAction);
        // Colour and scale are reset before the actions start, so a reused star starts opaque and
        // full size.
        m_fallenStar.setColor(Color.WHITE);

        Action fadeOutAction = Actions.fadeOut(0.4F, Interpolation.pow2In);
        m_fallenStar.addAction(fadeOutAction);

        m_fallenStar.setScale(1);
        Action scaleOutAction = Actions.scaleTo(0.7F, 0.7F, 0.4F, Interpolation.pow2In);
        m_fallenStar.addAction(scaleOutAction);
    }

    @Override
    public void dispose() {
        // Mirrors create: the settings listener is unbound before the stage is disposed.
        m_settings.useDPadChangedListener.unbind(m_useDPadChangedListener);
        m_stage.dispose();
    }

    public Stage getStage() {
        return m_stage;
    }

    /**
     * Listener type for pauseEvent.
     */
    public interface PauseListener extends IEventListener<Hud, EventArgs> {}
}
