/*
 * A pack plate raised above a "pack_mount" image, which together act as one selectable list entry.
 * The listener records a touch-down on or above the plate's bottom edge. act() then polls
 * Gdx.input each frame, and when the touch is released within 20 pixels of where it started, it
 * fires a bubbling PackSelectedEvent. A touch that travels farther, as when dragging the list,
 * selects nothing.
 */
package com.bramenia.rope.screen.packs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.bramenia.rope.UIComponentFactory;
import com.bramenia.rope.model.LevelPackInfo;
import com.bramenia.rope.profile.PackProfileInfo;
import com.bramenia.rope.scene2d.ImageActor;
import com.bramenia.rope.utils.Preconditions;

class PackPlateListItem extends Group {
	public static class PackSelectedEvent extends Event {
		public final LevelPackInfo pack;
		
		public PackSelectedEvent(LevelPackInfo pack) {
			assert pack != null;
			this.pack = pack;
		}
	}
	
	/**
	 * This scratch vector is shared by every instance through the static field.
	 */
	private static final Vector2 m_tmp = new Vector2();
	private final LevelPackInfo m_pack;
	private final PackPlate m_plate;
	private boolean m_touchDown = false;
	private final Vector2 m_touchDownPoint = new Vector2();
	
	public PackPlateListItem(UIComponentFactory componentFactory, LevelPackInfo pack, PackProfileInfo packProfile) {
		Preconditions.checkNotNull(componentFactory);
		Preconditions.checkNotNull(pack);
		Preconditions.checkNotNull(packProfile);
		
		m_pack = pack;
		
		float plateWidth = componentFactory.transformSizeRound(175);
		float plateHeight = componentFactory.transformSizeRound(356);
		m_plate = new PackPlate(componentFactory, pack, packProfile, plateWidth, plateHeight);
		this.addActor(m_plate);
		
		ImageActor mount = componentFactory.createImageActor("pack_mount");
		this.addActor(mount);
		
		float plateBottomOffset = componentFactory.transformSizeRound(139);
		// Centres the plate horizontally on the mount; for example, a mount 235 wide and a plate
		// 175 wide give an offset of 30.
		float plateLeftOffset = (mount.getWidth() - m_plate.getWidth()) / 2;
		m_plate.setPosition(plateLeftOffset, plateBottomOffset);
		
		this.addListener(eventListener);
		
		// The item is as wide as the mount and ends at the plate's top.
		this.setSize(mount.getWidth(), m_plate.getTop());
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		Input input = Gdx.input;
		// The release is found by polling the touch state each frame, not by a touchUp event.
		if (m_touchDown && !input.isTouched()) {
			m_touchDown = false;
			float stageX = input.getX();
			// Input Y counts from the top, so it is flipped; this equals the stage Y because the
			// screen's camera is pixel-sized with its origin at the bottom-left.
			float stageY = Gdx.graphics.getHeight() - input.getY();
			
			// For example, a press at (100, 200) released at (110, 215) is about 18 pixels away,
			// so the pack counts as selected.
			if (m_touchDownPoint.dst(stageX, stageY) < 20) {
				PackSelectedEvent packSelectedEvent = new PackSelectedEvent(m_pack);
				this.fire(packSelectedEvent);
			}
		}
	}
	
	private EventListener eventListener = new EventListener() {
		@Override
		public boolean handle(Event event) {
			if (event instanceof InputEvent) {
				InputEvent inputEvent = (InputEvent)event;
				if (inputEvent.getType() == InputEvent.Type.touchDown) {
					// m_tmp is shared, so it is read immediately after conversion.
					Vector2 platePos = m_tmp.set(0, 0);
					m_plate.localToStageCoordinates(platePos);
					// Presses below the plate's bottom edge, on the mount, are ignored and return
					// false.
					if (inputEvent.getStageY() >= platePos.y) {
						m_touchDown = true;
						m_touchDownPoint.set(inputEvent.getStageX(), inputEvent.getStageY());
						return true;
					}
				}
			}
			
			return false;
		}
	};
}
