/*
 * A rotating kinematic wheel that acts as a rope catcher. Its body has a solid circle with
 * friction 1 and a sensor circle 1.5 times larger that reports balls and ropes. The first-stage
 * catch projects a rope segment onto the wheel to find a point on its rim. The second stage
 * rejects the sensor fixture. Drawing puts the wheel texture under a screw image at its centre,
 * and the size enum picks both the pixel radius and the texture.
 */
package com.bramenia.rope.screen.level;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.physics.PhysBody;
import com.bramenia.rope.physics.PhysFixture;
import com.bramenia.rope.physics.PhysWorld;
import com.bramenia.rope.screen.level.loader.data.WheelData;
import com.bramenia.rope.utils.ActorUtils;
import com.bramenia.rope.utils.BodyBuilder;
import com.bramenia.rope.utils.FixtureBuilder;
import com.bramenia.rope.utils.Preconditions;

public class Wheel extends Actor implements BallActor.IRopeCatcher {
	private final TextureAtlas.AtlasRegion m_wheelTexture;
	private final TextureAtlas.AtlasRegion m_screwTexture;
	/**
	 * Scratch vectors shared by every wheel; their values are used only within one
	 * firstStageCatchRope call.
	 */
	private static final Vector2 m_tmp = new Vector2();
	private static final Vector2 m_tmp2 = new Vector2();
	
	/**
	 * Radius in physics units, used both for the fixtures and as the rim distance a caught rope
	 * point is snapped to.
	 */
	private float m_bodyRadius;
	private PhysFixture m_sensorFixture;
	
	public Wheel(IAssetProvider assetProvider, PhysWorld world, WheelData data) {
		Preconditions.checkNotNull(assetProvider);
		Preconditions.checkNotNull(world);
		Preconditions.checkNotNull(data);
		
		SizeData sizeData = getSizeData(data.size);
		TextureAtlas atlas = assetProvider.getCommonTextureAtlas(); 
		m_wheelTexture = atlas.findRegion(sizeData.texture);
		m_screwTexture = atlas.findRegion("wheel_screw");
		
		//
		// actor
		//
		Vector2 position = data.position;
		setPosition(position.x, position.y);
		setOrigin(sizeData.radius, sizeData.radius);
		final float diameter = sizeData.radius * 2;
		setSize(diameter, diameter);
		
		//
		// physics
		//
		PhysBody body = BodyBuilder.start(world)
				.kinematicBody()
				.position(position, 0.0068421056f)
				.angularVelocityDeg(data.angularVelocity)
				.userData(this)
				.build();
		
		m_bodyRadius = sizeData.radius * 0.0068421056f;
		// Friction 1 makes bodies touching the solid circle drag against its spinning surface.
		FixtureBuilder.start(body)
				.friction(1)
				.buildCircle(m_bodyRadius);
		
		// add the sensor for ropes
		m_sensorFixture = FixtureBuilder.start(body)
				.sensor()
				.maskBits((short)(CollisionCategories.BALL | CollisionCategories.ROPE)) // hit ropes
				.buildCircle(m_bodyRadius * 1.5f);
	}
	
	//
	// IRopeCatcher interface
	//
	
	@Override
	public Vector2 firstStageCatchRope(PhysFixture fixture, Vector2 from, Vector2 point) {
		// sin 8° is about 0.139; it widens the catch band in proportion to the distance along the
		// rope.
		final float SIN_EPSILON = (float)Math.sin(8 * MathUtils.degreesToRadians);
		
		// Fixtures other than the sensor return the point unchanged.
		if (m_sensorFixture == fixture) {
			Vector2 center = fixture.getBody().getPosition();
			// see if rope is caught
			Vector2 dir = m_tmp.set(point).sub(from).nor();
			// proj is the distance along the rope to the point nearest the centre. m_tmp2 is reused
			// below only after this value is taken.
			float proj = m_tmp2.set(center).sub(from).dot(dir);
			
			// v runs from the centre to the point on the rope's line nearest the centre, so len is
			// the line's distance from the centre.
			Vector2 v = m_tmp2.set(from).add(dir.x * proj, dir.y * proj).sub(center);
			float len = v.len(); 
			// Accepts lines passing no closer than the rim (with a 0.001 tolerance) and within a
			// band growing with proj: with radius 1 and proj 2 the upper bound is about 1.28, so
			// len 1.1 is caught and snapped to the rim, while len 0.5 crosses the wheel and is
			// rejected.
			if (m_bodyRadius - 0.001f <= len && len < m_bodyRadius + proj * SIN_EPSILON) {
				point = v.scl(1f / len).scl(m_bodyRadius).add(center);
			}
			else {
				point = null;
			}
		}
		return point;
	}
	
	@Override
	public boolean secondStageCatchRope(PhysFixture fixture) {
		// Only the sensor is refused in the second stage; any other fixture of the wheel may catch
		// the rope.
		return m_sensorFixture != fixture;
	}
	
	//
	// Actor interface
	//
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// draw the wheel
		ActorUtils.drawImageActor(this, batch, m_wheelTexture);
		
		// draw the screw
		float x = getX() + getWidth() / 2 - 18;
		// The 36 by 33 screw is offset by half its size so it sits at the wheel's centre, scaling
		// with the actor but never rotating.
		float y = getY() + getHeight() / 2 - 16.5f;
		batch.draw(m_screwTexture, x, y, 18, 16.5f, 36, 33, getScaleX(), getScaleY(), 0);
	}
	
	private static SizeData getSizeData(WheelData.Size size) {
		assert size != null;
		
		SizeData data;
		// Radii are in pixels; an enum value without a case fails with an AssertionError.
		switch (size) {
			case SMALL: {
				data = new SizeData(39.5f, "wheel_small");
				break;
			}
			case MEDIUM: {
				data = new SizeData(78.5f, "wheel_medium");
				break;
			}
			case LARGE: {
				data = new SizeData(156, "wheel_large");
				break;
			}
			default:
				throw new AssertionError("unsupported size");
		}
		return data;
	}
	
	private static class SizeData {
		public final float radius;
		public final String texture;
		
		private SizeData(float radius, String texture) {
			this.radius = radius;
			this.texture = texture;
		}
	}
}
