/*
 * Shows the end-of-level result over the game: a title, three medal slots, an animated
 * collected/total star counter, a delayed "New Record" line and replay, menu and next-level
 * buttons. Call loadAssets first, then create once the assets are ready; after that each show is
 * meant to be paired with hide, with render and resize driven by the host every frame. Each show
 * writes a better time or star count into the player profile and saves it, then counts stars up
 * one by one with a timer whose completion listener re-arms it until the collected count is
 * reached. The buttons and the Back/Escape key report through the three public events rather than
 * acting themselves.
 */
package com.bramenia.rope.screen.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.bramenia.rope.UIComponentFactory;
import com.bramenia.rope.assets.FontType;
import com.bramenia.rope.assets.IAssetLoader;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.model.GameInfo;
import com.bramenia.rope.model.LevelInfo;
import com.bramenia.rope.profile.LevelProfileInfo;
import com.bramenia.rope.profile.PlayerProfile;
import com.bramenia.rope.scene2d.RectangularShape;
import com.bramenia.rope.utils.LayoutUtils;
import com.bramenia.rope.utils.Preconditions;
import com.bramenia.rope.utils.Timer;
import com.bramenia.rope.utils.event.Event;
import com.bramenia.rope.utils.event.EventArgs;
import com.bramenia.rope.utils.event.IEventListener;

public class ScoreScreen
	extends InputAdapter
	implements Disposable
{
	public static interface ReplayListener extends IEventListener<ScoreScreen, EventArgs>
	{}

	public static interface ExitListener extends IEventListener<ScoreScreen, EventArgs>
	{}

	public static interface NextLevelListener extends IEventListener<ScoreScreen, EventArgs>
	{}


	/**
	 * Cap on the base interval between two counted stars, applied together with
	 * TARGET_STAR_COUNTER_DURATION in m_starTimerCompleteListener.
	 */
	private static final long MAX_STAR_COUNTER_INTERVAL = 120;
	private static final long TARGET_STAR_COUNTER_DURATION = 3000;
	private static final long NEW_RECORD_DELAY = 300;


	// assets
	private Sound m_buttonClickSound;
	private Sound m_starsCounterSound;
	private Sound m_medalSound;
	private Sound m_newRecordSound;
	/**
	 * Handle of the looping counter sound, kept so invalidateCurrentStarCount can switch its
	 * looping off once counting ends.
	 */
	private long m_starsCounterSoundId = Long.MAX_VALUE;


	// model

	private final GameInfo m_gameInfo;
	private final PlayerProfile m_profile;
	private int m_levelStarCount;
	private int m_collectedStarCount;
	/**
	 * Best star count stored in the profile before this run; read in show before
	 * updateLevelProfile overwrites it, so it still holds the old best when compared.
	 */
	private int m_previousCollectedStarCount;

	/**
	 * Star count currently displayed; it climbs from 0 to m_collectedStarCount while the stars
	 * timer runs.
	 */
	private int m_currentStarCount = 0;


	// scene

	private Stage m_stage;
	private InputProcessor m_oldProcessor;
	private InputProcessor m_inputProcessor;


	// scene components
	
	private RectangularShape m_background;
	private Label m_lblTitle;
	private MedalHolder m_firstMedalHolder;
	private MedalHolder m_secondMedalHolder;
	private MedalHolder m_thirdMedalHolder;
	private Label m_lblStars;

	private Timer m_starsTimer;

	private Label m_lblRecord;
	private Timer m_newRecordTimer;

	private Button m_btnReplay;
	private Button m_btnMenu;
	private Button m_btnNext;




	public ScoreScreen(GameInfo gameInfo, PlayerProfile profile)
	{
		Preconditions.checkNotNull(gameInfo);
		Preconditions.checkNotNull(profile);

		m_gameInfo = gameInfo;
		m_profile = profile;
	}


	public Event<ScoreScreen, EventArgs> replayEvent = Event.create();
	public Event<ScoreScreen, EventArgs> exitEvent = Event.create();
	public Event<ScoreScreen, EventArgs> nextLevelEvent = Event.create();


	public void loadAssets(IAssetLoader loader)
	{
		Preconditions.checkNotNull(loader);

		loader.loadMenuTextureAtlas();

		loader.loadFont(FontType.JungleFever, 64);
		loader.loadFont(FontType.JungleFever, 32);

		loader.loadSound("stars_counter.wav");
		loader.loadSound("medal.wav");
		loader.loadSound("menu_button.wav");
		loader.loadSound("new_record.wav");

		loader.loadShader("uniform_color");
	}


	private Skin createSkin(IAssetProvider assetProvider)
	{
		assert assetProvider != null;

		Skin skin = new Skin();

		BitmapFont normalFont = assetProvider.getFont(FontType.JungleFever, 32);
		skin.add("normal-font", normalFont);

		BitmapFont bigFont = assetProvider.getFont(FontType.JungleFever, 64);
		// Fixed-width digits keep the star counter label from shifting sideways as its numbers
		// change.
		bigFont.setFixedWidthGlyphs("0123456789");
		skin.add("big-font", bigFont);

		Label.LabelStyle defaultLabelStyle = new Label.LabelStyle(normalFont, null);
		skin.add("default", defaultLabelStyle);

		Label.LabelStyle starsLabelStyle = new Label.LabelStyle(bigFont, null);
		skin.add("stars", starsLabelStyle);

		Label.LabelStyle titleLabelStyle = new Label.LabelStyle(bigFont, null);
		skin.add("title", titleLabelStyle);

		skin.addRegions(assetProvider.getMenuTextureAtlas());

		return skin;
	}


	public void create(IAssetProvider assetProvider)
	{
		Preconditions.checkNotNull(assetProvider);


		// init timers

		m_starsTimer = new Timer(0);
		m_starsTimer.completeEvent.bind(m_starTimerCompleteListener);

		m_newRecordTimer = new Timer(NEW_RECORD_DELAY);
		m_newRecordTimer.completeEvent.bind(m_newRecordTimerCompleteListener);


		// stage

		m_stage = new Stage(new ScreenViewport());

		// This screen comes before the stage, so Back/Escape in keyUp is seen first and consumed
		// there.
		m_inputProcessor = new InputMultiplexer(this, m_stage);


		// background

		float offset = assetProvider.transformSizeRound(210);

		// The dark panel leaves an equal margin on each side: with a 1280-pixel-wide screen and an
		// offset that comes out as 210, it is 860 wide.
		float bgWidth = Gdx.graphics.getWidth() - 2 * offset;
		float bgHeight = Gdx.graphics.getHeight();

		m_background = new RectangularShape(assetProvider, offset, 0, bgWidth, bgHeight);
		m_background.setColor(0f, 0f, 0f, 0.7f);

		m_stage.addActor(m_background);


		// table

		Table table = new Table();
		table.setFillParent(true);
		m_stage.addActor(table);


		// skin
		Skin skin = createSkin(assetProvider);


		// title
		m_lblTitle = new Label("", skin, "title");
		// Spans three columns to match the row of three medal holders below.
		table.add(m_lblTitle).colspan(3).row();

		table.add().height(25).row();


		// medals
		UIComponentFactory componentFactory = new UIComponentFactory(assetProvider, "menu");

		m_firstMedalHolder = new MedalHolder(componentFactory);
		table.add(m_firstMedalHolder);

		m_secondMedalHolder = new MedalHolder(componentFactory);
		table.add(m_secondMedalHolder);

		m_thirdMedalHolder = new MedalHolder(componentFactory);
		table.add(m_thirdMedalHolder).row();


		// stars
		Table starsGroup = new Table();

		Image starImage = new Image(skin, "star_big");
		starsGroup.add(starImage).width(starImage.getWidth());

		m_lblStars = new Label("", skin, "stars");
		starsGroup.add(m_lblStars).padLeft(10);

		table.add(starsGroup).colspan(3).padTop(25).row();


		// record label
		m_lblRecord = new Label(" ", skin, "default");
		// A single space rather than empty text, hidden, so the row is still laid out and keeps
		// its height; this means the layout does not jump when the record text appears.
		m_lblRecord.setVisible(false);
		table.add(m_lblRecord).colspan(3).padTop(5).row();

		table.add().height(25).row();


		// buttons

			// replay
			m_btnReplay = componentFactory.startBuildImageButton()
					.zoomableBackground("medium_button_bg", "medium_button_bg_down")
					.imageUp("medium_button_icon_replay")
					.build();
			m_btnReplay.addListener(m_replayButtonListener);
			table.add(m_btnReplay).right().padRight(10);

			// menu
			m_btnMenu = componentFactory.startBuildImageButton()
					.zoomableBackground("medium_button_bg", "medium_button_bg_down")
					.imageUp("medium_button_icon_menu")
					.build();
			m_btnMenu.addListener(m_exitButtonListener);
			table.add(m_btnMenu).center();

			// next level
			m_btnNext = componentFactory.startBuildImageButton()
					.zoomableBackground("medium_button_bg", "medium_button_bg_down")
					.imageUp("medium_button_icon_next_level")
					.imageDisabled("medium_button_icon_next_level_disabled")
					.build();
			m_btnNext.addListener(m_nextButtonListener);
			table.add(m_btnNext).left().padLeft(20);


			// store sounds
			m_buttonClickSound = assetProvider.getSound("menu_button.wav");
			m_starsCounterSound = assetProvider.getSound("stars_counter.wav");
			m_medalSound = assetProvider.getSound("medal.wav");
			m_newRecordSound = assetProvider.getSound("new_record.wav");
	}

	
	public void show(LevelInfo level, long time, int collectedStarsCount)
	{
		Preconditions.checkNotNull(level);
		Preconditions.checkArgument(time >= 0);
		Preconditions.checkArgument(collectedStarsCount >= 0);


		// copy data from model

		String packId = level.getPack().getId();
		String levelId = level.getId();
		LevelProfileInfo levelProfile = m_profile.getLevelInfo(packId, levelId);

		// Current count is reset so each show counts again from zero.
		m_levelStarCount = level.getStarCount();
		m_currentStarCount = 0;
		m_collectedStarCount = collectedStarsCount;
		m_previousCollectedStarCount = levelProfile.collectedStarsCount;


		// labels

		int levelNumber = level.getIndex() + 1;
		String titleText = "LEVEL " + levelNumber + " COMPLETE";
		m_lblTitle.setText(titleText);


		// check for new record

		if(updateLevelProfile(levelProfile, time, collectedStarsCount))
			m_profile.save();


		// check next level

		LevelInfo nextLevelInfo = m_gameInfo.nextLevel(level);
		// isCompleted is asked after updateLevelProfile has run, so the run just finished can
		// unlock the next button; the last level (no next) always leaves it disabled.
		boolean nextLevelIsAvailable = nextLevelInfo != null && level.isCompleted(m_profile);
		m_btnNext.setDisabled(!nextLevelIsAvailable);


		// input

		m_oldProcessor = Gdx.input.getInputProcessor();
		Gdx.input.setInputProcessor(m_inputProcessor);


		// init ui

		invalidateCurrentStarCount();

		// start timer

		if(m_currentStarCount < m_collectedStarCount)
		{
			m_starsTimer.start();
			m_starsCounterSoundId = m_starsCounterSound.loop();
		}
	}


	public void hide()
	{
		Gdx.input.setInputProcessor(m_oldProcessor);
		m_starsCounterSound.stop();
	}


	public void render(float delta)
	{
		m_stage.act(delta);
		m_stage.draw();

		m_starsTimer.updateEx(delta);
		m_newRecordTimer.updateEx(delta);
	}


	public void resize(int width, int height)
	{
		// Only height and horizontal position follow the new size; the width set in create stays
		// as is.
		m_background.setHeight(height);
		LayoutUtils.toCenterH(m_background, width, 0);

		m_stage.getViewport().update(width, height, true);
	}


	public void dispose()
	{
		m_stage.dispose();
		m_background.dispose();
		m_starsCounterSound.stop();
	}


	/**
	 * Back or Escape acts like the menu button but without the click sound; other keys fall
	 * through to InputAdapter.
	 */
	public boolean keyUp(int keycode)
	{
		if(keycode == Keys.BACK || keycode == Keys.ESCAPE)
		{
			exitEvent.trigger(ScoreScreen.this, EventArgs.empty);
			return true;
		}
		return super.keyUp(keycode);
	}

	
	private final ChangeListener m_replayButtonListener = new ChangeListener()
	{
		@Override
		public void changed(ChangeEvent event, Actor actor)
		{
			m_buttonClickSound.play();
			replayEvent.trigger(ScoreScreen.this, EventArgs.empty);
		}
	};

	
	private final ChangeListener m_exitButtonListener = new ChangeListener()
	{
		@Override
		public void changed(ChangeEvent event, Actor actor)
		{
			m_buttonClickSound.play();
			exitEvent.trigger(ScoreScreen.this, EventArgs.empty);
		}
	};

	
	private final ChangeListener m_nextButtonListener = new ChangeListener()
	{
		@Override
		public void changed(ChangeEvent event, Actor actor)
		{
			m_buttonClickSound.play();
			nextLevelEvent.trigger(ScoreScreen.this, EventArgs.empty);
		}
	};


	/**
	 * Each completion shows one more star and, while stars remain, re-arms the timer. The interval
	 * is the base (3000 divided by the collected count, capped at 120) scaled by pow2 of the
	 * progress, so it grows from short to long. For 10 stars the base is 120; after 1 star alpha
	 * 0.1 gives pow2 0.02 and 2, at 5 stars 0.5 gives 60, at 9 stars 0.98 gives 117.
	 */
	private final Timer.CompleteListener m_starTimerCompleteListener = new Timer.CompleteListener()
	{
		@Override
		public void trigger(Timer sender, EventArgs args)
		{
			++m_currentStarCount;
			invalidateCurrentStarCount();

			if(m_currentStarCount < m_collectedStarCount)
			{
				// update timer duration
				float alpha = (float)m_currentStarCount / m_collectedStarCount;
				float pow2Alpha = Interpolation.pow2.apply(alpha);

				long baseDuration = Math.min(TARGET_STAR_COUNTER_DURATION / m_collectedStarCount, MAX_STAR_COUNTER_INTERVAL);
				long duration = (long)(baseDuration * pow2Alpha);

				m_starsTimer.setDuration(duration);

				// start timer
				m_starsTimer.reset();
				m_starsTimer.start();
			}
		}
	};

	
	private final Timer.CompleteListener m_newRecordTimerCompleteListener = new Timer.CompleteListener()
	{
		@Override
		public void trigger(Timer sender, EventArgs args)
		{
			// Difference from the old best, for example 5 collected against a previous 3 shows
			// "+2".
			int extraStarCount = m_collectedStarCount - m_previousCollectedStarCount;

			m_lblRecord.setText("New Record! (+" + extraStarCount + ")");
			m_lblRecord.setVisible(true);

			m_newRecordSound.play();
		}
	};



	/**
	 * Keeps the first time (a level never finished has bestTime 0), later a time only if it is
	 * strictly lower, and stars only if strictly more. It returns true only when something
	 * changed, so the profile is saved just then. The record line reflects stars only.
	 */
	private boolean updateLevelProfile(LevelProfileInfo profile, long time, int collectedStarsCount)
	{
		boolean save = false;

		if(profile.bestTime == 0 || time < profile.bestTime)
		{
			profile.bestTime = time;
			save = true;
		}

		if(collectedStarsCount > profile.collectedStarsCount)
		{
			profile.collectedStarsCount = collectedStarsCount;
			save = true;
		}

		return save;
	}


	private void invalidateCurrentStarCount()
	{
		String starsText = new StringBuilder().append(m_currentStarCount).append('/').append(m_levelStarCount).toString();
		m_lblStars.setText(starsText);

		// Reaching the collected count ends the counter loop, and the record line is scheduled
		// only when the run beats the old best star count.
		if(m_currentStarCount == m_collectedStarCount)
		{
			m_starsCounterSound.setLooping(m_starsCounterSoundId, false);

			if(m_currentStarCount > m_previousCollectedStarCount)
				m_newRecordTimer.start();
		}

		// medals
		float starPercent = (float)m_currentStarCount / m_levelStarCount;

		// first
		if(starPercent >= LevelInfo.COMPLETED_STAR_PERCENT && !m_firstMedalHolder.medalIsSnown())
		{
			m_firstMedalHolder.showMedal();
			m_medalSound.play();
		}

		// second
		if(starPercent >= 0.85f && !m_secondMedalHolder.medalIsSnown())
		{
			m_secondMedalHolder.showMedal();
			m_medalSound.play();
		}

		// third
		if(starPercent >= 1f && !m_thirdMedalHolder.medalIsSnown())
		{
			m_thirdMedalHolder.showMedal();
			m_medalSound.play();
		}
	}

}
