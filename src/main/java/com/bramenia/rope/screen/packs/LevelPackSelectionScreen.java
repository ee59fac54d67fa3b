/*
 * Menu screen that shows the level packs as a horizontally scrolling row of plates between left
 * and right arrow buttons, over a cloud backdrop and an electric tube. show() builds the stage and
 * sends input first through a key adapter and then to the stage. A tap on a plate bubbles a
 * PackPlateListItem.PackSelectedEvent up to the stage listener, which republishes it as
 * packSelectedEvent; Back or Escape raises exitEvent. Both events carry the backdrop's current
 * offset, and the constructor accepts such an offset to start the backdrop from it. show() creates
 * the stage, so it must run before render, resize or dispose.
 */
package com.bramenia.rope.screen.packs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.bramenia.rope.IScreen;
import com.bramenia.rope.UIComponentFactory;
import com.bramenia.rope.assets.FontType;
import com.bramenia.rope.assets.IAssetLoader;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.model.GameInfo;
import com.bramenia.rope.model.LevelPackInfo;
import com.bramenia.rope.profile.PlayerProfile;
import com.bramenia.rope.scene2d.SmartScrollContainer;
import com.bramenia.rope.scene2d.StageEx;
import com.bramenia.rope.screen.level.BackdropActor;
import com.bramenia.rope.utils.Preconditions;
import com.bramenia.rope.utils.event.Event;
import com.bramenia.rope.utils.event.EventArgs;
import com.bramenia.rope.utils.event.IEventListener;

public class LevelPackSelectionScreen implements IScreen {
	/**
	 * Payload of packSelectedEvent: the chosen pack and the backdrop offset at the moment of
	 * selection, both required to be non-null.
	 */
	public static class PackSelectedEventArgs extends EventArgs {
		public final LevelPackInfo pack;
		public final Vector2 bgOffset;
		
		public PackSelectedEventArgs(LevelPackInfo pack, Vector2 bgOffset) {
			Preconditions.checkNotNull(pack);
			Preconditions.checkNotNull(bgOffset);
			
			this.pack = pack;
			this.bgOffset = bgOffset;
		}
	}
	
	/**
	 * Payload of exitEvent, carrying only the backdrop offset; the null check is an assert, so it
	 * only runs with assertions enabled.
	 */
	public static class ExitEventArgs extends EventArgs {
		public final Vector2 bgOffset;
		
		public ExitEventArgs(Vector2 bgOffset) {
			assert bgOffset != null;
			
			this.bgOffset = bgOffset;
		}
	} 
	
	public interface PackSelectedListener extends IEventListener<LevelPackSelectionScreen, PackSelectedEventArgs> {}
	public interface ExitListener extends IEventListener<LevelPackSelectionScreen, ExitEventArgs> {}

	
	/**
	 * Subscribers register on these public events; the stage listener triggers the first and the
	 * key adapter triggers the second.
	 */
	public final Event<LevelPackSelectionScreen, PackSelectedEventArgs> packSelectedEvent = Event.create();
	public final Event<LevelPackSelectionScreen, ExitEventArgs> exitEvent = Event.create();

	private final GameInfo m_gameInfo;
	private final PlayerProfile m_profile;
	private final IAssetProvider m_assetProvider;
	private final Vector2 m_bgOffset;
	
	private StageEx m_stage;
	private HElectricTube m_tube;
	private SmartScrollContainer m_packsListContainer;
	private ImageButton m_leftButton;
	private ImageButton m_rightButton;
	private BackdropActor m_bg;
	private Table m_table;
	
	/**
	 * Both arrow listeners act only on ChangeEvent, which a button fires when clicked, and ignore
	 * raw input events; each click moves the list by one item.
	 */
	private EventListener m_leftButtonListener = new EventListener() {
		@Override
		public boolean handle(com.badlogic.gdx.scenes.scene2d.Event event) {
			if (event instanceof ChangeListener.ChangeEvent) {
				m_packsListContainer.scrollToPrevItem();
				return true;
			}
			return false;
		}
	};
	
	private EventListener m_rightButtonListener = new EventListener() {
		@Override
		public boolean handle(com.badlogic.gdx.scenes.scene2d.Event event) {
			if (event instanceof ChangeListener.ChangeEvent) {
				m_packsListContainer.scrollToNextItem();
				return true;
			}
			return false;
		}
	};
	
	/**
	 * Registered on the stage root, so it receives PackSelectedEvents that bubble up from list
	 * items; returning true marks the event handled.
	 */
	private EventListener m_stageListener = new EventListener() {
		@Override
		public boolean handle(com.badlogic.gdx.scenes.scene2d.Event event) {
			if (event instanceof PackPlateListItem.PackSelectedEvent) {
				Vector2 bgOffset = m_bg.getOffseter().getOffset();
				PackPlateListItem.PackSelectedEvent packSelectedEvent = (PackPlateListItem.PackSelectedEvent)event;
				PackSelectedEventArgs eventArgs = new PackSelectedEventArgs(packSelectedEvent.pack, bgOffset);
				LevelPackSelectionScreen.this.packSelectedEvent.trigger(LevelPackSelectionScreen.this, eventArgs);
				return true;
			} else {
				return false;
			}
		}
	};
	
	/**
	 * Back and Escape both exit. Other keys go to InputAdapter's default, which returns false, so
	 * the multiplexer passes them on to the stage.
	 */
	private InputAdapter m_inputAdapter = new InputAdapter() {
		@Override
	    public boolean keyUp(int keycode) {
	        if (keycode == Keys.BACK || 
	        		keycode == Keys.ESCAPE) {
	        	Vector2 bgOffset = m_bg.getOffseter().getOffset();
	        	ExitEventArgs exitArgs = new ExitEventArgs(bgOffset);
	        	LevelPackSelectionScreen.this.exitEvent.trigger(LevelPackSelectionScreen.this, exitArgs);
	        	return true;
	        } else {
	        	return super.keyUp(keycode);
	        }
	    }
	};
	
	/**
	 * bgOffset is not checked and may be null; in that case show() starts the backdrop from the
	 * offseter's default.
	 */
	public LevelPackSelectionScreen(GameInfo gameInfo, PlayerProfile profile, IAssetProvider assetProvider, Vector2 bgOffset) {
		Preconditions.checkNotNull(gameInfo);
		Preconditions.checkNotNull(profile);
		Preconditions.checkNotNull(assetProvider);
		
		m_gameInfo = gameInfo;
		m_profile = profile;
		m_assetProvider = assetProvider;
		m_bgOffset = bgOffset;
	}
	
	@Override
	public void loadAssets(IAssetLoader loader) {
		loader.loadMenuTextureAtlas();
		loader.loadCommonTexture("clouds.png");
		loader.loadPixmap("electric_noise.png");
		loader.loadFont(FontType.JungleFever, 32);
		
		loader.loadShader("texture");
		loader.loadShader("uniform_color");
		loader.loadShader("line_renderer");
	}
	
	@Override
	public boolean keepAssets() {
		return true;
	}
	
	@Override
	public void show() {
		// The HUD camera maps one unit to one pixel of the current window size, with the origin at
		// the bottom-left because yDown is false.
		final int w = Gdx.graphics.getWidth();
		final int h = Gdx.graphics.getHeight();
		
		OrthographicCamera hudCamera = new OrthographicCamera();
		hudCamera.setToOrtho(false, w, h);
		
		m_stage = new StageEx();
		m_stage.getViewport().setCamera(hudCamera);
		m_stage.addListener(m_stageListener);
		
		TextureAtlas atlas = m_assetProvider.getTextureAtlas("menu");
		BackdropActor.ManualAimer bgAimer = new BackdropActor.ManualAimer();
		bgAimer.setTarget(0, 1300);
		BackdropActor.SinusoidOffseter offseter;
		// If no offset was passed in, the backdrop starts from the offseter's own default.
		if (m_bgOffset != null) {
			offseter = new BackdropActor.SinusoidOffseter(m_bgOffset);
		} else {
			offseter = new BackdropActor.SinusoidOffseter();
		}		
		Texture cloudsTexture = m_assetProvider.getCommonTexture("clouds.png");
		TextureAtlas.AtlasRegion gradientTexture = atlas.findRegion("sky_gradient");
		m_bg = new BackdropActor(bgAimer, offseter, gradientTexture, cloudsTexture, 2.0f);
		m_stage.addActor(m_bg);
		
		m_tube = new HElectricTube(m_assetProvider);
		m_stage.addActor(m_tube);
		
		m_table = new Table();
		m_table.setFillParent(true);
		m_table.center();
		
		m_stage.addActor(m_table);
		
		// The factory looks up every region name used below in the "menu" atlas.
		UIComponentFactory componentFactory = new UIComponentFactory(m_assetProvider, "menu");
		m_leftButton = componentFactory.startBuildImageButton()
				.zoomableBackground("button_bg", "button_bg_down")
				.imageUp("button_icon_left")
				.imageOffset(-4, 0)
				.build();
		m_leftButton.addListener(m_leftButtonListener);
		
		m_rightButton = componentFactory.startBuildImageButton()
				.zoomableBackground("button_bg", "button_bg_down")
				.imageUp("button_icon_right")
				.imageOffset(4, 0)
				.build();
		m_rightButton.addListener(m_rightButtonListener);
		
		// Paddings are design sizes scaled by transformSizeRound; the extra bottom padding lifts
		// the arrow buttons above the vertical centre of their cells.
		float scrollButtonHorizontalPadding = m_assetProvider.transformSizeRound(25);
		float scrollButtonBottomPadding = m_assetProvider.transformSizeRound(100);
		PackPlateList packsList = new PackPlateList(componentFactory, m_gameInfo, m_profile);
		m_packsListContainer = new SmartScrollContainer(packsList, false, false);
		m_table.add(m_leftButton)
			.pad(scrollButtonHorizontalPadding)
			.padBottom(scrollButtonBottomPadding)
			.center();
		// Only the middle cell expands and fills horizontally, so the list gets all the width left
		// after the two button cells.
		m_table.add(m_packsListContainer).expandX().fillX().center();
		m_table.add(m_rightButton)
			.pad(scrollButtonHorizontalPadding)
			.padBottom(scrollButtonBottomPadding)
			.center();
		
		// The order matters: the key adapter sees each key first, and the stage receives only what
		// the adapter does not consume. Catching BACK stops the platform's default handling, so
		// keyUp receives it.
		InputMultiplexer inputMultiplexer = new InputMultiplexer(m_inputAdapter, m_stage);
		Gdx.input.setInputProcessor(inputMultiplexer);
		Gdx.input.setCatchKey(Keys.BACK, true);
	}
	
	@Override
	public void hide() {
		// Undoes both input settings from show(); the stage is kept here and released only in
		// dispose().
		Gdx.input.setCatchKey(Keys.BACK, false);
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
		// The table sets the container's Y during layout, so reading it each frame keeps the
		// full-width tube level with the list after resizes.
		m_tube.setWidth(m_stage.getWidth());
		m_tube.setY(m_packsListContainer.getY());
		
		// Each arrow is visible only while the list can still scroll in that direction.
		m_leftButton.setVisible(m_packsListContainer.scrollToBeginningIsAvailable());
		m_rightButton.setVisible(m_packsListContainer.scrollToEndIsAvailable());
		
		m_stage.act(delta);
		m_stage.draw();
	}
	
	@Override
	public void resize(int width, int height) {
		// Passing true re-centres the camera on the new size, and the table is laid out again
		// right away.
		m_stage.getViewport().update(width, height, true);
		m_table.layout();
	}
	
	@Override
	public void dispose() {
		m_stage.dispose();
	}
}
