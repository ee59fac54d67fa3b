/*
 * Draws a scene2d backdrop: an opaque gradient region stretched over the camera's visible area,
 * with a tiling texture blended on top whose texture window scrolls with a target point. The
 * target comes from an aimer, plus an offset from the offseter when one is set. act advances the
 * offseter each frame, and draw turns target and offset into texture coordinates. Aimers either
 * hold a manually set point or follow the stage camera, and the sinusoid offseter drifts sideways
 * while bobbing vertically.
 */
package com.bramenia.rope.screen.level;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Renders a backdrop made of a gradient texture and a repeating parallax texture, using pluggable aiming and
 * offsetting strategies to scroll the parallax layer.
 */
public class BackdropActor extends Actor {
	private final IAimer m_aimer;
	private final IOffseter m_offseter;
	
	// This texture is stretched over the whole viewport and drawn without blending.
	private final TextureAtlas.AtlasRegion m_gradientTexture;
	
	// This texture repeats itself both horizontally and vertically. It is offset depending on the aimer's target (plus the offsetter's offset) and scales with the screen size to create a parallax effect.
	private final float m_paralaxTextureScale;
	private final Texture m_parallaxTexture;
	
	public BackdropActor(IAimer _aimer, IOffseter _offseter, TextureAtlas.AtlasRegion _gradientTexture, Texture _parallaxTexture, float _paralaxTextureScale) {
		assert _aimer != null;
		assert _gradientTexture != null;
		assert _parallaxTexture != null;
		assert _paralaxTextureScale > 0;
		
		m_aimer = _aimer;
		m_offseter = _offseter;
		
		m_gradientTexture = _gradientTexture;
		
		m_paralaxTextureScale = _paralaxTextureScale;
		m_parallaxTexture = _parallaxTexture;
		// Repeat wrap is required because the texture coordinates run past 1 (u2 = u + repeatsX),
		// so the texture tiles instead of clamping at its edge.
		m_parallaxTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
		m_parallaxTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	
	public IAimer getAimer() {
		return m_aimer;
	}
	
	public IOffseter getOffseter() {
		return m_offseter;
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		if(m_offseter != null) {
			m_offseter.act(delta);
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The cast requires the stage camera to be an OrthographicCamera, since its zoom sets the
		// visible area.
		OrthographicCamera camera = (OrthographicCamera)getStage().getCamera();
		
		float backdropWorldWidth = camera.viewportWidth * camera.zoom;
		float backdropWorldHeight = camera.viewportHeight * camera.zoom;
		// The quad is centred on the origin because it is drawn with the camera's projection only,
		// without its view transform, so it stays fixed on screen wherever the camera moves.
		float backdropWorldX = -backdropWorldWidth / 2;
		float backdropWorldY = -backdropWorldHeight / 2;
		
		// Tile count across the view, e.g. viewport 800, texture 256, scale 2 gives 800 / 256 / 2
		// = 1.5625 repeats, each tile spanning 512 world units.
		float repeatsX = backdropWorldWidth / m_parallaxTexture.getWidth() / m_paralaxTextureScale;
		float repeatsY = backdropWorldHeight / m_parallaxTexture.getHeight() / m_paralaxTextureScale;
		
		Vector2 target = m_aimer.getTarget();
		
		float u = target.x;
		float v = target.y;
		if(m_offseter != null) {
			Vector2 offset = m_offseter.getOffset();
			u += offset.x;
			v += offset.y;
		}
		// Moving the target one full backdrop width shifts the pattern by a tenth of a tile, e.g.
		// width 800 and target.x 400 give u = 0.05.
		u /= backdropWorldWidth;
		v /= backdropWorldHeight;
		u /= 10;
		v /= 10;
		
		// Adding the repeat count keeps the window size fixed, so the target only scrolls the
		// pattern.
		float u2 = u + repeatsX;
		float v2 = v + repeatsY;
		
		batch.setProjectionMatrix(camera.projection);

		batch.disableBlending();
		batch.draw(m_gradientTexture, backdropWorldX, backdropWorldY, backdropWorldWidth, backdropWorldHeight);
		batch.enableBlending();
		batch.draw(m_parallaxTexture, backdropWorldX, backdropWorldY, backdropWorldWidth, backdropWorldHeight, u, v, u2, v2);
		
		// Restores the full camera matrix so later actors draw in world coordinates again.
		batch.setProjectionMatrix(camera.combined);
	}
	
	public interface IAimer {
		public Vector2 getTarget();
	}
	
	public interface IOffseter {
		public Vector2 getOffset();
		public void act(float delta);
	}
	
	public static class ManualAimer implements IAimer {
		private final Vector2 m_target;
		
		public ManualAimer() {
			m_target = new Vector2();
		}
		
		public void setTarget(float x, float y) {
			m_target.set(x, y);
		}
		
		@Override
		public Vector2 getTarget() {
			return m_target;
		}
	}
	
	public static class CameraAimer implements IAimer {
		private final Stage m_stage;
		private final Vector2 m_target;
		
		public CameraAimer(Stage _stage) {
			assert _stage != null;
			
			m_stage = _stage;
			m_target = new Vector2();
		}
		
		@Override
		public Vector2 getTarget() {
			Camera camera = m_stage.getCamera();
			// The same vector is refilled on every call, so callers see it change.
			m_target.set(camera.position.x, camera.position.y);
			return m_target;
		}
	}
	
	public static class SinusoidOffseter implements IOffseter {
		private final Vector2 m_offset;
		
		public SinusoidOffseter() {
			m_offset = new Vector2();
		}
		
		public SinusoidOffseter(Vector2 _offset) {
			m_offset = new Vector2();
			// The offset is copied so that act never alters the caller's vector.
			m_offset.set(_offset);
		}
		
		@Override
		public Vector2 getOffset() {
			return m_offset;
		}

		@Override
		public void act(float delta) {
			// x grows by 100 units per second without bound, and y = 100·sin(x/300) repeats every
			// 300·2π ≈ 1885 units, about 18.8 seconds.
			m_offset.x += 100 * delta;
			m_offset.y = MathUtils.sin((m_offset.x / 300) % MathUtils.PI2) * 100;
		}
	}
}
