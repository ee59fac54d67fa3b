/*
 * Builds the menu's column of play, volume and rate buttons as a Table, one button per row with a
 * scaled gap between rows. Each button's ChangeEvent goes through a shared listener that maps it
 * back to its type by index, runs the matching action and then plays the click sound. Play and
 * rate become bubbling scene2d events for an ancestor to handle. Volume flips the sound setting
 * and starts or stops the menu music directly, and its checked state is set once at construction
 * to the inverse of the sound setting.
 */
package com.bramenia.rope.screen.main;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.bramenia.rope.Settings;
import com.bramenia.rope.UIComponentFactory;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.utils.Preconditions;

class ControlPanel extends Table {

    /**
     * Both event types are fired with bubbling on, so a listener on the stage root receives them.
     */
    public static class PlayEvent extends Event {
    }

    public static class RateEvent extends Event {
    }

    private enum ButtonType {
        PLAY,
        VOLUME,
        RATE,
    }

    private final Settings m_settings;
    private final IAssetProvider m_assetProvider;
    private final Sound m_buttonClickSound;
    private final Array<Button> m_buttons;
    /**
     * Must list the types in enum declaration order, because getButtonByType finds a button by
     * ordinal while the listener finds a type by array index.
     */
    private final ButtonType[] m_buttonTypes;

    public ControlPanel(UIComponentFactory componentFactory, Settings settings) {
        Preconditions.checkNotNull(componentFactory);
        Preconditions.checkNotNull(settings);

        m_settings = settings;

        m_assetProvider = componentFactory.getAssetProvider();
        m_buttonClickSound = m_assetProvider.getSound("menu_button.wav");

        float gap = componentFactory.transformSizeRound(15.f);

        m_buttonTypes = new ButtonType[] {
            ButtonType.PLAY,
            ButtonType.VOLUME,
            ButtonType.RATE,
        };

        m_buttons = new Array<Button>(m_buttonTypes.length);
        for (int i = 0; i < m_buttonTypes.length; ++i) {
            ButtonType type = m_buttonTypes[i];
            ImageButton button = createButton(type, componentFactory);
            button.addListener(m_buttonListener);
            // spaceTop applies only to rows after the first, so the gap separates buttons without
            // adding space above the top one. row() puts each button on its own row.
            add(button).spaceTop(i > 0 ? gap : 0.f).row();

            m_buttons.add(button);
        }

        Button volumeButton = getButtonByType(ButtonType.VOLUME);
        // Checked means sound off, matching the icon that createButton gives the checked state.
        volumeButton.setChecked(!m_settings.isSoundEnabled());
    }

    private Button getButtonByType(ButtonType type) {
        assert type != null;
        // Example: VOLUME has ordinal 1 and sits at index 1 because it was added second.
        int buttonIndex = type.ordinal();
        return m_buttons.get(buttonIndex);
    }

    private static ImageButton createButton(ButtonType type, UIComponentFactory componentFactory) {
        assert type != null;
        assert componentFactory != null;

        ImageButton button;
        switch (type) {
        case PLAY:
            button = componentFactory.startBuildImageButton()
                .zoomableBackground("big_button_bg", "big_button_bg_down")
                .imageUp("big_button_icon_play")
                .imageOffset(4, 0)
                .build();
            break;
        case VOLUME:
            button = componentFactory.startBuildImageButton()
                .zoomableBackground("big_button_bg", "big_button_bg_down")
                .imageUp("big_button_icon_volume_enabled")
                .imageChecked("big_button_icon_volume_disabled")
                .build();
            break;
        case RATE:
            button = componentFactory.startBuildImageButton()
                .zoomableBackground("big_button_bg", "big_button_bg_down")
                .imageUp("big_button_icon_rate")
                .imageOffset(0, 4)
                .build();
            break;
        default:
            throw new IllegalArgumentException("unsupported type");
        }
        return button;
    }

    private final EventListener m_buttonListener = new EventListener() {
        @Override
        public boolean handle(Event event) {
            boolean handled = true;
            // Any ChangeEvent reaching a button's listener counts as a click. Its target must be
            // one of m_buttons, since indexOf returns -1 otherwise.
            if (event instanceof ChangeListener.ChangeEvent) {
                Button button = (Button)event.getTarget();
                int buttonIndex = m_buttons.indexOf(button, true);
                ButtonType buttonType = m_buttonTypes[buttonIndex];

                processButtonClick(button, buttonType);
            } else {
                handled = false;
            }
            return handled;
        }
    };

    private void processButtonClick(Button button, ButtonType buttonType) {
        assert button != null;
        assert buttonType != null;

        switch (buttonType) {
        case PLAY:
            processPlayButtonClick();
            break;
        case VOLUME:
            processVolumeButtonClick(button);
            break;
        case RATE:
            processRateButtonClick();
            break;
        default:
            throw new AssertionError();
        }

        m_buttonClickSound.play();
    }

    private void processPlayButtonClick() {
        PlayEvent playEvent = new PlayEvent();
        playEvent.setBubbles(true);
        fire(playEvent);
    }

    private void processVolumeButtonClick(Button button) {
        boolean volumeEnabled;
        // By the time the ChangeEvent arrives the button has already toggled, so this is the new
        // state: checked turns sound off.
        if (button.isChecked()) {
            volumeEnabled = false;
        } else {
            volumeEnabled = true;
        }

        m_settings.enableSound(volumeEnabled);

        // Uses the same asset name as the music MainMenuScreen starts in show().
        Music menuMusic = m_assetProvider.getMusic("low_bitrate-one_sly_move.mp3");
        if (volumeEnabled) {
            // Looping is set again before each play, as in MainMenuScreen.show().
            menuMusic.setLooping(true);
            menuMusic.play();
        } else {
            menuMusic.stop();
        }
    }

    private void processRateButtonClick() {
        RateEvent event = new RateEvent();
        event.setBubbles(true);
        fire(event);
    }
}
