/*
 * An overlay table with a translucent black background, a title, and a column of replay, exit and
 * volume buttons. A separate resume button sits outside the cell layout and is repositioned on
 * every layout pass. The button listeners turn clicks into ResumeEvent, ExitEvent or ReplayEvent,
 * fired from the panel itself. The volume toggle instead writes the sound setting and starts or
 * stops the level music directly.
 */
package com.bramenia.rope.screen.level;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.bramenia.rope.Settings;
import com.bramenia.rope.UIComponentFactory;
import com.bramenia.rope.assets.FontType;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.utils.LayoutUtils;
import com.bramenia.rope.utils.Preconditions;

//--------------------------------------------------------------------------------------------------

/** Control panel. */

class ControlPanel extends Table {

    private final Settings m_settings;
    private final IAssetProvider m_assetProvider;
    private final Sound m_buttonClickSound;
    private final Button m_resumeButton;
    private final Label m_titleLabel;
    private final Button m_volumeButton;

    private final ChangeListener m_resumeButtonListener;

    private final ChangeListener m_exitButtonListener;

    private final ChangeListener m_replayButtonListener;

    private final ChangeListener m_volumeButtonListener;

    /**
     * Fired on the panel, so listeners on the panel or its ancestors receive them; the events
     * carry no data.
     */
    public static class ResumeEvent extends Event {
    }

    public static class ExitEvent extends Event {
    }

    public static class ReplayEvent extends Event {
    }

    // Public Methods

    /** Class constructor. */

    public ControlPanel(final UIComponentFactory componentFactory, final Settings settings)
    {
        Preconditions.checkNotNull(componentFactory);
        Preconditions.checkNotNull(settings);

        m_settings = settings;

        m_assetProvider = componentFactory.getAssetProvider();

        m_buttonClickSound = m_assetProvider.getSound("menu_button.wav");

        // Unlike the other buttons, resume plays no click sound.
        m_resumeButtonListener = new ChangeListener() {
            @Override
            public void changed(final ChangeEvent event, final Actor actor)
            {
                final ResumeEvent resumeEvent = new ResumeEvent();
                fire(resumeEvent);
            }
        };

        m_exitButtonListener = new ChangeListener() {
            @Override
            public void changed(final ChangeEvent event, final Actor actor)
            {
                m_buttonClickSound.play();

                final ExitEvent exitEvent = new ExitEvent();
                fire(exitEvent);
            }
        };

        m_replayButtonListener = new ChangeListener() {
            @Override
            public void changed(final ChangeEvent event, final Actor actor)
            {
                m_buttonClickSound.play();

                final ReplayEvent replayEvent = new ReplayEvent();
                fire(replayEvent);
            }
        };

        m_volumeButtonListener = new ChangeListener() {
            @Override
            public void changed(final ChangeEvent event, final Actor actor)
            {
                // Checked means muted. Checking the button disables sound and stops the music;
                // unchecking enables sound and restarts the music looping.
                final boolean volumeEnalbed = !m_volumeButton.isChecked() ? true : false;
                m_settings.enableSound(volumeEnalbed);
                m_buttonClickSound.play();

                // The music is fetched by file name on each toggle, and looping is set before
                // play.
                final Music levelMusic = m_assetProvider.getMusic("low_bitrate-killing_time.mp3");
                if(volumeEnalbed) {
                    levelMusic.setLooping(true);
                    levelMusic.play();
                }
                else
                    levelMusic.stop();
            }
        };

        // A white pixel tinted to black at 80 percent opacity fills the panel.
        final Drawable bg = componentFactory.createSpriteDrawable("white_pixel",
            new Color(0f, 0f, 0f, 0.8f));
        setBackground(bg);

        m_resumeButton = componentFactory
            .startBuildImageButton()
            .zoomableBackground("button_bg", "button_bg_down")
            .imageUp("button_icon_right")
            .imageOffset(4f, 0f)
            .build();
        // Added with addActor rather than add, so the table does not lay it out. Its x is minus
        // half its width, so it straddles the panel's left edge.
        m_resumeButton.setX(-m_resumeButton.getWidth() / 2f);
        m_resumeButton.addListener(m_resumeButtonListener);
        addActor(m_resumeButton);

        final float titleCellHeight = componentFactory.transformSizeRound(50f);
        final float topPadding = componentFactory.transformSizeRound(30f);

        m_titleLabel = componentFactory.createLabel(FontType.JungleFever, 48);
        // This title row's height is mirrored by the empty last row, which keeps the button column
        // vertically symmetric.
        add(m_titleLabel)
            .height(titleCellHeight)
            .top()
            .padTop(topPadding)
            .row()
            ;

        // This and the second expanding empty row share the leftover height, centering the buttons
        // between them.
        add().expand().row();

        final Button btnReplay = componentFactory.startBuildImageButton()
            .zoomableBackground("medium_button_bg", "medium_button_bg_down")
            .imageUp("medium_button_icon_replay")
            .build();
        btnReplay.addListener(m_replayButtonListener);
        add(btnReplay).expandX().center().row();

        final float buttonsGap = componentFactory.transformSizeRound(22f);

        final Button btnExit = componentFactory.startBuildImageButton()
            .zoomableBackground("medium_button_bg", "medium_button_bg_down")
            .imageUp("medium_button_icon_menu")
            .build();
        btnExit.addListener(m_exitButtonListener);
        add(btnExit).padTop(buttonsGap).expandX().center().row();

        m_volumeButton = componentFactory.startBuildImageButton()
            .zoomableBackground("medium_button_bg", "medium_button_bg_down")
            .imageUp("big_button_icon_volume_enabled")
            .imageChecked("big_button_icon_volume_disabled")
            .build();
        // The initial state comes from settings, so the button is checked when sound is off. It is
        // set before the listener is added, so setting it is not taken for a click.
        m_volumeButton.setChecked(!settings.isSoundEnabled());
        m_volumeButton.addListener(m_volumeButtonListener);
        add(m_volumeButton).padTop(buttonsGap).expandX().center().row();

        add().expand().row();

        add().height(titleCellHeight).padBottom(topPadding);
    }

    public void setLevelNumber(final int levelNumber)
    {
        // Shows, for example, "Level 3".
        m_titleLabel.setText("Level " + levelNumber);
    }


    @Override
    public void layout()
    {
        // Runs the table layout first so the height is final, then centers the resume button
        // vertically, since the table does not place it.
        super.layout();

        final float height = getHeight();

        LayoutUtils.toCenterV(m_resumeButton, height, 0f);
    }
}
//--------------------------------------------------------------------------------------------------
