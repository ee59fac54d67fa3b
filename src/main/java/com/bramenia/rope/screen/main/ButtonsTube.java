/*
 * Builds a vertical tube widget: a tube image with an animated electric discharge drawn behind it,
 * and a column of round buttons hanging off its left side, each resting on a mount image. The
 * constructor creates every child and fixes all x positions once. layout() then stretches the tube
 * and discharge to the group's height and stacks buttons and mounts from the top by index.
 * m_buttons, m_mounts and m_buttonTypes are parallel arrays sharing one index, and the shared
 * listener maps a changed button back to its type through that index.
 */
package com.bramenia.rope.screen.main;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.bramenia.rope.UIComponentFactory;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.scene2d.ImageActor;
import com.bramenia.rope.utils.Preconditions;

class ButtonsTube extends WidgetGroup {

    /**
     * Fired with bubbling on, so listeners on any ancestor of the tube, up to the stage root,
     * receive it.
     */
    public static class PlayEvent extends Event {
    }

    private enum ButtonType {
        PLAY,
        VOLUME,
        RATE,
    }

    private final float m_padding;
    private final float m_gap;
    private final ImageActor m_tube;
    private final ElectricDischarge m_discharge;
    private final Array<Button> m_buttons;
    private final Array<ImageActor> m_mounts;
    /**
     * The order of this array sets both the top-to-bottom order of the buttons and the index used
     * to recover a clicked button's type.
     */
    private final ButtonType[] m_buttonTypes;

    public ButtonsTube(UIComponentFactory componentFactory) {
        Preconditions.checkNotNull(componentFactory);

        // Negative, so in layout() the first button starts above the group's top edge by this
        // amount rather than below it.
        m_padding = componentFactory.transformSizeRound(-24);
        m_gap = componentFactory.transformSizeRound(15.f);

        m_tube = componentFactory.createImageActor("vtube");
        addActor(m_tube);

        IAssetProvider assetProvider = componentFactory.getAssetProvider();
        // With this policy the discharge's width sets its noise amplitude and horizontal center,
        // and its height sets the end point, so the discharge runs along the tube's length.
        ElectricDischarge.IDischargeResizePolicy dischargeResizePolicy = new ElectricDischarge.VerticalResizePolicy();

        m_discharge = new ElectricDischarge(assetProvider, dischargeResizePolicy);
        // Goes through setWidth, the override that pushes the tube's width into each discharge;
        // setSize would not reach it.
        m_discharge.setWidth(m_tube.getWidth());
        // Inserted below the tube in draw order, so the tube image is painted over the discharge.
        addActorBefore(m_tube, m_discharge);

        m_buttonTypes = new ButtonType[] {
            ButtonType.PLAY,
            ButtonType.VOLUME,
            ButtonType.RATE,
        };

        m_buttons = new Array<Button>(m_buttonTypes.length);
        for (int i = 0; i < m_buttonTypes.length; ++i) {
            ButtonType type = m_buttonTypes[i];
            ImageButton button = createButton(type, componentFactory);
            // m_buttonListener is set by a field initializer, and Java runs all of those before
            // the constructor body, so it is already assigned here even though it is declared
            // further down.
            button.addListener(m_buttonListener);
            // A negative x puts each button entirely left of the group's origin, with a gap, so
            // the buttons lie outside the width reported by getPrefWidth.
            float buttonX = -button.getWidth() - assetProvider.transformSizeRound(17);
            button.setX(buttonX);
            addActor(button);
            m_buttons.add(button);
        }

        m_mounts = new Array<ImageActor>(m_buttons.size);
        for (int i = 0; i < m_buttons.size; ++i) {
            ImageActor mount = componentFactory.createImageActor("tube_button_mount");
            // Aligns the mount's right edge with the tube's right edge.
            float mountX = -mount.getWidth() + m_tube.getWidth();
            mount.setX(mountX);
            Button button = m_buttons.get(i);
            // Placed just below its own button in draw order, so the button covers the mount.
            addActorBefore(button, mount);
            m_mounts.add(mount);
        }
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

    @Override
    public void layout() {
        float height = getHeight();
        m_tube.setHeight(height);
        m_discharge.setHeight(height);

        // Example with unscaled sizes: height 500, padding -24, button height 100, mount height 40
        // and gap 15 give currentY 524, button y 424 and mount y 524 - 50 - 20 = 454, centered on
        // the button; currentY then drops to 409 for the next button.
        float currentY = height - m_padding;
        for (int i = 0; i < m_buttons.size; ++i) {
            Button button = m_buttons.get(i);
            float buttonHeight = button.getHeight();
            button.setY(currentY - buttonHeight);

            ImageActor mount = m_mounts.get(i);
            float mountHeight = mount.getHeight();
            mount.setY(currentY - buttonHeight / 2.f - mountHeight / 2.f);

            currentY -= m_gap + buttonHeight;
        }
    }

    @Override
    public float getPrefWidth () {
        return m_tube.getWidth();
    }

    private void processButtonClick(Button button, ButtonType buttonType) {
        assert button != null;
        assert buttonType != null;

        switch (buttonType) {
        case PLAY:
            PlayEvent playEvent = new PlayEvent();
            playEvent.setBubbles(true);
            fire(playEvent);
            break;
        default:
            break;
        }
    }

    private EventListener m_buttonListener = new EventListener() {
        @Override
        public boolean handle(Event event) {
            boolean handled = true;
            // A Button fires a ChangeEvent when a click toggles it. Every other event, such as raw
            // input, returns false and stays unhandled.
            if (event instanceof ChangeListener.ChangeEvent) {
                Button button = (Button)event.getTarget();
                // Identity lookup. The target must be one of m_buttons, because -1 would index
                // outside m_buttonTypes.
                int buttonIndex = m_buttons.indexOf(button, true);
                ButtonType buttonType = m_buttonTypes[buttonIndex];

                processButtonClick(button, buttonType);
            } else {
                handled = false;
            }
            return handled;
        }
    };
}
