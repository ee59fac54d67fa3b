/*
 * Drives the menus of a game started fresh in BeforeEach and exited in AfterEach: the main menu's
 * music and density, moving between pack and level selection with the escape key, unlocking levels
 * from stored star counts, the rate button and the sound toggle. Buttons and list items are found
 * by class in each screen's m_stage, taken from private fields with GameDriver.field and clicked
 * through the driver. waitForScreen both waits for a screen of the given class and returns it, so
 * the helpers call it before reading that screen's stage.
 */
package com.bramenia.rope;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.profile.PlayerProfile;
import com.bramenia.rope.screen.levels.ClosedLevelPlate;
import com.bramenia.rope.screen.levels.LevelPlateBase;
import com.bramenia.rope.screen.levels.LevelPlateList;
import com.bramenia.rope.screen.levels.LevelSelectionScreen;
import com.bramenia.rope.screen.levels.OpenLevelPlate;
import com.bramenia.rope.screen.main.MainMenuScreen;
import com.bramenia.rope.screen.packs.LevelPackSelectionScreen;

class MenuTest
{
    /**
     * The asset name under which the menu's music is looked up to check playback.
     */
    private static final String MENU_MUSIC = "low_bitrate-one_sly_move.mp3";

    private GameDriver m_driver;

    @BeforeEach
    void start () throws Exception {
        m_driver = GameDriver.start(false);
    }

    @AfterEach
    void exit () throws Exception {
        m_driver.exit();
    }

    @Test
    void gameStartsOnTheMainMenuWithItsMusic () throws Exception {
        m_driver.waitForScreen(MainMenuScreen.class);
        assertTrue(m_driver.call(() -> assets().getMusic(MENU_MUSIC).isPlaying()));
        // The 800x480 window is 1.5 times the 480x320 target at MEDIUM's 160 dpi: 240, HIGH.
        assertEquals(Density.HIGH, GameDriver.field(m_driver.game, "m_density"));
    }

    @Test
    void playOpensPackSelectionAndEscapeGoesBack () throws Exception {
        // Button 0 is Play.
        m_driver.click(mainMenuButton(0));
        m_driver.waitForScreen(LevelPackSelectionScreen.class);

        // Escape on pack selection leads back to the main menu.
        m_driver.key(KeyEvent.VK_ESCAPE);
        m_driver.waitForScreen(MainMenuScreen.class);
    }

    @Test
    void aPackOpensItsLevelsWithLaterOnesLockedUntilTheOneBeforeIsCompleted () throws Exception {
        openFirstPack();
        Array<LevelPlateBase> plates = levelPlates();
        // Pack 1 holds two levels, and only the first is open.
        assertEquals(2, plates.size);
        assertTrue(plates.get(0) instanceof OpenLevelPlate);
        assertTrue(plates.get(1) instanceof ClosedLevelPlate);
        assertEquals("1-2", plates.get(1).getLevel().getId());

        // Two of three stars fall short of 70 percent; three complete the level.
        setCollectedStars(2);
        // Going back and opening the pack again rebuilds the plates from the profile, so the
        // changed star count is read afresh.
        m_driver.key(KeyEvent.VK_ESCAPE);
        openFirstPack();
        assertTrue(levelPlates().get(1) instanceof ClosedLevelPlate);

        setCollectedStars(3);
        m_driver.key(KeyEvent.VK_ESCAPE);
        openFirstPack();
        assertTrue(levelPlates().get(1) instanceof OpenLevelPlate);
    }

    @Test
    void rateReachesTheRateActivity () throws Exception {
        // Button 2 is Rate; success is judged only by the driver's log line, and the game must
        // stay on the main menu.
        m_driver.click(mainMenuButton(2));
        m_driver.waitUntil(() -> m_driver.logged("RateActivity: rate"));
        assertTrue(m_driver.screen() instanceof MainMenuScreen);
    }

    @Test
    void soundButtonTurnsSoundAndMenuMusicOffAndOn () throws Exception {
        Settings settings = GameDriver.field(m_driver.game, "m_settings");

        // Button 1 toggles sound; the first click turns both the setting and the menu music off.
        m_driver.click(mainMenuButton(1));
        assertFalse(m_driver.call(settings::isSoundEnabled));
        assertFalse(m_driver.call(() -> assets().getMusic(MENU_MUSIC).isPlaying()));

        m_driver.click(mainMenuButton(1));
        assertTrue(m_driver.call(settings::isSoundEnabled));
        assertTrue(m_driver.call(() -> assets().getMusic(MENU_MUSIC).isPlaying()));
    }

    private IAssetProvider assets () throws Exception {
        return GameDriver.field(m_driver.game, "m_assets");
    }

    /** Play, volume and rate, top to bottom. */
    private Button mainMenuButton (int index) throws Exception {
        // Waiting first makes sure the menu's stage exists before it is searched.
        MainMenuScreen menu = m_driver.waitForScreen(MainMenuScreen.class);
        // ControlPanel and PackPlateListItem are package-private, so they are named.
        Actor panel = m_driver.find(GameDriver.field(menu, "m_stage"), Class.forName("com.bramenia.rope.screen.main.ControlPanel")).first();
        // The panel's buttons are in the order named above, so the index picks the button.
        Array<Button> buttons = GameDriver.field(panel, "m_buttons");
        return buttons.get(index);
    }

    /**
     * Works both from the main menu and after escaping from level selection, where pack selection
     * is already showing and no main menu button exists.
     */
    private void openFirstPack () throws Exception {
        if (!(m_driver.screen() instanceof LevelPackSelectionScreen)) {
            m_driver.click(mainMenuButton(0));
        }
        LevelPackSelectionScreen packs = m_driver.waitForScreen(LevelPackSelectionScreen.class);
        // The first pack's list item; its private m_plate is what responds to the click.
        Actor item = m_driver.find(GameDriver.field(packs, "m_stage"), Class.forName("com.bramenia.rope.screen.packs.PackPlateListItem")).first();
        m_driver.click(GameDriver.field(item, "m_plate"));
        m_driver.waitForScreen(LevelSelectionScreen.class);
    }

    private Array<LevelPlateBase> levelPlates () throws Exception {
        LevelSelectionScreen levels = m_driver.waitForScreen(LevelSelectionScreen.class);
        Actor list = m_driver.find(GameDriver.field(levels, "m_stage"), LevelPlateList.class).first();
        // The children are copied inside the call, and each child is cast to LevelPlateBase, so
        // every child of the list must be a plate.
        return m_driver.call(() -> {
            Array<LevelPlateBase> plates = new Array<>();
            for (Actor child : ((Group)list).getChildren())
                plates.add((LevelPlateBase)child);
            return plates;
        });
    }

    /**
     * Writes straight into the profile's entry for pack "1", level "1-1"; level selection reads it
     * when it is built again.
     */
    private void setCollectedStars (int stars) throws Exception {
        PlayerProfile profile = GameDriver.field(m_driver.game, "m_profile");
        m_driver.call(() -> profile.getLevelInfo("1", "1-1").collectedStarsCount = stars);
    }
}
