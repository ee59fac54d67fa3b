/*
 * Places a round mine that is both a drawn scene2d actor and a physics sensor. When a ball touches
 * the sensor, the mine explodes, pushes the ball away, cuts the ball's rope and removes itself.
 * The sensor fixture carries the contact handler as its user data and masks only the ball
 * category, while the body carries the actor itself. Changes to the world are queued on the
 * contact environment rather than made inside the contact callback.
 */
package com.bramenia.rope.screen.level;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.audio.RandomSound;
import com.bramenia.rope.physics.PhysBody;
import com.bramenia.rope.physics.PhysWorld;
import com.bramenia.rope.utils.ActorUtils;
import com.bramenia.rope.utils.BodyBuilder;
import com.bramenia.rope.utils.FixtureBuilder;
import com.bramenia.rope.utils.Preconditions;

public class MineActor extends Actor {

	private static final float FORCE = 30;
	private static final float RADIUS = 27;
	private static final float BODY_RADIUS = 19;

	private final TextureAtlas.AtlasRegion m_texture;
	private final PhysBody m_body;
	private final RandomSound m_explosionSound;
	private final IAssetProvider m_assetProvider;

	/**
	 * Acts in beginContact only when the other fixture's body is tagged with a BallActor; the end
	 * of a contact is ignored.
	 */
	private LevelContactListener.ContactHandler m_contactHandler = new LevelContactListener.ContactHandler() {

		@Override
		public boolean preSolve(LevelContactListener.ContactInfo contact) {
			return true;
		}

		@Override
		public void beginContact(LevelContactListener.ContactInfo contact,
				LevelContactListener.ContactEnvironment environment) {

			Object objectData = contact.objectFixture.getBody().getUserData();

			if (objectData instanceof BallActor) {
				BallActor ball = (BallActor) objectData;
				beginBallContact(ball, environment);
			}
		}

		@Override
		public void endContact(LevelContactListener.ContactInfo contact,
				LevelContactListener.ContactEnvironment environment) { }
	};

	public MineActor(IAssetProvider assetProvider, PhysWorld world, Vector2 pos) {
		Preconditions.checkNotNull(assetProvider);
		Preconditions.checkNotNull(world);
		Preconditions.checkNotNull(pos);

		m_assetProvider = assetProvider;
		m_explosionSound = assetProvider.getRandomSound("mine_explode_1.wav", "mine_explode_2.wav");

		TextureAtlas spriteAtlas = assetProvider.getCommonTextureAtlas();
		m_texture = spriteAtlas.findRegion("mine");

		setPosition(pos.x, pos.y);

		// The actor is twice RADIUS, 54 pixels square, with its origin at the centre, so position
		// plus origin gives the mine centre used for the explosion and the push.
		setOrigin(RADIUS, RADIUS);
		setWidth(RADIUS * 2);
		setHeight(RADIUS * 2);

		// 0.0068421056f converts pixels to physics meters
		m_body = BodyBuilder.start(world)
				.position(pos, 0.0068421056f)
				.userData(this)
				.build();

        // sensor circle of BODY_RADIUS pixels, in meters
        FixtureBuilder.start(m_body)
                .sensor()
                .userData(m_contactHandler)
                .maskBits(CollisionCategories.BALL)
                .buildCircle(0.13000001f);
    }

	@Override
	public void draw(Batch batch, float parentAlpha) {

		ActorUtils.drawImageActor(this, batch, m_texture);
	}

	private void beginBallContact(BallActor ball, LevelContactListener.ContactEnvironment environment) {

		ParticleEffectActor explodeEffect = new ParticleEffectActor(m_assetProvider, "explosion");
		// The stage is read here, before remove() below detaches the actor and getStage() starts
		// returning null.
		explodeEffect.setPosition(getX() + getOriginX(), getY() + getOriginY());
		getStage().addActor(explodeEffect);

		m_explosionSound.play();

		PhysBody ballBody = ball.getBody();
		Vector2 ballPos = ballBody.getPosition();

		// The mine centre is converted to physics units so it can be compared with the ball body's
		// position.
		float x = (getX() + getOriginX()) * 0.0068421056f;
		float y = (getY() + getOriginY()) * 0.0068421056f;

		float difX = ballPos.x - x;
		float difY = ballPos.y - y;
		float dst = (float) Math.sqrt(difX * difX + difY * difY);

		// The push has magnitude FORCE along the unit vector from mine to ball. A ball 3 right and
		// 4 up of the centre gives dst 5 and a force of (18, 24).
		float forceX = FORCE * difX / dst;
		float forceY = FORCE * difY / dst;

		ballBody.applyForce(forceX, forceY, ballPos.x, ballPos.y);

		// Rope removal and body destruction are posted to run later, so the world is not altered
		// while the contact is being reported.
		environment.postAction(new RemoveBallRopeAction(ball));

		remove();
		environment.postAction(new LevelContactListener.RemoveBodyAction(m_body));
	}

	private static class RemoveBallRopeAction implements LevelContactListener.ContactEnvironmentAction {

		private final BallActor m_ball;

		public RemoveBallRopeAction(BallActor ball) {
			Preconditions.checkNotNull(ball);
			m_ball = ball;
		}

		@Override
		public void execute() {
			m_ball.removeRope();
		}
	}
}
