/*
 * Runs a single playable level as a screen. The constructor parses the level file once and creates
 * the HUD, pause and score overlays. show builds the stage, physics world, ball controller, timers
 * and input each time the level starts or restarts. Each render frame clamps the frame time,
 * advances the level clock once the first rope tug has happened, steps physics at a fixed 1/60 s
 * rate and interpolates actors between the last two physics states before drawing. Overlay buttons
 * come back through listener objects that pause, resume, reload or exit, and exit and next-level
 * requests leave through the two public events. When the time limit runs out the ball loses a
 * star, then one more every 0.5 s while it has any, and each collected star restarts that 0.5 s
 * wait.
 */
package com.bramenia.rope.screen.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.FloatArray;
import com.bramenia.rope.Density;
import com.bramenia.rope.IScreen;
import com.bramenia.rope.Settings;
import com.bramenia.rope.Statistics;
import com.bramenia.rope.assets.IAssetLoader;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.model.GameInfo;
import com.bramenia.rope.model.LevelInfo;
import com.bramenia.rope.model.LevelThemeInfo;
import com.bramenia.rope.physics.PhysBody;
import com.bramenia.rope.physics.PhysEngine;
import com.bramenia.rope.physics.PhysWorld;
import com.bramenia.rope.profile.PlayerProfile;
import com.bramenia.rope.scene2d.StageEx;
import com.bramenia.rope.screen.level.hud.Hud;
import com.bramenia.rope.screen.level.input.BallController;
import com.bramenia.rope.screen.level.input.GestureBallController;
import com.bramenia.rope.screen.level.input.RaycastBallController;
import com.bramenia.rope.screen.level.loader.LevelLoader;
import com.bramenia.rope.screen.level.loader.LevelParser;
import com.bramenia.rope.screen.level.loader.data.LevelData;
import com.bramenia.rope.utils.Preconditions;
import com.bramenia.rope.utils.Timer;
import com.bramenia.rope.utils.event.Event;
import com.bramenia.rope.utils.event.EventArgs;
import com.bramenia.rope.utils.event.IEventListener;
import com.bramenia.rope.utils.smoother.ISmoother;
import com.bramenia.rope.utils.smoother.ISmootherProvider;

import java.util.Iterator;

public class LevelScreen implements IScreen
{    
    /**
     * Compile-time switch read in show to turn the physics world's debug rendering on or off.
     */
    private static final boolean DRAW_DEBUG_PHYSICS = false;

    /**
     * Per-frame copy of the positions and angles of the physics bodies whose user data is an
     * Actor, kept in three parallel arrays in the order the world's body iterator yields them;
     * updateActors walks the bodies in that same order with a running index into these arrays, so
     * both must see the same bodies in the same order.
     */
    private static class StateSnapshot
    {
        final FloatArray xs = new FloatArray();
        final FloatArray ys = new FloatArray();
        final FloatArray rots = new FloatArray();
        
        /**
         * Clears and refills the arrays, so the snapshot reflects only the latest call; bodies
         * without an Actor as user data are skipped and take no slot.
         */
        public void set(PhysWorld world)
        {
            xs.clear();
            ys.clear();
            rots.clear();
            
            Iterator<PhysBody> bodyIt = world.getBodies();
            while(bodyIt.hasNext())
            {
                PhysBody body = bodyIt.next();
                Object userData = body.getUserData();
                if(userData instanceof Actor)
                {
                    Vector2 position = body.getPosition();
                    xs.add(position.x);
                    ys.add(position.y);
                    rots.add(body.getAngle());    
                }
            }
        }
    }
    
    /**
     * Fired by exitGame after the level music is stopped, whether the exit came from the pause
     * screen or the score screen.
     */
    @SuppressWarnings("unchecked")
    public final Event<LevelScreen, EventArgs> exitEvent;
    
    /**
     * Fired when the score screen asks for the next level; the screen does nothing else in that
     * case.
     */
    @SuppressWarnings("unchecked")
    public Event<LevelScreen, EventArgs> gotoNextLevelEvent;
    
    /**
     * First processor in the multiplexer built in show, so Back and Escape reach it before the HUD
     * or ball controller; returning true consumes the key so they never see it, while other keys
     * fall through to InputAdapter's default of false.
     */
    private final InputAdapter m_inputAdapter = new InputAdapter()
    {
        @Override
        public boolean keyUp(int keycode)
        {        
            final boolean result; 
            switch(keycode)
            {
                case Keys.BACK:
                case Keys.ESCAPE:
                    pauseGame();
                    result = true;
                    break;
                    
                default:
                    result = super.keyUp(keycode);
                    break;
            }
            
            return result;
        }
    };
    
    private final LevelInfo m_level;
    private final IAssetProvider m_assetProvider;
    private final Density m_density;
    private final Statistics m_statistics;
    private PhysEngine m_physEngine;
    private final Settings m_settings;
    
    // Level data.
    private final LevelData m_levelData;
    private final LevelLoader m_loader;    
    
    // Stage.
    private StageEx m_stage;
    private PhysWorld m_world;
    private LevelContactListener m_contactListener;
    
    // Input.
    private InputMultiplexer m_inputMultiplexer;
        
    // Screens.    
    private Hud m_hud;
    private ScoreScreen m_scoreScreen;
    private PauseScreen m_pauseScreen;
    
    private BallActor m_ball;
    private BallController m_ballController;
        
    // Accumulator for simulation loop.
    private double m_timeAccumulator;
    
    // State.
    private final StateSnapshot m_prevState;
    private final StateSnapshot m_currentState;    
    
    /**
     * Stays false until the first rope tug, so the level clock and star timers wait for the player
     * while physics already runs.
     */
    private boolean m_gameStarted;
    private boolean m_gamePaused;
    private boolean m_gameCompleted;
    /**
     * Milliseconds of play, counted in render only while started, not paused and not completed;
     * reported to statistics and shown on the score screen when the ball finishes.
     */
    private long m_totalGameTime;      
    /**
     * Sub-millisecond part of frame time not yet given to the timers, kept in the range 0 to below
     * 1.
     */
    private float m_gameTimeRemainder;
    private Timer m_gameTimer;
    /**
     * Created in show but started only when the level timer completes; it paces repeated star
     * drops 500 ms apart.
     */
    private Timer m_fallenStarsTimer;
    /**
     * Loaded lazily on the first repeated drop; the two menu sounds below are fetched in show.
     */
    private Sound m_dropStarSound;
    private Sound m_openMenuSound;
    private Sound m_closeMenuSound;
    
    /**
     * Pause screen buttons map straight onto resumeGame, exitGame and reloadGame.
     */
    private final PauseScreen.ResumeListener m_pauseScreenResumeListener = new PauseScreen.ResumeListener()
    {
        @Override
        public void trigger(PauseScreen sender, EventArgs args)
        {
            resumeGame();
        }        
    };
    
    private final PauseScreen.ExitListener m_pauseScreenExitListener = new PauseScreen.ExitListener()
    {
        @Override
        public void trigger(PauseScreen sender, EventArgs args)
        {
            exitGame();
        }
    };
    
    private final PauseScreen.ReplayListener m_pauseScreenReplayListener = new PauseScreen.ReplayListener()
    {
        @Override
        public void trigger(PauseScreen sender, EventArgs args)
        {
           reloadGame(); 
        }        
    };
    
    /**
     * Score screen replay and exit use the same handlers as the pause screen; next level is only
     * forwarded through gotoNextLevelEvent.
     */
    private final ScoreScreen.ReplayListener m_scoreScreenReplayListener = new ScoreScreen.ReplayListener()
    {
        @Override
        public void trigger(ScoreScreen sender, EventArgs args)
        {
            reloadGame();
        }        
    };
    
    private final ScoreScreen.ExitListener m_scoreScreenExitListener = new ScoreScreen.ExitListener()
    {
        @Override
        public void trigger(ScoreScreen sender, EventArgs args)
        {
            exitGame();
        }        
    };
    
    private final ScoreScreen.NextLevelListener m_scoreScreenNextLevelListener = new ScoreScreen.NextLevelListener()
    {
        @Override
        public void trigger(ScoreScreen sender, EventArgs args)
        {
            gotoNextLevelEvent.trigger(LevelScreen.this, EventArgs.empty);
        }        
    };
    
    /**
     * The HUD pause button goes through the same guarded pauseGame as the Back and Escape keys.
     */
    private final Hud.PauseListener m_hudPauseListener = new Hud.PauseListener()
    {
        @Override
        public void trigger(Hud sender, EventArgs args)
        {
            pauseGame();
        }
        
    };
    
    /**
     * Records the result with statistics, then opens the score screen with the elapsed
     * milliseconds and the stars still on the ball; setting m_gameCompleted makes render stop
     * advancing the level and draw the score screen in place of the HUD and pause screen.
     */
    private final FinishActor.BallFinishedListener m_ballFinishedListener = new FinishActor.BallFinishedListener()
    {
        @Override
        public void trigger(FinishActor sender, EventArgs args)
        {
            int collectedStarCount = m_ball.getStarCount();
            int totalStarCount = m_level.getStarCount();
            m_statistics.levelComplete(m_level.getId(), m_totalGameTime, collectedStarCount, totalStarCount);
            
            m_scoreScreen.show(m_level, m_totalGameTime, collectedStarCount);
            m_gameCompleted = true;
        }        
    };
    
    /**
     * When the level time limit runs out, one star drops at once; the 500 ms repeat timer and the
     * time-over sound start only if a star was actually removed, so a ball with no stars gets
     * neither.
     */
    private final Timer.CompleteListener m_gameTimerCompleteListener = new Timer.CompleteListener()
    {
        @Override
        public void trigger(Timer sender, EventArgs args)
        {
            if(dropStar())
            {
                m_fallenStarsTimer.start();
                Sound soundTimeIsOver = m_assetProvider.getSound("time_is_over.wav");
                soundTimeIsOver.play();
            }
        }        
    };
    
    /**
     * Each successful drop resets and restarts the 500 ms timer; the first failed drop leaves it
     * completed, which ends the sequence.
     */
    private final Timer.CompleteListener m_fallenStarsTimerCompleteListener = new Timer.CompleteListener()
    {
        @Override
        public void trigger(Timer sender, EventArgs args)
        {
            if(dropStar())
            {
                m_fallenStarsTimer.reset();
                m_fallenStarsTimer.start();
                if(m_dropStarSound == null)                
                    m_dropStarSound = m_assetProvider.getSound("drop_star.wav");
                
                m_dropStarSound.play();
            }
        }        
    };
    
    /**
     * Since picking up a star resets the countdown, a star collected after time is over gets a
     * full 500 ms before the next drop, and a sequence that had ended starts again.
     */
    private final BallActor.StarAddedListener m_ballStarAddedListener = new BallActor.StarAddedListener()
    {
        @Override
        public void trigger(BallActor sender, EventArgs args)
        {
            // Restart the fallen stars timer once the level time is over.
            if(m_gameTimer.completed())
            {
                m_fallenStarsTimer.reset();
                m_fallenStarsTimer.start();
            }
        }        
    };
    
    /**
     * The first rope tug starts the level clock; later tugs change nothing.
     */
    private final BallController.TugRopStartListener m_ropeThrowedListener = new BallController.TugRopStartListener()
    {
        @Override
        public void trigger(BallController sender, EventArgs args)
        {
            if(!m_gameStarted)
                m_gameStarted = true;
        }        
    };
    
    /**
     * Bound only when the controller is the gesture kind; asks the HUD to show the tutorial for
     * the current controller.
     */
    private final GestureBallController.WrongTouchListener m_wrongTouchListener = new GestureBallController.WrongTouchListener()
    {
        @Override
        public void trigger(GestureBallController sender, EventArgs args)
        {
            m_hud.showTutorial(m_ballController);
        }
        
    };
    
    /**
     * Swaps the controller to match the new setting while the level runs, keeping the same ball
     * and input multiplexer.
     */
    private final Settings.UseDPadChangedListener m_useDPadChangedListener = new Settings.UseDPadChangedListener()
    {
        @Override
        public void trigger(Settings sender, EventArgs args)
        {
            boolean isDPad = m_settings.getUseDPad();
            changeBallController(isDPad);
        }
    };   
    
    
    /**
     * Every argument except the boolean must be non-null. The level file is parsed here once, so
     * replays through reloadGame reuse the same LevelData; the HUD, pause and score screens and
     * their listener bindings live as long as this object, while the stage, world, ball and timers
     * are rebuilt by each show.
     */
    public LevelScreen(LevelInfo level, GameInfo gameInfo, PlayerProfile playerProfile, 
        IAssetProvider assetProvider, PhysEngine physEngine, Density density, boolean dPadAvaiable, 
        Statistics statistics, Settings settings)
    {
        Preconditions.checkNotNull(level);
        Preconditions.checkNotNull(gameInfo);
        Preconditions.checkNotNull(playerProfile);
        Preconditions.checkNotNull(assetProvider);
        Preconditions.checkNotNull(physEngine);
        Preconditions.checkNotNull(density);
        Preconditions.checkNotNull(statistics);
        Preconditions.checkNotNull(settings);
        
        m_level = level;
        m_assetProvider = assetProvider;
        m_density = density;
        m_statistics = statistics;
        m_physEngine = physEngine;
        m_settings = settings;
        
        this.exitEvent = Event.create();        
        this.gotoNextLevelEvent = Event.create();
        m_prevState = new StateSnapshot();
        m_currentState = new StateSnapshot();
        
        // Load data.
        String levelFilePath = level.getPath();
        m_levelData = LevelParser.parseLevel(Gdx.files.internal(levelFilePath), 100.0f);
        LevelThemeInfo theme = level.getTheme();
        m_loader = new LevelLoader(m_levelData, theme);
                
        // Create screens.
        m_hud = new Hud(m_level, m_settings);
        m_hud.pauseEvent.bind(m_hudPauseListener);
        
        m_scoreScreen = new ScoreScreen(gameInfo, playerProfile);
        m_scoreScreen.replayEvent.bind(m_scoreScreenReplayListener);
        m_scoreScreen.exitEvent.bind(m_scoreScreenExitListener);
        m_scoreScreen.nextLevelEvent.bind(m_scoreScreenNextLevelListener);
        
        m_pauseScreen = new PauseScreen(dPadAvaiable);
        m_pauseScreen.resumeEvent.bind(m_pauseScreenResumeListener);
        m_pauseScreen.exitEvent.bind(m_pauseScreenExitListener);
        m_pauseScreen.replayEvent.bind(m_pauseScreenReplayListener);
    }    

    /**
     * Hands the asset loader to the level loader and the three overlay screens, so their assets
     * are requested before show reads from the provider.
     */
    @Override
    public void loadAssets(IAssetLoader loader)
    {
        Preconditions.checkNotNull(loader);
        
        m_loader.loadAssets(loader);
        
        m_hud.loadAssets(loader);
        m_pauseScreen.loadAssets(loader);
        m_scoreScreen.loadAssets(loader);
    }
    
    @Override
    public boolean keepAssets()
    {
        return false;
    }
    
    @Override
    public void show()
    {
        // Order matters below: the builder needs the stage and world, the HUD needs the ball, and
        // changeBallController needs both the HUD stage and the input multiplexer created just
        // before it.
        float scale = getLevelScaleByDensity(m_density);
        createStage(scale);
        createWorld();        
        LevelThemeInfo theme = m_level.getTheme();
        LevelBuilder builder = new LevelBuilder(m_stage, m_world, m_assetProvider);
        LevelEnvironment levelEnvironment = builder.buildLevel(m_levelData, theme);
        m_ball = levelEnvironment.ball;
        m_ball.starAddedEvent.bind(m_ballStarAddedListener);
        
        FinishActor finish = levelEnvironment.finish;
        finish.ballFinishedEvent.bind(m_ballFinishedListener);
        
        m_hud.create(m_assetProvider, m_ball, scale);
        m_pauseScreen.create(m_assetProvider, m_settings);
        m_scoreScreen.create(m_assetProvider);
        
        // Add input processors on screen.
        m_inputMultiplexer = new InputMultiplexer(m_inputAdapter, m_hud.getInputProcessor());
        Gdx.input.setInputProcessor(m_inputMultiplexer);
        Gdx.input.setCatchKey(Keys.BACK, true);
        
        boolean useDPad = m_settings.getUseDPad();
        // On a replay m_ballController still holds the previous controller, which this call
        // disposes before creating a new one.
        changeBallController(useDPad);
        // Bound while shown, so a setting change swaps the ball controller on the fly. dispose
        // unbinds it, since a disposed screen has no ball to control.
        m_settings.useDPadChangedListener.bind(m_useDPadChangedListener);
        
        // Reset info.
        m_gameStarted = false;
        // Cleared on every show so a replay starts with a fresh clock, an empty physics
        // accumulator and no pause or completion.
        m_gamePaused = false;
        m_gameCompleted = false;
        m_timeAccumulator = 0;
        m_totalGameTime = 0;
        m_gameTimeRemainder = 0;
        
        long timeLimit = m_level.getTimeLimit();
        // Counts down the level's time limit in the millisecond units render feeds it; it starts
        // now but advances only once m_gameStarted is set.
        m_gameTimer = new Timer(timeLimit);
        m_gameTimer.completeEvent.bind(m_gameTimerCompleteListener);
        m_gameTimer.start();
        
        // 0.5s.
        m_fallenStarsTimer = new Timer(500);
        m_fallenStarsTimer.completeEvent.bind(m_fallenStarsTimerCompleteListener);
        
        m_hud.showLevelLabel(m_level.getIndex());
                
        // Report.
        m_statistics.showLevelScreen(m_level.getId());      
        
        if(DRAW_DEBUG_PHYSICS)
            m_world.enableDebugRendering(true);
        else
            m_world.enableDebugRendering(false);
        
        m_openMenuSound = m_assetProvider.getSound("menu_open.wav");
        m_closeMenuSound = m_assetProvider.getSound("menu_close.wav");
        
        // Music starts, looping, only when sound is enabled; exitGame stops it either way.
        if(m_settings.isSoundEnabled())
        {
            Music levelMusic = m_assetProvider.getMusic("low_bitrate-killing_time.mp3");
            levelMusic.setLooping(true);
            levelMusic.play();
        }        
    }
    
    /**
     * True builds the gesture controller and false the raycast one; both receive the HUD stage
     * passed in by changeBallController.
     */
    private static BallController createBallController(BallActor ball, 
        IAssetProvider assetProvider, Stage stage, boolean isDPad)
    {
        BallController result;
        if(isDPad)
            result = new GestureBallController(ball, assetProvider, stage);
        else
            result = new RaycastBallController(ball, assetProvider, stage);
            
        return result;
    }
    
    /**
     * Replaces any current controller: it is removed from the multiplexer and disposed first, so
     * one controller at a time receives input. The new one is bound to the rope-start listener,
     * and also to the wrong-touch listener when it is a gesture controller, then appended to the
     * multiplexer; m_inputMultiplexer and the HUD stage must already exist, which show arranges.
     */
    private void changeBallController(boolean isDPad)
    {
        if(m_ballController != null)
        {
            m_inputMultiplexer.removeProcessor(m_ballController);
            m_ballController.dispose();
            m_ballController = null;
        }
        
        Stage stage = m_hud.getStage();        
        m_ballController = createBallController(m_ball, m_assetProvider, stage, isDPad);
        
        m_ballController.tugRopeStartEvent.bind(m_ropeThrowedListener);
        if(m_ballController instanceof GestureBallController)
        {
            GestureBallController gesture = (GestureBallController)m_ballController;
            gesture.wrongTouchEvent.bind(m_wrongTouchListener);
        }
        
        m_inputMultiplexer.addProcessor(m_ballController);
    }
    
    /**
     * Only gives up input; the level state stays in memory until dispose.
     */
    @Override
    public void hide()
    {
        restoreInput();
    }
    
    @Override
    public void render(float delta)
    {
        // Clamping caps catch-up after a stall: a 2 s hitch advances physics, timers and actors by
        // only 0.25 s, which is at most 15 physics steps.
        final float MAX_DELTA = 0.25f;        
        if(delta > MAX_DELTA)
            delta = MAX_DELTA;
        
        // A paused or completed level freezes the world, ball controller and stage actors, but the
        // scene is still drawn behind the overlays.
        if(!m_gamePaused && !m_gameCompleted)
        {
            if(m_gameStarted)
            {
                // Whole milliseconds; the fraction is carried into the next frame, so a
                // 0.0166 s frame counts as 16 ms and the lost 0.6 ms is added later.
                float exactMilis = 1000 * delta + m_gameTimeRemainder;
                long deltaMilis = (long)exactMilis;
                m_gameTimeRemainder = exactMilis - deltaMilis;
                m_gameTimer.update(deltaMilis);
                m_fallenStarsTimer.update(deltaMilis);
                m_totalGameTime += deltaMilis;
            }
                        
            // Physics runs before the controller and stage act, so both see the actor positions
            // just set from this frame's steps.
            updateWorld(delta);
            m_ballController.act(delta);
            m_stage.act(delta);
         
        }

        drawStage();
        
        // The HUD and pause screen render only before completion, the score screen only after it.
        // While paused the HUD is drawn but not updated, so its time display holds still.
        if(!m_gameCompleted)
        {
            if(!m_gamePaused)
            {
                m_hud.setRemainingTime(m_gameTimer.remaining());
                m_hud.act(delta);
            }
                        
            m_hud.draw();
            m_pauseScreen.render(delta);
        }
        else
        {
            m_scoreScreen.render(delta);
        }        
    }

    @Override
    public void resize(int width, int height)
    {
        // The stage keeps its camera on the ball through udpateStageViewport; the overlays resize
        // themselves.
        udpateStageViewport(m_stage, width, height);
        m_pauseScreen.resize(width, height);
        m_scoreScreen.resize(width, height);
        m_hud.resize(width, height);
    }

    @Override
    public void pause()
    {
    }

    @Override
    public void resume()
    {

    }

    @Override
    public void dispose()
    {
        m_settings.useDPadChangedListener.unbind(m_useDPadChangedListener);
        m_pauseScreen.dispose();
        m_scoreScreen.dispose();
        m_hud.dispose();
        m_world.dispose();
        m_stage.dispose();
    }
    
    public LevelInfo getLevelInfo()
    {
        return m_level;
    }
    
    /**
     * Does nothing when already paused, so a repeated Back or HUD pause press neither reopens the
     * menu nor replays the sound.
     */
    private void pauseGame()
    {
        if(!m_gamePaused)
        {
            m_gamePaused = true;
            m_hud.showPauseButton(false);
            m_pauseScreen.show(m_level);            
            m_openMenuSound.play();
        }
    }
    
    /**
     * Acts only while paused; hides the pause menu and brings back the HUD pause button.
     */
    private void resumeGame()
    {
        if(m_gamePaused)
        {
            m_gamePaused = false;
            m_hud.showPauseButton(true);
            m_pauseScreen.hide();            
            m_closeMenuSound.play();
        }
    }
    
    /**
     * The music is stopped before exitEvent fires, so listeners take over with the level already
     * silent.
     */
    private void exitGame()
    {
        Music levelMusic = m_assetProvider.getMusic("low_bitrate-killing_time.mp3");
        levelMusic.stop();
        
        this.exitEvent.trigger(this, EventArgs.empty);
    }
    
    /**
     * Restarts the level in place: open overlays are hidden, input is released, the world, stage
     * and overlays are disposed, and show rebuilds everything with reset flags and timers from the
     * same parsed level data.
     */
    private void reloadGame()
    {
        if(m_gamePaused)
            m_pauseScreen.hide();
        if(m_gameCompleted)
            m_scoreScreen.hide();
        
        hide();
        dispose();
        
        show();
    }
    
    /**
     * Releases the Back key to the system and clears the global input processor.
     */
    private void restoreInput()
    {
        Gdx.input.setCatchKey(Keys.BACK, false);
        Gdx.input.setInputProcessor(null);
    }
    
    /**
     * The camera covers the screen size and zoom is the inverse of the density scale: MEDIUM gives
     * 0.5, so zoom 2 shows twice the screen's width and height of stage space and the level
     * appears at half size.
     */
    private void createStage(float scale)
    {
        float screenWidth = Gdx.graphics.getWidth();
        float screenHeight = Gdx.graphics.getHeight();
        
        OrthographicCamera camera = new OrthographicCamera();
        camera.setToOrtho(false, screenWidth, screenHeight);
        camera.zoom = 1.0f / scale;
        
        m_stage = new StageEx();
        m_stage.getViewport().setCamera(camera);
    }

    /**
     * Gravity acts along negative y only, so bodies fall toward the bottom of the y-up camera.
     */
    private void createWorld()
    {        
        // (m/s^2)
        float gravity = -3.3526318f;
        Vector2 gravityVector = new Vector2(0.0f, gravity);
        m_world = m_physEngine.createWorld(gravityVector, true);
        
        // The contact listener belongs to this world; updateWorld calls flushContactEvents on it
        // once per frame.
        m_contactListener = new LevelContactListener();
        m_world.setContactListener(m_contactListener);
    }
    
    /**
     * Centres the camera on the ball's origin before each draw, so the view follows the ball even
     * while paused or after completion.
     */
    private void drawStage()
    {
        float ballX = m_ball.getX() + m_ball.getOriginX();
        float ballY = m_ball.getY() + m_ball.getOriginY();
        
        Camera camera = m_stage.getCamera();
        camera.position.set(ballX, ballY, 0);
        
        m_stage.draw();
    }
    
    /**
     * Fixed-step loop: frame time is added to the leftover and consumed in 1/60 s steps. Example:
     * leftover 0.010 s plus delta 0.030 s gives 0.040; the first step leaves 0.0233, the second
     * leaves 0.0067, which is below one step, so the previous state is captured just before that
     * second step. The final state is captured afterwards and alpha = 0.0067 / 0.0167 = 0.4 blends
     * the two.
     */
    private void updateWorld(float delta)
    {
        final float PHYS_STEP = 1.f / 60.f;
        final int PHYS_VELITER = 10;
        final int PHYS_POSITER = 10;
        
        double time = m_timeAccumulator + delta;
        if(time < PHYS_STEP)
        {
            // No step this frame: both snapshots take the present state, so actors sit exactly on
            // their bodies whatever alpha is.
            m_prevState.set(m_world);
        }
        else
        {
            while(time >= PHYS_STEP)
            {
                time -= PHYS_STEP;
                
                // Capture state only second to last.
                if(time < PHYS_STEP)
                    m_prevState.set(m_world);
                
                m_world.step(PHYS_STEP, PHYS_VELITER, PHYS_POSITER);
            }
        }
        
        // Capture final state.
        m_currentState.set(m_world);
        // updateActors indexes both snapshots together, so they must hold the same number of actor
        // bodies.
        assert m_currentState.xs.size == m_prevState.xs.size;

        float alpha = (float)(time / PHYS_STEP);        
        updateActors(m_currentState, m_prevState, alpha, delta);
        
        // Only the remainder below one step carries into the next frame.
        m_timeAccumulator = time;
        m_contactListener.flushContactEvents();
    }
    
    /**
     * Linear blend: alpha 1 gives current and 0 gives previous; current 10, previous 4 and alpha
     * 0.25 give 5.5.
     */
    private static float interpolate(float current, float previous, float alpha)
    {
        return alpha * current + (1.0f - alpha) * previous;
    }
    
    /**
     * Walks the bodies in the same order as StateSnapshot.set, advancing actorIndex only for Actor
     * bodies so it lines up with the snapshot arrays. Each actor gets the interpolated body
     * position, optionally smoothed, scaled into stage space by 146.15384 and offset by its origin
     * so the origin sits on that point. Rotation is interpolated in radians and converted to the
     * degrees Actor.setRotation takes.
     */
    private void updateActors(StateSnapshot current, StateSnapshot prev, float alpha, float delta)
    {
        Iterator<PhysBody> bodyIt = m_world.getBodies();
        int actorIndex = 0;
        while(bodyIt.hasNext())
        {
            PhysBody body = bodyIt.next();
            Object userData = body.getUserData();
            if(userData instanceof Actor)
            {
                Actor bodyActor = (Actor)userData;
                
                assert actorIndex < prev.xs.size;
                assert actorIndex < current.xs.size;
                
                // New physic position.
                float x = interpolate(current.xs.get(actorIndex), prev.xs.get(actorIndex), alpha);
                float y = interpolate(current.ys.get(actorIndex), prev.ys.get(actorIndex), alpha);
    
                // If actor has position smoother.
                if(bodyActor instanceof ISmootherProvider)
                {
                    ISmootherProvider positionSmootherProvider = (ISmootherProvider)bodyActor;
                    ISmoother positionSmoother = positionSmootherProvider.getPositionSmoother();
                    // Actors that return no smoother follow the interpolated position directly.
                    if(positionSmoother != null)
                    {
                        float currentX = bodyActor.getX() + bodyActor.getOriginX();
                        float currentY = bodyActor.getY() + bodyActor.getOriginY();
                        float targetX = x * 146.15384f;
                        float targetY =  y * 146.15384f;
                        x = positionSmoother.smooth(currentX, targetX, delta) * 0.0068421056f;
                        y = positionSmoother.smooth(currentY, targetY, delta) * 0.0068421056f;
                    }
                }
                
                bodyActor.setPosition(x * 146.15384f - bodyActor.getOriginX(), y * 146.15384f - bodyActor.getOriginY());
                
                // Rotation.
                float rotation = interpolate(current.rots.get(actorIndex), prev.rots.get(actorIndex), alpha);
                float degreesAngle = (float)Math.toDegrees(rotation);
                bodyActor.setRotation(degreesAngle);
                
                actorIndex++;
            }
        }
    }
    
    /**
     * True only when the ball actually had a star to remove; the HUD is told only then, and both
     * timer listeners use the result to decide whether to keep the drop timer and sounds going.
     */
    private boolean dropStar()
    {
        boolean result;
        if(m_ball.removeStar())
        {
            m_hud.dropStar();
            result = true;
        }
        else
        {
            result = false;
        }           
        
        return result;
    }
    
    /**
     * Viewport.update recenters the camera. The position saved here is restored afterwards so a resize
     * doesn't move the view off the ball.
     */
    private static void udpateStageViewport(Stage stage, int width, int height)
    {
        assert stage != null;
        assert width >= 0;
        assert height >= 0;
        
        Camera camera = stage.getCamera();
        float x = camera.position.x;
        float y = camera.position.y;
        float z = camera.position.z;
        
        stage.getViewport().update(width, height, true);
        
        camera.position.set(x, y, z);
    }
    
    /**
     * Maps screen density to the scale used for camera zoom and HUD creation, with higher
     * densities drawing the level larger; any other Density value ends in AssertionError.
     */
    private static float getLevelScaleByDensity(Density density)
    {
        float result;
        switch(density)
        {
            case LOW:
                result = 0.375f;
                break;
                
            case MEDIUM:
                result = 0.50f;
                break;
                
            case HIGH:
                result = 0.75f;
                break;
                
            case EXTRA_HIGH:
                result = 1.0f;
                break;
                
            default:
                throw new AssertionError("unsupported density");
        }
        
        return result;
    }
    
    /**
     * Event arguments holding a success flag and a time value.
     */
    public static class LevelCompletedArgs extends EventArgs
    {
        public final boolean succeed;
        public final long time;
        
        public LevelCompletedArgs(boolean succeed, long time)
        {
            this.succeed = succeed;
            this.time = time;
        }
    }
    
    /**
     * Listener types matching exitEvent and gotoNextLevelEvent, so callers can bind to them
     * without spelling out the generic parameters.
     */
    public static interface LevelExitListener extends IEventListener<LevelScreen, EventArgs>{}
    public static interface GotoNextLevelListener extends IEventListener<LevelScreen, EventArgs>{}
}
