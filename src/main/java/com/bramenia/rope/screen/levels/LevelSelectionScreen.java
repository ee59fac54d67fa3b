/*
 * Shows the level list of one pack over a moving themed backdrop, and reports the player's choice
 * or exit through two public events. show builds the stage, backdrop, scrollable plate list and
 * two scroll buttons, then sends input to a key adapter ahead of the stage; render, resize and
 * dispose use those objects, so show has to run first. A level pick reaches the stage as a
 * LevelPlateList.LevelSelectedEvent, stops the menu music and fires levelSelectedEvent. Back or
 * escape fires exitEvent carrying the backdrop's current offset.
 */
package com.bramenia.rope.screen.levels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.bramenia.rope.IScreen;
import com.bramenia.rope.Settings;
import com.bramenia.rope.UIComponentFactory;
import com.bramenia.rope.assets.FontType;
import com.bramenia.rope.assets.IAssetLoader;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.model.LevelInfo;
import com.bramenia.rope.model.LevelPackInfo;
import com.bramenia.rope.model.LevelThemeInfo;
import com.bramenia.rope.profile.PackProfileInfo;
import com.bramenia.rope.scene2d.SmartScrollContainer;
import com.bramenia.rope.scene2d.StageEx;
import com.bramenia.rope.screen.level.BackdropActor;
import com.bramenia.rope.utils.Preconditions;
import com.bramenia.rope.utils.event.Event;
import com.bramenia.rope.utils.event.EventArgs;
import com.bramenia.rope.utils.event.IEventListener;

public class LevelSelectionScreen implements IScreen {
	private final IAssetProvider m_assetProvider;
	private final Settings m_settings;
	private final LevelPackInfo m_pack;
	private final PackProfileInfo m_packProfile;
	/**
	 * Optional starting offset for the backdrop; the constructor does not check it, and show falls
	 * back to a default SinusoidOffseter when it is null.
	 */
	private final Vector2 m_bgOffset;

	/**
	 * Created in show, so render, resize and dispose must not run before it.
	 */
	private StageEx m_stage;
	private SmartScrollContainer m_plateListContainer;
	private ImageButton m_upButton;
	private ImageButton m_downButton;
	private BackdropActor m_bg;

	public final Event<LevelSelectionScreen, ExitEventArgs> exitEvent = Event.create();
	public final Event<LevelSelectionScreen, LevelSelectedEventArgs> levelSelectedEvent = Event.create();

	/**
	 * Acts only on ChangeEvents, which an ImageButton fires when clicked, moving the list one item
	 * with scrollToNextItem; any other event returns false so the stage keeps delivering it.
	 */
	private EventListener m_upButtonListener = new EventListener() {
		@Override
		public boolean handle(com.badlogic.gdx.scenes.scene2d.Event e) {
			boolean isAccepted = false;
			if (e instanceof ChangeListener.ChangeEvent) {
				m_plateListContainer.scrollToNextItem();
				isAccepted = true;
			}
			return isAccepted;
		}
	};
	/**
	 * Mirror of the up listener, moving one item with scrollToPrevItem.
	 */
	private EventListener m_downButtonListener = new EventListener() {
		@Override
		public boolean handle(com.badlogic.gdx.scenes.scene2d.Event e) {
			boolean isAccepted = false;
			if (e instanceof ChangeListener.ChangeEvent) {
				m_plateListContainer.scrollToPrevItem();
				isAccepted = true;
			}
			return isAccepted;
		}
	};
	
	/**
	 * Attached to the stage itself, so it handles LevelSelectedEvents fired by plates that reach
	 * the stage. The menu music is stopped before levelSelectedEvent is raised, whether or not
	 * sound was enabled.
	 */
	private EventListener m_stageListener = new EventListener() {
		@Override
		public boolean handle(com.badlogic.gdx.scenes.scene2d.Event e) {
			boolean isAccepted = false;
			if (e instanceof LevelPlateList.LevelSelectedEvent) {
				Music menuMusic = m_assetProvider.getMusic("low_bitrate-one_sly_move.mp3");
				menuMusic.stop();
				LevelPlateList.LevelSelectedEvent levelSelectedEvent = (LevelPlateList.LevelSelectedEvent)e;
				LevelSelectedEventArgs eventArgs = new LevelSelectedEventArgs(levelSelectedEvent.level);
				LevelSelectionScreen.this.levelSelectedEvent.trigger(LevelSelectionScreen.this, eventArgs);
				isAccepted = true;
			}
			return isAccepted;
		}
	};
	
	/**
	 * Placed ahead of the stage in the multiplexer, so back and escape are claimed here before any
	 * actor sees them; other keys go to the default keyUp, which returns false, and then reach the
	 * stage.
	 */
	private InputAdapter m_inputAdapter = new InputAdapter() {
		@Override
		public boolean keyUp(int keycode) {
			boolean handled = false;
			if(keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
				// Read at key-up time, so the event carries the offset the backdrop has reached at
				// that moment.
				Vector2 bgOffset = m_bg.getOffseter().getOffset();
				ExitEventArgs exitArgs = new ExitEventArgs(bgOffset);
				LevelSelectionScreen.this.exitEvent.trigger(LevelSelectionScreen.this, exitArgs);
				handled = true;
			} else {
				handled = super.keyUp(keycode);
			}
			return handled;
		}
	};

	/**
	 * Every argument except bgOffset must be non-null, and a null one is rejected here rather than
	 * later in show.
	 */
	public LevelSelectionScreen(
		IAssetProvider assetProvider, Settings settings, LevelPackInfo pack, PackProfileInfo packProfile, Vector2 bgOffset) {
		Preconditions.checkNotNull(assetProvider);
		Preconditions.checkNotNull(settings);
		Preconditions.checkNotNull(pack);
		Preconditions.checkNotNull(packProfile);
		m_assetProvider = assetProvider;
		m_settings = settings;
		m_pack = pack;
		m_packProfile = packProfile;
		m_bgOffset = bgOffset;
	}

	@Override
	public void loadAssets(IAssetLoader loader) {
		LevelThemeInfo theme = m_pack.getTheme();
		loader.loadTextureAtlas(theme.atlasName);
		loader.loadCommonTexture(theme.bgParallaxTexture);
		loader.loadMusic("low_bitrate-one_sly_move.mp3");
		loader.loadMenuTextureAtlas();
		loader.loadFont(FontType.JungleFever, 54);
	}

	@Override
	public boolean keepAssets() {
		return false;
	}

	@Override
	public void show() {
		int screenWidth = Gdx.graphics.getWidth();
		int screenHeight = Gdx.graphics.getHeight();
		
		// A y-up camera the size of the screen, so the positions set in resize are pixels from the
		// bottom-left corner.
		OrthographicCamera hudCamera = new OrthographicCamera();
		hudCamera.setToOrtho(false, screenWidth, screenHeight);
		m_stage = new StageEx();
		m_stage.getViewport().setCamera(hudCamera);
		m_stage.addListener(m_stageListener);
		
		BackdropActor.ManualAimer bgAimer = new BackdropActor.ManualAimer();
		bgAimer.setTarget(0, 1300f);
		
		LevelThemeInfo theme = m_pack.getTheme();
		TextureAtlas themeAtlas = m_assetProvider.getTextureAtlas(theme.atlasName);
		TextureAtlas.AtlasRegion bgGradientTexture = themeAtlas.findRegion(theme.bgGradientTexture);
		Texture bgParallaxTexture = m_assetProvider.getCommonTexture(theme.bgParallaxTexture);
		BackdropActor.SinusoidOffseter offseter = (m_bgOffset != null)
			? new BackdropActor.SinusoidOffseter(m_bgOffset) : new BackdropActor.SinusoidOffseter();
		m_bg = new BackdropActor(
			bgAimer, offseter, bgGradientTexture, bgParallaxTexture, 2f);
		// Actors are added back to front: backdrop first, then the list, then the buttons drawn
		// over it.
		m_stage.addActor(m_bg);
		
		UIComponentFactory componentFactory = new UIComponentFactory(m_assetProvider, "menu");
		LevelPlateList plateList = new LevelPlateList(componentFactory, m_pack, m_packProfile);
		m_plateListContainer = new SmartScrollContainer(plateList, true, true);
		m_stage.addActor(m_plateListContainer);
		
		m_upButton = componentFactory.startBuildImageButton()
			.zoomableBackground("button_bg", "button_bg_down")
			.imageUp("button_icon_up")
			.imageOffset(0, 4f)
			.build();
		m_upButton.addListener(m_upButtonListener);
		m_stage.addActor(m_upButton);
		
		m_downButton = componentFactory.startBuildImageButton()
			.zoomableBackground("button_bg", "button_bg_down")
			.imageUp("button_icon_down")
			.imageOffset(0, -4f)
			.build();
		m_downButton.addListener(m_downButtonListener);
		m_stage.addActor(m_downButton);

		// Catching BACK keeps the platform from acting on that key, so the adapter can turn it
		// into exitEvent; hide releases the key and clears the input processor.
		InputMultiplexer inputMultiplexer = new InputMultiplexer(m_inputAdapter, m_stage);
		Gdx.input.setInputProcessor(inputMultiplexer);
		Gdx.input.setCatchKey(Input.Keys.BACK, true);
		
		// The music loops until the stage listener stops it when a level is picked.
		if(m_settings.isSoundEnabled()) {
			Music menuMusic = m_assetProvider.getMusic("low_bitrate-one_sly_move.mp3");
			menuMusic.setLooping(true);
			menuMusic.play();
		}
	}

	@Override
	public void hide() {
		Gdx.input.setCatchKey(Input.Keys.BACK, false);
		Gdx.input.setInputProcessor(null);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void render(float delta) {
		// Visibility is refreshed every frame from the container's scroll state, before act and
		// draw, so the buttons always reflect the current scroll position.
		m_upButton.setVisible(m_plateListContainer.scrollToBeginningIsAvailable());
		m_downButton.setVisible(m_plateListContainer.scrollToEndIsAvailable());
		m_stage.act(delta);
		m_stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		// The true argument recentres the camera on the new size.
		m_stage.getViewport().update(width, height, true);
		// Margins are converted by the asset provider; if they stay 170 and 50 on a 1280x720
		// screen, the list is 940x620 placed at (170, 50).
		float horizontalPadding = m_assetProvider.transformSizeRound(170);
		float verticalPadding = m_assetProvider.transformSizeRound(50);
		m_plateListContainer.setWidth(width - horizontalPadding * 2);
		m_plateListContainer.setHeight(height - verticalPadding * 2);
		m_plateListContainer.setPosition(horizontalPadding, verticalPadding);
		m_plateListContainer.invalidate();
		
		// Centres each button in the right margin strip and keeps the same gap from the top or
		// bottom edge; with a margin of 170 and a 100-pixel button the gap is 35, so the up button
		// sits at x 1145.
		float upButtonPadding = MathUtils.round((horizontalPadding - m_upButton.getWidth()) / 2);
		m_upButton.setPosition(
			width - upButtonPadding - m_upButton.getWidth(),
			height - upButtonPadding - m_upButton.getHeight());
		float downButtonPadding = MathUtils.round((horizontalPadding - m_downButton.getWidth()) / 2);
		m_downButton.setPosition(
			width - downButtonPadding - m_downButton.getWidth(),
			downButtonPadding);
	}

	@Override
	public void dispose() {
		// Only the stage is disposed here.
		m_stage.dispose();
	}
	
	public static class ExitEventArgs extends EventArgs {
		public final Vector2 bgOffset;
		
		public ExitEventArgs(Vector2 bgOffset) {
			// Checked only when assertions are enabled.
			assert bgOffset != null;
			this.bgOffset = bgOffset;
		}
	}
	
	public interface ExitListener extends IEventListener<LevelSelectionScreen, ExitEventArgs> {
	}
	
	public static class LevelSelectedEventArgs extends EventArgs {
		public LevelInfo levelInfo;
		
		public LevelSelectedEventArgs(LevelInfo levelInfo) {
			// Checked only when assertions are enabled.
			assert levelInfo != null;
			this.levelInfo = levelInfo;
		}
	}
	
	public interface LevelSelectedListener extends IEventListener<LevelSelectionScreen, LevelSelectedEventArgs> {
	}
}
