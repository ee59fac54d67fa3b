/*
 * Plays levels through a GameDriver and checks ball, rope, hazard and scoring behaviour against
 * the level screen's private state, which it reads by reflection through GameDriver.field. Each
 * test starts its own driver, either in open or directly, and the AfterEach hook exits it, so
 * m_driver, m_level and m_ball hold state for one test only. Values from game objects are read
 * inside m_driver.call, which returns what its lambda returns. Between those reads, frames,
 * pressAt, release, moveBallTo and touch advance or steer the running game.
 */
package com.bramenia.rope;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.bramenia.rope.graphics.ElectricityRenderer;
import com.bramenia.rope.model.GameInfo;
import com.bramenia.rope.model.LevelInfo;
import com.bramenia.rope.physics.PhysChainShape;
import com.bramenia.rope.screen.level.BallActor;
import com.bramenia.rope.screen.level.FinishActor;
import com.bramenia.rope.screen.level.LevelScreen;
import com.bramenia.rope.screen.level.MineActor;
import com.bramenia.rope.screen.level.StarActor;
import com.bramenia.rope.screen.level.input.GestureBallController;
import com.bramenia.rope.utils.ActorUtils;

/**
 * Plays levels as the game opens them. Where a case needs the ball somewhere the level does not
 * bring it quickly, the test lets go of the rope and moves the ball's body there.
 */
class LevelTest
{
    /**
     * Set by each test, through open or GameDriver.start, before anything else is done; exit
     * dereferences it after every test.
     */
    private GameDriver m_driver;

    /**
     * Set by open(String) and read through GameDriver.field for the level's private flags, stage
     * and controllers.
     */
    private LevelScreen m_level;

    /**
     * The ball that the level held when it was opened, taken from the level's m_ball field.
     */
    private BallActor m_ball;

    @AfterEach
    void exit () throws Exception {
        m_driver.exit();
    }

    @Test
    void ropeThrownAtTheCeilingReelsTheBallInAndIsReleased () throws Exception {
        open(false, "1-1");
        // The opening rope, thrown straight up.
        assertTrue(m_driver.call(() -> m_ball.hasRope() && m_ball.isRopeStatic()));
        // Taken before the throw, so the 20-unit rise checked after reeling is measured from where
        // the ball hung on the opening rope.
        float startY = ballCentre().y;

        // A point 60 units right of and 250 above the ball; the new rope must be non-static, which
        // tells it apart from the opening rope.
        pressAt(ballCentre().add(60, 250));
        assertTrue(m_driver.call(() -> m_ball.hasRope() && !m_ball.isRopeStatic()));
        // The first throw is also what marks the game as started.
        assertTrue((Boolean)GameDriver.field(m_level, "m_gameStarted"));
        m_driver.frames(40);
        assertTrue(ballCentre().y > startY + 20, "held rope reels the ball in");

        // Letting go of the press has to drop the rope.
        m_driver.release();
        assertFalse(m_driver.call(m_ball::hasRope));
    }

    @Test
    void missShowsTheCross () throws Exception {
        open(false, "1-1");
        // Nothing lies within the rope's reach beside the ball.
        pressAt(ballCentre().add(-300, 0));
        assertFalse(m_driver.call(m_ball::hasRope));
        // The cross is a private field of the ball controller, so it is reached through two
        // reflective reads.
        Actor cross = GameDriver.field(GameDriver.field(m_level, "m_ballController"), "m_cross");
        assertTrue(m_driver.call(cross::isVisible));
        m_driver.release();
    }

    @Test
    void dPadAimsWithTheLeftTouchAndThrowsWithASecond () throws Exception {
        // The driver is started with the d-pad available, and the setting is switched on before
        // the level opens, so the level builds a GestureBallController from the start.
        m_driver = GameDriver.start(true);
        Settings settings = GameDriver.field(m_driver.game, "m_settings");
        m_driver.call(() -> {
            settings.setUseDPad(true);
            return null;
        });
        open("1-1");
        assertTrue(GameDriver.field(m_level, "m_ballController") instanceof GestureBallController);

        // A mouse gives one touch, so the touches go to the level's input as a second finger would.
        int w = GameDriver.WIDTH, h = GameDriver.HEIGHT;
        // A lone touch on the right half of the screen, with no aim yet, puts the HUD into
        // tutorial mode.
        touch(p -> p.touchDown(w - 100, h / 2, 0, 0));
        assertTrue((Boolean)GameDriver.field(GameDriver.field(m_level, "m_hud"), "m_tutorialMode"));
        touch(p -> p.touchUp(w - 100, h / 2, 0, 0));

        // Pointer 0 goes down on the left and is dragged 30 right and 60 up; screen y grows
        // downward in libGDX input, so subtracting 60 moves the touch up.
        touch(p -> p.touchDown(100, h / 2, 0, 0));
        touch(p -> p.touchDragged(130, h / 2 - 60, 0));
        // Pointer 1 goes down on the right while pointer 0 is still held, and that second touch
        // throws the rope.
        touch(p -> p.touchDown(w - 100, h / 2, 1, 0));
        assertTrue(m_driver.call(() -> m_ball.hasRope() && !m_ball.isRopeStatic()));
        // Lifting pointer 1 alone lets go of the rope.
        touch(p -> p.touchUp(w - 100, h / 2, 1, 0));
        assertFalse(m_driver.call(m_ball::hasRope));
    }

    @Test
    void touchingAStarCollectsItAndTheHudCountsIt () throws Exception {
        open(false, "1-1");
        // The first star of level 1-1 is enough to test collection.
        Actor star = find(StarActor.class).first();
        // The star's origin point is where the ball is put, so the two bodies overlap.
        moveBallTo(m_driver.call(() -> ActorUtils.getOriginPosition(star, new Vector2())));
        // Ten frames give the physics step time to report the contact.
        m_driver.frames(10);

        assertEquals(1, (int)m_driver.call(m_ball::getStarCount));
        Object starsLabel = GameDriver.field(GameDriver.field(m_level, "m_hud"), "m_starsLabel");
        // Spaces are stripped so the check holds for both "1 / 3" and "1/3"; the 3 is the level's
        // star total.
        assertEquals("1/3", m_driver.call(() -> ((com.badlogic.gdx.scenes.scene2d.ui.Label)starsLabel).getText().toString().replace(" ", "")));
    }

    @Test
    void afterTheTimeLimitStarsDropOneEveryHalfSecond () throws Exception {
        m_driver = GameDriver.start(false);
        // A short limit, so the test need not wait a minute.
        m_driver.call(() -> {
            // The limit is written into the shared GameInfo's LevelInfo for 1-1 before the level
            // opens, so the level reads 1000 when it starts; the assertions below treat it as
            // milliseconds.
            GameInfo gameInfo = GameDriver.field(m_driver.game, "m_gameInfo");
            Field timeLimit = LevelInfo.class.getDeclaredField("m_timeLimit");
            timeLimit.setAccessible(true);
            timeLimit.setLong(gameInfo.getPacks().first().getLevelById("1-1"), 1000);
            return null;
        });
        open("1-1");
        m_driver.call(() -> {
            // Two stars give two drops to time.
            m_ball.addStar();
            m_ball.addStar();
            return null;
        });

        // The clock starts with the first throw.
        pressAt(ballCentre().add(60, 250));
        // The clock is read in the same frame as the stars, every frame, until none are left.
        long[] dropTimes = new long[2];
        // The loop has no frame cap; it ends only when the star count reaches 0.
        int stars = 2;
        while (stars > 0) {
            // Both values come from one call, so the star count and m_totalGameTime belong to the
            // same frame.
            long[] frame = m_driver.call(() -> new long[]{m_ball.getStarCount(), GameDriver.field(m_level, "m_totalGameTime")});
            if (frame[0] < stars) {
                // A frame may take away only one star at a time.
                assertEquals(stars - 1, frame[0]);
                stars = (int)frame[0];
                // Index 1 - stars maps the first drop, 2 to 1, to slot 0, and the second drop, 1
                // to 0, to slot 1.
                dropTimes[1 - stars] = frame[1];
            }
        }
        assertTrue(dropTimes[0] >= 1000, "first drop at the limit: " + dropTimes[0]);
        // The frame that drops the first star already counts toward the next drop.
        assertTrue(dropTimes[1] - dropTimes[0] >= 500 - 20, "second drop half a second later");
        m_driver.release();
    }

    @Test
    void mineExplodesPushesTheBallAwayAndCutsItsRope () throws Exception {
        open(false, "1-1");
        MineActor mine = (MineActor)find(MineActor.class).first();
        // The ball hangs on a rope thrown straight up, and the mine is brought beside it, to its
        // left.
        pressAt(ballCentre().add(0, 250));
        // Five frames let the rope attach before the mine is moved.
        m_driver.frames(5);
        m_driver.call(() -> {
            Vector2 ball = ActorUtils.getOriginPosition(m_ball, new Vector2());
            // The actor is placed so that its origin sits 45 units left of the ball's origin,
            // level with it.
            mine.setPosition(ball.x - 45 - mine.getOriginX(), ball.y - mine.getOriginY());
            com.bramenia.rope.physics.PhysBody body = GameDriver.field(mine, "m_body");
            // The physics body is moved too, since collisions are found from the body and not the
            // actor; positions are converted to physics units with METRES.
            body.setTransform((ball.x - 45) * GameDriver.METRES, ball.y * GameDriver.METRES, 0);
            return null;
        });
        m_driver.frames(5);

        // A positive x velocity means the ball was pushed right, away from the mine on its left.
        assertTrue(m_driver.call(() -> m_ball.getBody().getLinearVelocity().x) > 0.1f);
        assertFalse(m_driver.call(m_ball::hasRope));
        // A mine that has exploded is no longer on any stage.
        assertNull(m_driver.call(mine::getStage));
        m_driver.release();
    }

    @Test
    void electricAttractorPullsTheBallToItsCentre () throws Exception {
        open(false, "2-2");
        // The attractor's class is package-private, so it is named.
        Actor attractor = find(Class.forName("com.bramenia.rope.screen.level.ElectricAttractorActor")).first();
        Vector2 centre = m_driver.call(() -> ActorUtils.getOriginPosition(attractor, new Vector2()));
        // The ball starts 120 units right of the centre, inside the pull.
        moveBallTo(centre.cpy().add(120, 0));
        m_driver.frames(90);

        // Falling freely, the ball would be metres away by now.
        assertTrue(ballCentre().dst(centre) < 40, "ball held at " + ballCentre() + ", attractor at " + centre);
    }

    @Test
    void electricGroundDrawsDischargesToTheBallEachTimeItComesNear () throws Exception {
        open(false, "2-1");
        // The track's class is package-private, so it is named.
        Actor track = find(Class.forName("com.bramenia.rope.screen.level.ElectricTrackActor")).first();
        PhysChainShape shape = GameDriver.field(track, "m_shape");
        ElectricityRenderer renderer = GameDriver.field(track, "m_electricityRenderer");
        Array<?> touched = GameDriver.field(track, "m_collisionSegmentIndices");
        // The midpoint of the chain's first segment: the two vertices, in physics units, are
        // added, halved and divided by METRES to give stage units, then lowered by 40 so the ball
        // sits just below the segment.
        Vector2 underFirstSegment = m_driver.call(() -> {
            Vector2 start = new Vector2();
            Vector2 end = new Vector2();
            shape.getVertex(0, start);
            shape.getVertex(1, end);
            return start.add(end).scl(0.5f / GameDriver.METRES).sub(0, 40);
        });
        // The discharge count with no ball near, against which each pass is compared.
        int idle = m_driver.call(renderer::getDischargesCount);
        int mostTouched = 0;

        // Two passes, so the second has to take its ball discharges back out of the pool that the
        // first pass filled.
        for (int pass = 0; pass < 2; ++pass) {
            moveBallTo(underFirstSegment);
            m_driver.frames(10);
            // Each touched segment's two chain discharges give way to four that reach the ball.
            int touchedCount = m_driver.call(() -> touched.size);
            assertTrue(touchedCount > 0);
            mostTouched = Math.max(mostTouched, touchedCount);
            // Two of those four take the place of the segment's chain discharges, so the count
            // rises by 2 per segment: for 3 touched segments, idle + 6.
            assertEquals(idle + 2 * touchedCount, (int)m_driver.call(renderer::getDischargesCount));

            // Moving the ball away must empty the touched list and bring the count back to idle.
            moveBallTo(new Vector2(100, 100));
            m_driver.frames(10);
            assertEquals(0, (int)m_driver.call(() -> touched.size));
            assertEquals(idle, (int)m_driver.call(renderer::getDischargesCount));
        }
        // The second pass reused the first pass's ball discharges.
        Pool<?> pool = GameDriver.field(track, "m_ballDischargesPool");
        // Every ball discharge has been returned: with at most 2 segments touched, 8 sit free.
        assertEquals(4 * mostTouched, pool.getFree());
    }

    @Test
    void enteringTheExitFinishesTheLevelAndReportsIt () throws Exception {
        open(false, "1-1");
        // The finish actor's private rectangle gives the exit's area in stage units.
        Rectangle exit = GameDriver.field(find(FinishActor.class).first(), "m_rect");
        moveBallTo(exit.getCenter(new Vector2()));
        m_driver.frames(10);

        // Entering the exit must set the level's completion flag.
        assertTrue((Boolean)GameDriver.field(m_level, "m_gameCompleted"));
        Object scoreInput = GameDriver.field(GameDriver.field(m_level, "m_scoreScreen"), "m_inputProcessor");
        // Completion hands input to the score screen's processor.
        assertTrue(m_driver.call(() -> Gdx.input.getInputProcessor() == scoreInput));
        // The driver's log must carry the statistics entry for this level.
        assertTrue(m_driver.logged("Statistics: levelComplete 1-1"));
    }

    private void open (boolean dPadAvailable, String levelId) throws Exception {
        m_driver = GameDriver.start(dPadAvailable);
        open(levelId);
    }

    /**
     * Reads m_ball once; a ball that the level replaces later is not tracked in m_ball.
     */
    private void open (String levelId) throws Exception {
        m_level = m_driver.openLevel(levelId);
        m_ball = GameDriver.field(m_level, "m_ball");
    }

    /**
     * Searches the level's stage for actors of the given class.
     */
    private Array<Actor> find (Class<?> type) throws Exception {
        return m_driver.find(GameDriver.field(m_level, "m_stage"), type);
    }

    private Vector2 ballCentre () throws Exception {
        return m_driver.ballCentre(m_level);
    }

    private void pressAt (Vector2 stagePoint) throws Exception {
        m_driver.pressAt(m_level, stagePoint);
    }

    private void moveBallTo (Vector2 stagePoint) throws Exception {
        m_driver.moveBallTo(m_level, stagePoint);
    }

    /**
     * Lets a test state one input event as a lambda over whichever processor is current.
     */
    private interface Touch
    {
        void on (InputProcessor processor);
    }

    /**
     * The processor is read at the time of the event, so events reach whatever input the level has
     * installed by then.
     */
    private void touch (Touch touch) throws Exception {
        m_driver.call(() -> {
            touch.on(Gdx.input.getInputProcessor());
            return null;
        });
        // Two frames let the level react before the next check.
        m_driver.frames(2);
    }
}
