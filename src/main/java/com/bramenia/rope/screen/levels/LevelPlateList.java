/*
 * Builds a grid of level plates for one pack and turns a tap on an open plate into a
 * LevelSelectedEvent. Construction creates one plate per level, open when the previous level is
 * complete and closed otherwise, and only open plates get the touch-down listener. The listener
 * records where and on which plate a touch began; act polls Gdx.input each frame and, on release
 * near that point, plays a click sound and fires the event from this group. Setting a new width
 * lays the children out again in centered rows starting from the top.
 */
package com.bramenia.rope.screen.levels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Array;
import com.bramenia.rope.UIComponentFactory;
import com.bramenia.rope.model.LevelInfo;
import com.bramenia.rope.model.LevelPackInfo;
import com.bramenia.rope.profile.LevelProfileInfo;
import com.bramenia.rope.profile.PackProfileInfo;
import com.bramenia.rope.utils.MathUtilsEx;
import com.bramenia.rope.utils.Preconditions;

public class LevelPlateList extends Group {

    /**
     * Fired by the list when an open plate is tapped; carries that plate's level.
     */
    public static class LevelSelectedEvent extends Event {

        public final LevelInfo level;

        public LevelSelectedEvent(LevelInfo level) {
            assert level != null;
            this.level = level;
        }

    }

    private final Sound m_itemClickSound;

    private final float m_itemSize;
    private final float m_gap;

    /**
     * Touch state shared by the plate listener, which sets it on touch-down, and act, which clears
     * it once the pointer is released.
     */
    private boolean m_touchDown = false;
    private LevelPlateBase m_touchedItem = null;
    private final Vector2 m_touchDownPoint = new Vector2();

    private final EventListener m_plateEventListener = new EventListener() {
        @Override
        public boolean handle(Event event) {
            if (event instanceof InputEvent) {
                InputEvent inputEvent = (InputEvent) event;
                if (inputEvent.getType() == InputEvent.Type.touchDown) {
                    m_touchDown = true;
                    m_touchDownPoint.set(inputEvent.getStageX(), inputEvent.getStageY());
                    // Only open plates carry this listener, so the listener actor is a
                    // LevelPlateBase; returning true marks the touch-down as handled.
                    m_touchedItem = (LevelPlateBase) event.getListenerActor();
                    return true;
                }
            }
            return false;
        }
    };

    public LevelPlateList(UIComponentFactory componentFactory, LevelPackInfo pack, PackProfileInfo packProfile) {
        Preconditions.checkNotNull(componentFactory);
        Preconditions.checkNotNull(pack);
        Preconditions.checkNotNull(packProfile);

        m_itemClickSound = componentFactory.getAssetProvider().getSound("menu_button.wav");

        // Plate size and gap come from 122 and 30 passed through the factory's rounding size
        // transform.
        m_itemSize = componentFactory.transformSizeRound(122);
        m_gap = componentFactory.transformSizeRound(30);

        Array<LevelInfo> levels = pack.getLevels();
        Array<LevelPlateBase> plates = new Array<LevelPlateBase>(levels.size);

        // Starts true so the first level is always open; each later level is open only if the one
        // before it is completed per its profile.
        boolean prevLevelIsComplete = true;

        for (int i = 0; i < levels.size; i++) {
            LevelInfo level = levels.get(i);

            String levelId = level.getId();
            LevelProfileInfo levelProfile = packProfile.getLevelInfo(levelId);

            LevelPlateBase plate;

            if (prevLevelIsComplete) {
                plate = new OpenLevelPlate(componentFactory, level, levelProfile);
                plate.addListener(m_plateEventListener);
            } else
                plate = new ClosedLevelPlate(componentFactory, level);

            plates.add(plate);
            addActor(plate);

            // Evaluated after this plate is built, so it decides whether the next level's plate is
            // open.
            prevLevelIsComplete = level.isCompleted(levelProfile);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        Input input = Gdx.input;

        // The release is found by polling, so it counts no matter which actor the pointer is over
        // when it lifts.
        if (m_touchDown && !input.isTouched()) {
            m_touchDown = false;

            float stageX = input.getX();
            // Screen y grows downward, so it is flipped before comparing with the stage point
            // saved at touch-down; the comparison treats screen pixels and stage units as equal.
            float stageY = Gdx.graphics.getHeight() - input.getY();

            // Movement under 20 counts as a tap: down at (100,100) and up at (110,112) is about
            // 15.6 apart, so the level is selected, while a 30-unit drag is ignored.
            if (m_touchDownPoint.dst(stageX, stageY) < 20) {
                m_itemClickSound.play();

                LevelInfo level = m_touchedItem.getLevel();

                LevelSelectedEvent levelSelectedEvent = new LevelSelectedEvent(level);
                fire(levelSelectedEvent);
            }
        }
    }

    @Override
    public void setWidth(float width) {
        // Lays out only on a real change; setting the same width does nothing.
        if (getWidth() != width) {
            super.setWidth(width);
            layout();
        }
    }

    private void layout() {
        Array<Actor> items = getChildren();

        float w = getWidth();

        // n plates need n*size + (n-1)*gap, so n = floor((w + gap) / (size + gap)), at least 1;
        // with w 500, size 122, gap 30, 530 / 152 = 3.48 gives 3 columns.
        int columnsCount = Math.max((int) ((m_gap + w) / (m_itemSize + m_gap)), 1);
        // Rounds up so a partial last row counts; e.g. 10 plates in 3 columns give 4 rows.
        int rowsCount = MathUtilsEx.ceil((float) items.size / columnsCount);

        float realWidth = columnsCount * m_itemSize + (columnsCount - 1) * m_gap;
        // Centers the block: 3*122 + 2*30 = 426 leaves 37 on each side of 500; a single column
        // wider than w gives negative padding.
        float leftPadding = (w - realWidth) / 2.0f;

        for (int i = 0; i < items.size; i++) {
            // Row 0 is at the bottom because y grows upward, so children fill from the top: with 4
            // rows and 3 columns, children 0 to 2 get row 3, y = 3 * 152 = 456.
            int rowIndex = rowsCount - 1 - i / columnsCount;
            int columnIndex = i % columnsCount;

            float x = leftPadding + columnIndex * (m_itemSize + m_gap);
            float y = rowIndex * (m_itemSize + m_gap);

            Actor item = items.get(i);
            item.setPosition(x, y);
        }
    }

}
