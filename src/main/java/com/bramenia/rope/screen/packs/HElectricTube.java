/*
 * Shows a horizontal tube image from the menu atlas with an electric discharge effect layered on
 * top of it. The group's width and height setters pass each new size to both children, so resizing
 * the group stretches the tube and the discharge together.
 */
package com.bramenia.rope.screen.packs;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.scene2d.ImageActor;
import com.bramenia.rope.screen.main.ElectricDischarge;
import com.bramenia.rope.utils.ActorUtils;

public class HElectricTube extends Group {
	private final ImageActor m_tube;
	private final ElectricDischarge m_discharge;
	
	public HElectricTube(IAssetProvider assetProvider) {
		assert assetProvider != null;
		
		TextureAtlas.AtlasRegion tubeTexture = assetProvider.getMenuTextureAtlas().findRegion("htube");
		m_tube = new ImageActor(tubeTexture);
		ActorUtils.sizeFromTexture(m_tube, tubeTexture);
		this.addActor(m_tube);
		
		// The horizontal resize policy goes with this horizontal tube; the discharge child is
		// added after the image, so it draws over it.
		ElectricDischarge.IDischargeResizePolicy dischargeResizePolicy = new ElectricDischarge.HorizontalResizePolicy();
		m_discharge = new ElectricDischarge(assetProvider, dischargeResizePolicy);
		this.addActor(m_discharge);
		
		// The group takes the same region size as the tube image, so the group and the image start
		// with equal dimensions.
		ActorUtils.sizeFromTexture(this, tubeTexture);
	}
	
	@Override
	public void setWidth(float width) {
		super.setWidth(width);
		
		m_discharge.setWidth(width);
		m_tube.setWidth(width);
	}
	
	@Override
	public void setHeight(float height) {
		super.setHeight(height);
		
		m_discharge.setHeight(height);
		m_tube.setHeight(height);
	}
}
