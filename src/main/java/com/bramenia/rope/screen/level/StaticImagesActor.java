/*
 * Draws a whole list of level images from one actor. The constructor resolves each distinct
 * texture name to its atlas region once. Each draw then places, scales and rotates every image in
 * list order from its position, relative centre, size and rotation.
 */
package com.bramenia.rope.screen.level;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.bramenia.rope.screen.level.loader.data.StaticImage;

public class StaticImagesActor extends Actor {
	private final Array<StaticImage> m_images;
	private ObjectMap<String, TextureAtlas.AtlasRegion> m_textures;
	
	public StaticImagesActor(Array<StaticImage> images, TextureAtlas atlas) {
		assert images != null;
		assert atlas != null;
		
		m_images = images;
		// Images sharing a texture name reuse a single lookup; the map is sized for the worst case
		// of all names distinct.
		m_textures = new ObjectMap<String, TextureAtlas.AtlasRegion>(images.size);
		for (StaticImage image : images) {
			if (!m_textures.containsKey(image.texture)) {
				TextureAtlas.AtlasRegion texture = atlas.findRegion(image.texture);
				m_textures.put(image.texture, texture);
			}
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		for (int i = 0; i < m_images.size; ++i) {
			StaticImage image = m_images.get(i);
			drawImage(batch, image);
		}
	}
	
	private void drawImage(Batch batch, StaticImage image) {
		assert batch != null;
		assert image != null;
		
		TextureAtlas.AtlasRegion texture = m_textures.get(image.texture);
		Vector2 pos = image.position; 
		Vector2 center = image.center;
		// Original sizes are the unpacked image size, so trimming in the atlas does not shift the
		// placement.
		float textureWidth = texture.originalWidth;
		float textureHeight = texture.originalHeight;

		// shift the texture by its relative center
		float left = pos.x + center.x * textureWidth - textureWidth / 2;
		float bottom = pos.y + center.y * textureHeight - textureHeight / 2;
		
		// The origin is pos relative to the drawn corner, so scaling and rotation pivot on the
		// image's position.
		float originX = pos.x - left;
		float originY = pos.y - bottom;
		// Scales stretch the original-size texture to the requested width and height.
		float scaleX = image.width / textureWidth;
		float scaleY = image.height / textureHeight;
		// Rotation is stored in radians, while Batch.draw takes degrees.
		float rotation = image.rotation * MathUtils.radiansToDegrees;
		
		// use a general call for scaling and rotation
		batch.draw(texture, left, bottom, originX, originY, textureWidth, textureHeight, scaleX, scaleY, rotation);
	}
}
