/*
 * Lays out one PackPlateListItem per pack from left to right, separated by a scaled gap, and sizes
 * the group so it ends at the last item. Each item gets the profile entry that matches its pack
 * id.
 */
package com.bramenia.rope.screen.packs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.bramenia.rope.UIComponentFactory;
import com.bramenia.rope.model.GameInfo;
import com.bramenia.rope.model.LevelPackInfo;
import com.bramenia.rope.profile.PackProfileInfo;
import com.bramenia.rope.profile.PlayerProfile;
import com.bramenia.rope.utils.Preconditions;

class PackPlateList extends Group {
	public PackPlateList(UIComponentFactory componentFactory, GameInfo gameInfo, PlayerProfile profile) {
		Preconditions.checkNotNull(componentFactory);
		Preconditions.checkNotNull(gameInfo);
		Preconditions.checkNotNull(profile);
		
		float currentX = 0;
		float gap = componentFactory.transformSizeRound(55);
		
		Array<LevelPackInfo> packs = gameInfo.getPacks();
		
		for (int i = 0; i < packs.size; i++) {
			LevelPackInfo pack = packs.get(i);
			String packId = pack.getId();
			PackProfileInfo packProfile = profile.getPackInfo(packId);
			
			PackPlateListItem item = new PackPlateListItem(componentFactory, pack, packProfile);
			item.setX(currentX);
			this.addActor(item);
			
			// For example, with items 200 wide and a gap of 55, the items start at x 0, 255 and
			// 510.
			currentX += item.getWidth() + gap;
		}
		
		Array<Actor> children = this.getChildren();
		// With an empty pack list there is no child at this point, so the constructor needs at
		// least one pack.
		Actor lastChild = children.get(children.size - 1); 
		
		// Every item sits at y 0, so the last item's right edge gives the width and its top gives
		// the height.
		this.setSize(lastChild.getRight(), lastChild.getTop());
	}
}
