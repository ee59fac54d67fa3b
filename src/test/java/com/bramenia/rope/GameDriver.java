/*
 * A test harness that launches RopeGame in an LWJGL3 window on a daemon thread and drives it from
 * the test thread. Every read of game state goes through call, which posts a task to the game
 * thread and waits for its result. Input is sent with java.awt.Robot at positions relative to the
 * window. The game's private fields and methods are reached by reflection, so tests can read the
 * current screen, open a level directly or move the ball. A failure on the game thread is stored
 * and rethrown as an AssertionError from the next call or wait.
 */
package com.bramenia.rope;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationLogger;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.bramenia.rope.desktop.LogRateActivity;
import com.bramenia.rope.desktop.LogStatistics;
import com.bramenia.rope.model.GameInfo;
import com.bramenia.rope.model.LevelInfo;
import com.bramenia.rope.model.LevelPackInfo;
import com.bramenia.rope.screen.level.BallActor;
import com.bramenia.rope.screen.level.LevelScreen;
import com.bramenia.rope.utils.ActorUtils;

/**
 * Runs the real game in a real window on its own thread, and plays the player's part with the
 * operating system's mouse and keyboard. Each driver has a fresh preferences folder unless one is
 * handed in.
 */
final class GameDriver
{
    /**
     * Window width in pixels, applied in the constructor.
     */
    static final int WIDTH = 800;

    static final int HEIGHT = 480;

    final RopeGame game;

    /**
     * The folder the game writes its preferences to; restart reuses it, so the saved profile
     * carries over.
     */
    final Path preferences;

    /** Every line the game logged, as "tag: message". */
    final Array<String> log = new Array<>();

    private final Robot m_robot;

    /**
     * Set on the game thread if the application throws, and read by checkRunning on the test
     * thread; hence volatile.
     */
    private volatile Throwable m_failure;

    private volatile Lwjgl3Application m_app;

    private final Thread m_thread;

    private GameDriver (boolean dPadAvailable, Path preferences) throws Exception {
        this.preferences = preferences;
        game = new RopeGame(new LogStatistics(), new LogRateActivity(), dPadAvailable);
        m_robot = new Robot();
        // Robot pauses 20 ms after each event, giving the window time to receive it.
        m_robot.setAutoDelay(20);

        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(WIDTH, HEIGHT);
        config.setWindowPosition(0, 0);
        config.setForegroundFPS(60);
        // An absolute folder for each driver keeps each test's profile to itself.
        config.setPreferencesConfig(preferences.toString(), FileType.Absolute);
        // Kept so the wait below can tell when the new application has replaced Gdx.app.
        Object previousApp = Gdx.app;
        m_thread = new Thread(() -> {
            try {
                new Lwjgl3Application(game, config);
            } catch (Throwable t) {
                m_failure = t;
            }
        }, "game");
        // A daemon thread, so a game that never exits cannot keep the test JVM alive.
        m_thread.setDaemon(true);
        m_thread.start();
        // The application's constructor runs the game until it exits, and sets Gdx.app first.
        waitUntil(() -> Gdx.app != previousApp);
        m_app = (Lwjgl3Application)Gdx.app;
        call(() -> {
            // Runs on the game thread; every entry is also passed to the normal logger, so console
            // output is unchanged.
            Gdx.app.setApplicationLogger(new Lwjgl3ApplicationLogger() {
                @Override
                public void log (String tag, String message) {
                    // log is written on the game thread and read by logged on the test thread, so
                    // both sides lock it.
                    synchronized (log) {
                        log.add(tag + ": " + message);
                    }
                    super.log(tag, message);
                }
            });
            return null;
        });
    }

    static GameDriver start (boolean dPadAvailable) throws Exception {
        // A new temporary folder for each driver, so each starts with a fresh profile.
        return new GameDriver(dPadAvailable, Files.createTempDirectory("rope-prefs"));
    }

    /** A new game on the same preferences, as after a restart. */
    static GameDriver restart (GameDriver previous) throws Exception {
        // The old game is told to exit first; the new one always starts with dPadAvailable false.
        previous.exit();
        return new GameDriver(false, previous.preferences);
    }

    /** Runs on the game's thread between two frames. */
    <T> T call (Callable<T> callable) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        // Checked before posting, so a dead game fails at once instead of after the 30-second
        // wait.
        checkRunning();
        m_app.postRunnable(() -> {
            try {
                result.complete(callable.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        try {
            // get throws TimeoutException if the task has not finished within 30 seconds.
            return result.get(30, TimeUnit.SECONDS);
        } finally {
            // Runs even when get throws, so a crash of the game during the wait is reported as the
            // failure.
            checkRunning();
        }
    }

    IScreen screen () throws Exception {
        // The field is read on the game thread, so it cannot interleave with switchScreen.
        return call(() -> (IScreen)field(game, "m_screen"));
    }

    void waitUntil (BooleanSupplier condition) throws Exception {
        // Polls every 20 ms for at most 20 seconds, and checks for a crashed game on each pass.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            checkRunning();
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** Waits for the next screen, then for a few frames of it. */
    <T extends IScreen> T waitForScreen (Class<T> type) throws Exception {
        waitUntil(() -> {
            try {
                return type.isInstance(screen());
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so they are wrapped.
                throw new RuntimeException(e);
            }
        });
        // Five more frames, so the new screen has been rendered before the test touches it.
        frames(5);
        return type.cast(screen());
    }

    void frames (int count) throws Exception {
        // Example: if the frame id is 100 when this is called, the wait ends once it reaches 105
        // for a count of 5.
        long start = call(() -> Gdx.graphics.getFrameId());
        waitUntil(() -> {
            try {
                return call(() -> Gdx.graphics.getFrameId()) >= start + count;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Matches substrings, so the line can be just part of a message.
     */
    boolean logged (String line) {
        synchronized (log) {
            for (String entry : log) {
                if (entry.contains(line))
                    return true;
            }
            return false;
        }
    }

    /** The window point at the centre of an actor, y down. */
    Vector2 centreOf (Actor actor) throws Exception {
        // stageToScreenCoordinates gives window coordinates with y down, which move then offsets
        // by the window position for Robot.
        return call(() -> actor.getStage().stageToScreenCoordinates(
            actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2))));
    }

    void click (Actor actor) throws Exception {
        Vector2 point = centreOf(actor);
        // Coordinates are truncated to whole pixels.
        press((int)point.x, (int)point.y);
        release();
    }

    void press (int x, int y) throws Exception {
        move(x, y);
        m_robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // A three-frame wait after each event lets the game process it before the next one.
        frames(3);
    }

    void move (int x, int y) throws Exception {
        // The window position is read on the game thread because it belongs to the game's window.
        int windowX = call(() -> ((Lwjgl3Graphics)Gdx.graphics).getWindow().getPositionX());
        int windowY = call(() -> ((Lwjgl3Graphics)Gdx.graphics).getWindow().getPositionY());
        // A new window learns where the pointer is only from a motion, so the pointer always moves.
        m_robot.mouseMove(windowX + x + 1, windowY + y + 1);
        m_robot.mouseMove(windowX + x, windowY + y);
        frames(3);
    }

    void release () throws Exception {
        m_robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        frames(3);
    }

    void key (int awtKeyCode) throws Exception {
        m_robot.keyPress(awtKeyCode);
        // Two frames between press and release, so the key is seen held down for at least one
        // frame.
        frames(2);
        m_robot.keyRelease(awtKeyCode);
        frames(3);
    }

    void exit () throws Exception {
        // A test that failed while pressing must not leave the button down for the next one.
        m_robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // exit is posted to the game thread; join returns after 20 seconds even if that thread is
        // still running.
        m_app.postRunnable(m_app::exit);
        m_thread.join(20000);
    }

    /** Every actor of the type on the stage, however deep. */
    Array<Actor> find (Stage stage, Class<?> type) throws Exception {
        return call(() -> {
            Array<Actor> found = new Array<>();
            // Depth-first from the root, so a parent comes before its children in the result.
            collect(stage.getRoot(), type, found);
            return found;
        });
    }

    private static void collect (Actor actor, Class<?> type, Array<Actor> found) {
        if (type.isInstance(actor))
            found.add(actor);
        if (actor instanceof Group) {
            for (Actor child : ((Group)actor).getChildren())
                collect(child, type, found);
        }
    }

    /** Opens the level as the game does when it is chosen on the level selection. */
    LevelScreen openLevel (String levelId) throws Exception {
        // Sets m_nextScreen the way a level-selection listener does, so the real switchScreen path
        // loads the level on the next frame.
        call(() -> {
            GameInfo gameInfo = field(game, "m_gameInfo");
            // Every pack is searched, and a later match overwrites an earlier one; an id found in
            // no pack sets nothing, and the wait below then depends on whatever screen is showing.
            for (LevelPackInfo pack : gameInfo.getPacks()) {
                LevelInfo level = pack.getLevelById(levelId);
                if (level != null) {
                    Method createLevel = RopeGame.class.getDeclaredMethod("createLevel", LevelInfo.class);
                    createLevel.setAccessible(true);
                    Field nextScreen = RopeGame.class.getDeclaredField("m_nextScreen");
                    nextScreen.setAccessible(true);
                    // The level screen is constructed on the game thread, inside this posted task.
                    nextScreen.set(game, createLevel.invoke(game, level));
                }
            }
            return null;
        });
        return waitForScreen(LevelScreen.class);
    }

    /** Metres per stage pixel, as the level objects convert. */
    static final float METRES = 0.0068421056f;

    Vector2 ballCentre (LevelScreen level) throws Exception {
        // The actor reference is fetched by reflection; its position is then read on the game
        // thread.
        Actor ball = field(level, "m_ball");
        return call(() -> ActorUtils.getOriginPosition(ball, new Vector2()));
    }

    /** Presses the mouse on a point of the level's stage. */
    void pressAt (LevelScreen level, Vector2 stagePoint) throws Exception {
        Stage stage = field(level, "m_stage");
        // A copy is passed because stageToScreenCoordinates overwrites the vector it is given.
        Vector2 window = call(() -> stage.stageToScreenCoordinates(stagePoint.cpy()));
        press((int)window.x, (int)window.y);
    }

    /** Lets go of the ball's rope and puts the ball on a point of the level's stage. */
    void moveBallTo (LevelScreen level, Vector2 stagePoint) throws Exception {
        BallActor ball = field(level, "m_ball");
        call(() -> {
            // The rope is removed and the body moved in one task between frames, so no frame sees
            // only half of the change.
            ball.removeRope();
            // Stage pixels are converted with METRES: a point of (100, 50) becomes about (0.684,
            // 0.342) metres. The angle is reset to 0.
            ball.getBody().setTransform(stagePoint.x * METRES, stagePoint.y * METRES, 0);
            return null;
        });
    }

    /** A private field of the game's own objects, read through reflection. */
    @SuppressWarnings("unchecked")
    static <T> T field (Object owner, String name) throws Exception {
        // Walks up the class chain, so a field declared in a superclass is found; the first match,
        // starting from the runtime class, wins.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T)field.get(owner);
            } catch (NoSuchFieldException e) {
                // declared further up
            }
        }
        throw new NoSuchFieldException(name);
    }

    private void checkRunning () {
        if (m_failure != null)
            throw new AssertionError("the game stopped", m_failure);
    }
}
