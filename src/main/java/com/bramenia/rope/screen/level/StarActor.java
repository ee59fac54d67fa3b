/*
 * A collectible star that plays a looping animation and carries a physics sensor circle that only
 * reports the ball. The first ball contact credits the ball through addStar, shrinks the star, and
 * starts FollowBallAction, which pulls the star's body toward the ball faster each frame. Once a
 * step would reach the ball, removeStar spawns a particle effect and plays a sound. It then
 * destroys the body and removes the actor. m_ballContactHandled makes this sequence run at most
 * once per star.
 */
package com.bramenia.rope.screen.level;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.physics.PhysBody;
import com.bramenia.rope.physics.PhysWorld;
import com.bramenia.rope.utils.ActorUtils;
import com.bramenia.rope.utils.BodyBuilder;
import com.bramenia.rope.utils.FixtureBuilder;
import com.bramenia.rope.utils.Preconditions;

public class StarActor extends Actor {
	private final IAssetProvider m_assetProvider;
	
	private final BallActor m_ball;
	
	private final Animation<TextureRegion> m_animation;
	/**
	 * Elapsed seconds fed to the animation as its state time; the animation loops, so this never
	 * needs resetting.
	 */
	private float m_animationProgress;

	private final PhysBody m_body;
	private static final float RADIUS = 25; // in pixels
	private static final float RADIUS_BOX = 0.171052632f;

	/**
	 * Set on the first ball contact so repeated begin-contact events while the sensor still
	 * overlaps the ball cannot add a second star or start a second follow action.
	 */
	private boolean m_ballContactHandled = false; 
	
	/**
	 * Stored as the sensor fixture's user data; beginContact reads the other fixture's body user
	 * data and forwards only when it is a BallActor.
	 */
	private LevelContactListener.ContactHandler m_contactHandler = new LevelContactListener.ContactHandler() {
		@Override
		public void beginContact(LevelContactListener.ContactInfo contact, LevelContactListener.ContactEnvironment environment) {
			Object objectData = contact.objectFixture.getBody().getUserData();
			if (objectData instanceof BallActor) {
				BallActor ball = (BallActor) objectData;
				StarActor.this.beginBallContact(ball, environment);
			}
		}
		
		@Override
		public void endContact(LevelContactListener.ContactInfo contact, LevelContactListener.ContactEnvironment environment) {
			
		}
		
		@Override
		public boolean preSolve(LevelContactListener.ContactInfo contact) {
			return true;	// process this contact
		}
	};
	
	public StarActor(IAssetProvider assetProvider, PhysWorld world, BallActor ball, Vector2 position) {
		Preconditions.checkNotNull(assetProvider);
		Preconditions.checkNotNull(world);
		Preconditions.checkNotNull(ball);
		Preconditions.checkNotNull(position);
		
		m_assetProvider = assetProvider;
		m_ball = ball;
		
		setPosition(position.x, position.y);
		// The origin is the centre of the 2*RADIUS square; removeStar adds it to the position to
		// place the particle effect at the star's middle.
		setOrigin(RADIUS, RADIUS);
		// don't use setWidth/setHeight here as they are overloaded now and throw exceptions
		super.setWidth(RADIUS * 2);
		super.setHeight(RADIUS * 2);
		
		Array<TextureAtlas.AtlasRegion> frames = assetProvider.getCommonTextureAtlas().findRegions("star");
		// Each frame lasts 0.05 seconds, and LOOP makes getKeyFrame wrap for any progress value.
		m_animation = new Animation<TextureRegion>(0.05f, frames);
		m_animation.setPlayMode(Animation.PlayMode.LOOP);
		
		// The body's user data is the actor itself, so other contact code can recognise it as a
		// star.
		m_body = BodyBuilder.start(world)
				.position(position, 0.0068421056f)
				.userData(this)
				.build();
		
		// A sensor reports overlap without pushing the ball, and the mask limits it to the BALL
		// category.
		FixtureBuilder.start(m_body)
				.sensor()
				.userData(m_contactHandler)
				.maskBits(CollisionCategories.BALL)	// hit the ball
				.buildCircle(RADIUS_BOX * 2);
	}
	
	@Override
	public void setWidth(float width) {		// so various Actions cannot misbehave
		throw new UnsupportedOperationException();
	}
	
	@Override
	public void setHeight(float height) {	// so various Actions cannot misbehave
		throw new UnsupportedOperationException();
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		m_animationProgress += delta;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		TextureRegion texture = m_animation.getKeyFrame(m_animationProgress);
		ActorUtils.drawImageActor(this, batch, texture);
	}
	
	private void beginBallContact(BallActor ball, LevelContactListener.ContactEnvironment environment) {
		if (!m_ballContactHandled) {
			m_ballContactHandled = true;
			m_ball.addStar();
			
			// Both actions run together: the star scales to 0.8 over half a second while it flies
			// to the ball, and the follow action ends the star's life by calling removeStar.
			addAction(Actions.parallel(
					Actions.scaleTo(0.8f, 0.8f, 0.5f),
					Actions.action(FollowBallAction.class)));
		}
	}
	
	/**
	 * The centre is read before remove() so the effect spawns where the star was; adding it before
	 * the ball in the ball's parent draws it beneath the ball.
	 */
	private void removeStar() {
		Actor particleEffect = new ParticleEffectActor(m_assetProvider, "star");
		particleEffect.setPosition(getX() + getOriginX(), getY() + getOriginY());
		m_ball.getParent().addActorBefore(m_ball, particleEffect);
		Sound takeStarSound = m_assetProvider.getSound("take_star.wav");
		takeStarSound.play();
		
		// Destroying the body stops any further contacts from this sensor once the actor is gone.
		m_body.getWorld().destroyBody(m_body);
		remove();
	}
	
	private static class FollowBallAction extends Action {
		/**
		 * Scratch vectors shared by every instance; their values are used only within a single act
		 * call.
		 */
		private static final Vector2 m_tmp = new Vector2();
		private static final Vector2 m_tmp2 = new Vector2();
		private StarActor m_star;
		private float m_velocity;
		private float m_acceleration;
		private float m_accelerationRate;
		private boolean m_complete;
		
		@Override
		public void setActor(Actor actor) {
			super.setActor(actor);
			
			m_star = (StarActor) actor;
			// Reset here because Actions.action takes instances from a pool, so a reused action
			// must start unfinished.
			m_complete = false;
			if (m_star != null) {
				m_velocity = m_star.m_ball.getBody().getLinearVelocity().len();
				// The ball's current speed sets how aggressively the star chases: speed 6 gives
				// 0.5, then 0.5^1.5 ≈ 0.354, so rate ≈ 35.4 and acceleration ≈ 5.3; speed 0 clamps
				// to 0.2, giving ≈ 8.9 and ≈ 1.3; speed 24 clamps to 1, giving 100 and 15.
				float velocityFactor = MathUtils.clamp(m_velocity / 12, 0.2f, 1);
				velocityFactor = (float)Math.pow(velocityFactor, 1.5);
				m_accelerationRate = 100 * velocityFactor;
				m_acceleration = 15 * velocityFactor;
			}
		}
		
		@Override
		public boolean act(float delta) {
			boolean finished = true;
			if (!m_complete) {
				BallActor ball = m_star.m_ball;
				Vector2 ballPosition = ball.getBody().getPosition();
				Vector2 starPosition = m_star.m_body.getPosition(); 
				
				// Acceleration itself grows each frame, so speed rises ever faster and the star
				// always catches even a fleeing ball.
				m_acceleration += m_accelerationRate * delta;
				m_velocity += m_acceleration * delta;
				
				float dst = ballPosition.dst(starPosition);
				// d is the unit direction to the ball scaled by this frame's step. It uses m_tmp,
				// and newPosition uses m_tmp2, so they don't overwrite each other.
				Vector2 d = m_tmp.set(ballPosition).sub(starPosition).scl(1f / dst).scl(m_velocity * delta);
				
				// Finishing when the step reaches the remaining distance avoids overshooting; with
				// dst 0.5, velocity 10 and delta 1/60, the step is about 0.17, so the star just
				// moves.
				if (d.len() >= dst) {
					m_star.removeStar();
					m_complete = true;
				}
				else {
					Vector2 newPosition = m_tmp2.set(starPosition).add(d);
					m_star.m_body.setTransform(newPosition.x, newPosition.y, 0);
				}
				// Returning true lets the action be dropped; until then false keeps it running
				// every frame.
				finished = m_complete;
			}
			return finished;
		}
	}
}
