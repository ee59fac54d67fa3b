/*
 * Checks the pause menu and score screen of a level: pausing and resuming the clock, replay, exit,
 * sound, control choice, medals, saved progress and the next-level button. open starts a new
 * driver for each test and the AfterEach hook exits it; m_level is replaced whenever a test opens
 * another level. startClock, pause and finish bring the level into the state a check needs:
 * started, paused, or completed with a given star count. Buttons are found through private fields
 * or through the listener they carry, and one test restarts the driver to see what the profile
 * keeps.
 */
package com.bramenia.rope;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.profile.LevelProfileInfo;
import com.bramenia.rope.profile.PlayerProfile;
import com.bramenia.rope.screen.level.BallActor;
import com.bramenia.rope.screen.level.FinishActor;
import com.bramenia.rope.screen.level.LevelScreen;
import com.bramenia.rope.screen.level.input.GestureBallController;
import com.bramenia.rope.screen.level.input.RaycastBallController;
import com.bramenia.rope.screen.levels.LevelPlateBase;
import com.bramenia.rope.screen.levels.LevelSelectionScreen;
import com.bramenia.rope.screen.levels.OpenLevelPlate;

/**
 * The pause menu and score screen that a level runs, and the progress they keep.
 */
class PauseAndScoreTest
{
    /**
     * The asset name under which the level music is looked up to check playback.
     */
    private static final String LEVEL_MUSIC = "low_bitrate-killing_time.mp3";

    private GameDriver m_driver;

    /**
     * Replaced by any test that opens a second level or restarts the driver.
     */
    private LevelScreen m_level;

    @AfterEach
    void exit () throws Exception {
        m_driver.exit();
    }

    @Test
    void pauseStopsTheClockUntilResumed () throws Exception {
        open(false, "1-1");
        startClock();

        // Sixty frames of a 60 fps second count as a whole second, though each is 16.67 ms.
        long counted = m_driver.call(() -> {
            long before = GameDriver.field(m_level, "m_totalGameTime");
            for (int i = 0; i < 60; ++i)
                m_level.render(1f / 60);
            return (long)GameDriver.field(m_level, "m_totalGameTime") - before;
        });
        // A result within 1 ms of 1000 is accepted.
        assertEquals(1000, counted, 1);

        // The HUD's pause button is one way in; escape, checked at the end, is another.
        m_driver.click(GameDriver.field(GameDriver.field(m_level, "m_hud"), "m_pauseButton"));
        assertTrue(paused());
        // While paused, 20 frames must leave m_totalGameTime unchanged.
        long pausedAt = GameDriver.field(m_level, "m_totalGameTime");
        m_driver.frames(20);
        assertEquals(pausedAt, (long)GameDriver.field(m_level, "m_totalGameTime"));

        m_driver.click(pauseButton("m_resumeButtonListener"));
        assertFalse(paused());
        m_driver.frames(20);
        assertTrue((long)GameDriver.field(m_level, "m_totalGameTime") > pausedAt);

        m_driver.key(KeyEvent.VK_ESCAPE);
        assertTrue(paused());
    }

    @Test
    void replayRestartsTheLevelFromItsStart () throws Exception {
        open(false, "1-1");
        // The ball is held so that replay can be shown to create a new one.
        BallActor ball = GameDriver.field(m_level, "m_ball");
        Vector2 start = ballCentre();
        startClock();
        m_driver.frames(30);

        pause();
        m_driver.click(pauseButton("m_replayButtonListener"));
        assertFalse(paused());
        // After replay the clock waits for a first throw again.
        assertFalse((Boolean)GameDriver.field(m_level, "m_gameStarted"));
        assertNotSame(ball, GameDriver.field(m_level, "m_ball"));
        // The new ball starts within 5 units of where the first one began.
        assertTrue(ballCentre().dst(start) < 5);
    }

    @Test
    void exitReturnsToTheLevelsOfThePack () throws Exception {
        open(false, "2-1");
        // Level 2-1 plays the level music checked here.
        assertTrue(m_driver.call(() -> assets().getMusic(LEVEL_MUSIC).isPlaying()));

        pause();
        m_driver.click(pauseButton("m_exitButtonListener"));
        LevelSelectionScreen levels = m_driver.waitForScreen(LevelSelectionScreen.class);
        // Exit returns to the levels of the pack the level belongs to, pack "2".
        assertEquals("2", ((com.bramenia.rope.model.LevelPackInfo)GameDriver.field(levels, "m_pack")).getId());
    }

    @Test
    void pauseSoundButtonTurnsSoundAndLevelMusicOffAndOn () throws Exception {
        open(false, "1-1");
        Settings settings = GameDriver.field(m_driver.game, "m_settings");
        pause();

        m_driver.click(pauseButton("m_volumeButtonListener"));
        assertFalse(m_driver.call(settings::isSoundEnabled));
        assertFalse(m_driver.call(() -> assets().getMusic(LEVEL_MUSIC).isPlaying()));

        m_driver.click(pauseButton("m_volumeButtonListener"));
        assertTrue(m_driver.call(settings::isSoundEnabled));
        assertTrue(m_driver.call(() -> assets().getMusic(LEVEL_MUSIC).isPlaying()));
    }

    @Test
    void controlChoiceSwitchesTheBallControlAtOnceAlsoInALaterLevel () throws Exception {
        open(true, "1-1");
        pause();
        // The choice takes effect in the level that is already open, not only in the next one.
        m_driver.click(GameDriver.field(settingsPanel(), "m_dPadRadioButton"));
        assertTrue(GameDriver.field(m_level, "m_ballController") instanceof GestureBallController);

        // The first level is left; its screen is disposed and must no longer answer the setting.
        m_driver.click(pauseButton("m_exitButtonListener"));
        m_driver.waitForScreen(LevelSelectionScreen.class);
        // A new level screen, built after the setting was changed.
        m_level = m_driver.openLevel("1-2");
        assertTrue(GameDriver.field(m_level, "m_ballController") instanceof GestureBallController);
        pause();
        // Switching back must reach the new level's controller.
        m_driver.click(GameDriver.field(settingsPanel(), "m_touchRadioButton"));
        assertTrue(GameDriver.field(m_level, "m_ballController") instanceof RaycastBallController);
    }

    @Test
    void finishCountsStarsShowsMedalsAndSavesStarsAndTimeToTheProfile () throws Exception {
        open(false, "1-1");
        startClock();
        m_driver.frames(20);
        finish(3);

        Object score = GameDriver.field(m_level, "m_scoreScreen");
        // The record label shows last, so once it is visible the stars and medals have been
        // counted.
        m_driver.waitUntil(() -> label(score, "m_lblRecord").isVisible());
        assertEquals(3, (int)GameDriver.field(score, "m_currentStarCount"));
        for (String medal : new String[]{"m_firstMedalHolder", "m_secondMedalHolder", "m_thirdMedalHolder"}) {
            // MedalHolder is package-private, so its method is reached through reflection.
            Object holder = GameDriver.field(score, medal);
            // The method name is used as declared on the holder's class.
            java.lang.reflect.Method shown = holder.getClass().getDeclaredMethod("medalIsSnown");
            shown.setAccessible(true);
            assertTrue((Boolean)m_driver.call(() -> shown.invoke(holder)), medal);
        }
        long time = GameDriver.field(m_level, "m_totalGameTime");
        assertTrue(time > 0);

        // A restarted driver loads the profile again, so the values below are the ones that were
        // saved.
        m_driver = GameDriver.restart(m_driver);
        PlayerProfile profile = GameDriver.field(m_driver.game, "m_profile");
        LevelProfileInfo saved = m_driver.call(() -> profile.getLevelInfo("1", "1-1"));
        assertEquals(3, saved.collectedStarsCount);
        assertEquals(time, saved.bestTime);

        // A slower finish keeps the best time.
        m_level = m_driver.openLevel("1-1");
        startClock();
        m_driver.frames(60);
        finish(3);
        // The second run took longer, yet bestTime must still be the first run's time.
        assertTrue((long)GameDriver.field(m_level, "m_totalGameTime") > time);
        assertEquals(time, saved.bestTime);
    }

    @Test
    void completionOpensTheNextLevelOnTheLevelSelection () throws Exception {
        open(false, "1-1");
        finish(3);
        // The score screen's menu button leads to the pack's level selection.
        m_driver.click(scoreButton("m_btnMenu"));

        LevelSelectionScreen levels = m_driver.waitForScreen(LevelSelectionScreen.class);
        Actor list = m_driver.find(GameDriver.field(levels, "m_stage"), com.bramenia.rope.screen.levels.LevelPlateList.class).first();
        LevelPlateBase second = m_driver.call(() -> (LevelPlateBase)((com.badlogic.gdx.scenes.scene2d.Group)list).getChild(1));
        assertTrue(second instanceof OpenLevelPlate);
    }

    @Test
    void nextLevelAfterAPacksLastIsTheFirstOfTheNextPack () throws Exception {
        // Level 1-2 is the last level of pack 1, and two stars are enough to enable Next.
        open(false, "1-2");
        finish(2);
        Button next = scoreButton("m_btnNext");
        assertFalse(m_driver.call(next::isDisabled));

        m_driver.click(next);
        // The cast fails while another screen is showing, and that is counted as not yet reached.
        m_driver.waitUntil(() -> {
            try {
                return ((LevelScreen)m_driver.screen()).getLevelInfo().getId().equals("2-1");
            } catch (Exception e) {
                return false;
            }
        });
    }

    /**
     * A fresh driver per test; m_level is the screen that openLevel returns.
     */
    private void open (boolean dPadAvailable, String levelId) throws Exception {
        m_driver = GameDriver.start(dPadAvailable);
        m_level = m_driver.openLevel(levelId);
    }

    private IAssetProvider assets () throws Exception {
        return GameDriver.field(m_driver.game, "m_assets");
    }

    private boolean paused () throws Exception {
        return GameDriver.field(m_level, "m_gamePaused");
    }

    /**
     * Escape pauses, and the helper confirms it before any pause-menu click.
     */
    private void pause () throws Exception {
        m_driver.key(KeyEvent.VK_ESCAPE);
        assertTrue(paused());
    }

    /** The first throw starts the clock; the rope is let go at once. */
    private void startClock () throws Exception {
        // Letting go at once stops the rope from moving the ball before a test checks positions.
        m_driver.pressAt(m_level, ballCentre().add(60, 250));
        m_driver.release();
        assertTrue((Boolean)GameDriver.field(m_level, "m_gameStarted"));
    }

    private Vector2 ballCentre () throws Exception {
        return m_driver.ballCentre(m_level);
    }

    /** Gives the ball its stars and carries it into the exit. */
    private void finish (int stars) throws Exception {
        Stage stage = GameDriver.field(m_level, "m_stage");
        Rectangle exit = GameDriver.field(m_driver.find(stage, FinishActor.class).first(), "m_rect");
        BallActor ball = GameDriver.field(m_level, "m_ball");
        m_driver.call(() -> {
            // Stars are added before the move, so they count when the exit is reached.
            for (int i = 0; i < stars; ++i)
                ball.addStar();
            return null;
        });
        m_driver.moveBallTo(m_level, exit.getCenter(new Vector2()));
        // Completion may take a few frames after the move, so it is waited for, then five more
        // frames let the score screen start.
        m_driver.waitUntil(() -> {
            try {
                return (Boolean)GameDriver.field(m_level, "m_gameCompleted");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        m_driver.frames(5);
    }

    private Object settingsPanel () throws Exception {
        return GameDriver.field(GameDriver.field(m_level, "m_pauseScreen"), "m_settingsPanel");
    }

    /** The pause menu's button that the control panel's listener of that name serves. */
    private Button pauseButton (String listenerName) throws Exception {
        Object controlPanel = GameDriver.field(GameDriver.field(m_level, "m_pauseScreen"), "m_controlPanel");
        EventListener listener = GameDriver.field(controlPanel, listenerName);
        Stage stage = GameDriver.field(GameDriver.field(m_level, "m_pauseScreen"), "m_stage");
        // Every Button on the pause stage is searched for the one holding that listener instance,
        // compared by identity.
        for (Actor button : m_driver.find(stage, Button.class)) {
            if (button.getListeners().contains(listener, true))
                return (Button)button;
        }
        // No button carries the listener, so the test fails with the listener's name.
        throw new AssertionError(listenerName);
    }

    private Button scoreButton (String name) throws Exception {
        return GameDriver.field(GameDriver.field(m_level, "m_scoreScreen"), name);
    }

    /**
     * Wraps reflection's checked exceptions, so the method can be used inside a waitUntil lambda.
     */
    private Label label (Object owner, String name) {
        try {
            return GameDriver.field(owner, name);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
