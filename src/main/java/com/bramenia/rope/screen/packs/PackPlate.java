/*
 * Table that draws one pack's card: a themed background painted by a PlateBackgroundRenderer
 * behind three stacked rows, which are a top spacer, the theme icon and a completed/total label.
 * The width and height are set once in the constructor, and the renderer is built for that size;
 * the public width and height setters throw instead of resizing. dispose() releases the renderer.
 */
package com.bramenia.rope.screen.packs;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.bramenia.rope.UIComponentFactory;
import com.bramenia.rope.assets.FontType;
import com.bramenia.rope.graphics.PlateBackgroundRenderer;
import com.bramenia.rope.model.LevelInfo;
import com.bramenia.rope.model.LevelPackInfo;
import com.bramenia.rope.model.LevelThemeInfo;
import com.bramenia.rope.profile.PackProfileInfo;
import com.bramenia.rope.scene2d.ImageActor;
import com.bramenia.rope.utils.Preconditions;

class PackPlate extends Table implements Disposable {
	private final PlateBackgroundRenderer m_bgRenderer;
	
	public PackPlate(UIComponentFactory componentFactory, LevelPackInfo pack, PackProfileInfo packProfile, float width, float height) {
		Preconditions.checkNotNull(componentFactory);
		Preconditions.checkNotNull(pack);
		Preconditions.checkNotNull(packProfile);
		Preconditions.checkArgument(width > 0);
		Preconditions.checkArgument(height > 0);
		
		LevelThemeInfo theme = pack.getTheme();
		
		// The border and edge thicknesses are design sizes scaled for the current screen, like the
		// other sizes here.
		float borderThickness = componentFactory.transformSize(14);
		float edgeThickness = componentFactory.transformSize(3);
		m_bgRenderer = new PlateBackgroundRenderer(componentFactory.getAssetProvider(), theme.groundColor, theme.borderColor, width, height, borderThickness, edgeThickness);
		
		float topOffset = componentFactory.transformSizeRound(50);
		// The empty first row pushes the icon and the label down from the plate's top.
		this.add().height(topOffset).row();
		
		ImageActor iconActor = componentFactory.createImageActor(theme.icon);
		int iconCellHeight = (int)componentFactory.transformSizeRound(100);
		this.add(iconActor).expand(0, iconCellHeight).center().row();
		
		float bottomPadding = componentFactory.transformSizeRound(40);
		Actor statusActor = createStatusActor(componentFactory, pack, packProfile);
		this.add(statusActor).padBottom(bottomPadding);
		
		// The size is set through super, because this class's own setters always throw.
		super.setWidth(width);
		super.setHeight(height);
	}
	
	private Actor createStatusActor(UIComponentFactory componentFactory, LevelPackInfo pack, PackProfileInfo packProfile) {
		assert componentFactory != null;
		assert pack != null;
		assert packProfile != null;
		
		LevelThemeInfo theme = pack.getTheme();
		Array<LevelInfo> levels = pack.getLevels();
		int completedLevelsCount = pack.getCompletedLevelsCount(packProfile);
		int totalLevelsCount = levels.size;
		
		// For example, 3 completed levels out of 12 give the text "3/12".
		String statusText = completedLevelsCount + "/" + totalLevelsCount;
		
		return componentFactory.createLabel(FontType.JungleFever, 32, theme.contentColor, statusText);
	}
	
	@Override
	public void setWidth(float width) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public void setHeight(float height) {
		throw new UnsupportedOperationException();
	}
	
	@Override 
	public void draw(Batch batch, float parentAlpha) {
		// The background is drawn before super.draw, so the icon and the label appear on top of
		// it.
		m_bgRenderer.render(batch, this);
		
		super.draw(batch, parentAlpha);
	}
	
	@Override
	public void dispose() {
		m_bgRenderer.dispose();
	}
}
