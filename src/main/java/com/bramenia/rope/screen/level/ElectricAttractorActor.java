/*
 * A point attractor that captures the ball while it is within ACTION_RADIUS of the attractor's
 * centre. Each act compares the ball's stage position with this actor's origin. On entering, it
 * shows electricity, starts an ElectricTrapHelper that drags the ball toward the centre, switches
 * the ball's position smoother and plays a sound. On leaving, it undoes each of these steps and
 * plays another sound. m_trapHelper being non-null marks the captured state, and everything else
 * keys off it.
 */
package com.bramenia.rope.screen.level;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.physics.PhysBody;
import com.bramenia.rope.physics.PhysWorld;
import com.bramenia.rope.utils.ActorUtils;
import com.bramenia.rope.utils.Preconditions;
import com.bramenia.rope.utils.smoother.LinearSmoother;

class ElectricAttractorActor extends Actor implements Disposable {

    private static final float BASE_DIAMETER = 41f;
    private static final float BASE_RADIUS = BASE_DIAMETER / 2f;

    /**
     * Capture distance in stage units, measured from the attractor's centre.
     */
    private static final float ACTION_RADIUS = 180f;

    private static final String REGION_NAME = "electric_attractor";

    private final TextureAtlas.AtlasRegion m_texture;

    private final BallActor m_ball;
    private final ElectricityHelper m_electricityHelper;
    private final LinearSmoother m_ballPositionSmoother;
    private final Sound m_inSound;
    private final Sound m_outSound;

    /**
     * Null while the ball is free; it is set on entry and cleared on exit.
     */
    private ElectricTrapHelper m_trapHelper;

    public ElectricAttractorActor(IAssetProvider assetProvider, PhysWorld world,
                                  Vector2 position,
                                  BallActor ball) {
        Preconditions.checkNotNull(assetProvider);
        Preconditions.checkNotNull(world);
        Preconditions.checkNotNull(position);
        Preconditions.checkNotNull(ball);

        m_ball = ball;
        m_inSound = assetProvider.getSound("in_grav_ray.wav");
        m_outSound = assetProvider.getSound("out_grav_ray.wav");

        setSize(BASE_DIAMETER, BASE_DIAMETER);
        setOrigin(BASE_RADIUS, BASE_RADIUS);

        ActorUtils.setOriginPosition(this, position);

        m_texture = assetProvider.getCommonTextureAtlas().findRegion(REGION_NAME);

        Vector2 originPosition = ActorUtils.getOriginPosition(this);
        m_electricityHelper = new ElectricityHelper(assetProvider, originPosition);

        m_ballPositionSmoother = new LinearSmoother(10f);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        /* check if the ball is near the attractor */
        Vector2 ballPosition = m_ball.getBody()
                .getPosition()
                .scl(146.15384f);
        Vector2 selfPosition = ActorUtils.getOriginPosition(this);
        // Entry and exit are edge-triggered by the null check on m_trapHelper, so each sound plays
        // once per crossing.
        if (ballPosition.dst(selfPosition) < ACTION_RADIUS) {
            /* if trap does not exist yet - create new */
            if (m_trapHelper == null) {
                /* show electricity */
                m_electricityHelper.show(m_ball);

                /* drag the ball to the attractor */
                PhysBody ballBody = m_ball.getBody();
                // The copy keeps selfPosition in stage units while the trap gets physics units.
                Vector2 selfBoxPosition = selfPosition.cpy().scl(0.0068421056f);
                // The same capture distance in physics units: 180 × 0.0068421056 = 1.2315791.
                float boxActionRadius = 1.2315791f;
                m_trapHelper = new ElectricTrapHelper(ballBody, selfBoxPosition, boxActionRadius);

                /* set ball position smoother */
                m_ball.switchPositionSmoother(m_ballPositionSmoother, 400L);

                /* play in sound */
                m_inSound.play();
            }
        } else {
            /* if trap exists - free it */
            if (m_trapHelper != null) {
                // free is called before the helper is dropped, and dropping it stops the drag
                // below.
                m_trapHelper.free();
                m_trapHelper = null;

                /* hide electricity */
                m_electricityHelper.hide();

                /* reset ball position smoother */
                m_ball.switchPositionSmoother(null, 400L);
                /* play out sound */
                m_outSound.play();
            }
        }

        /* if trap exists - keep dragging the ball */
        if (m_trapHelper != null) {
            m_trapHelper.drag(delta);
        }

        // The electricity helper advances every frame whether it is shown or hidden.
        m_electricityHelper.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        ActorUtils.drawImageActor(this, batch, m_texture);

        // Flushing sends the attractor image out before the electricity helper draws with the same
        // batch and the stage camera.
        batch.flush();

        Camera camera = getStage().getCamera();

        m_electricityHelper.draw(batch, camera);
    }

    @Override
    public void dispose() {
        m_electricityHelper.dispose();
    }
}
