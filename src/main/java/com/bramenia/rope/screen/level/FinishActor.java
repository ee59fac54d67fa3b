/*
 * Draws a translucent, repeating finish texture over a fixed rectangle. It fires ballFinishedEvent
 * the first time act finds the ball's origin inside that rectangle. The same rectangle object
 * serves both the containment test and drawing. Once the event has fired, act stops testing the
 * ball.
 */
package com.bramenia.rope.screen.level;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.utils.ActorUtils;
import com.bramenia.rope.utils.Preconditions;
import com.bramenia.rope.utils.event.Event;
import com.bramenia.rope.utils.event.EventArgs;
import com.bramenia.rope.utils.event.IEventListener;

public class FinishActor extends Actor {
    private static final float ALPHA = 0.35f;
    private static final Vector2 m_tmp = new Vector2();
    private final Rectangle m_rect;
    private final Texture m_texture;
    private final float m_u1;
    private final float m_u2;
    private final float m_v1;
    private final float m_v2;
    private final BallActor m_ball;
    public final Event<FinishActor, EventArgs> ballFinishedEvent = Event.create();
    /**
     * Set right after the first trigger, which ends all further containment checks.
     */
    private boolean m_finishEventTriggered = false;

    public FinishActor(IAssetProvider assetProvider, Rectangle rect, BallActor ball) {
        Preconditions.checkNotNull(assetProvider);
        Preconditions.checkNotNull(rect);
        Preconditions.checkNotNull(ball);

        m_rect = rect;
        m_ball = ball;
        m_texture = assetProvider.getCommonTexture("finish.png");
        // Repeat wrapping lets texture coordinates above 1 tile the image across the rectangle.
        m_texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        m_texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Coordinates start 0.01 inside the image on both axes.
        m_u1 = 0.01f;
        m_v1 = 0.01f;
        // One texture repeat spans 128 units, counted in whole 64-unit tiles. A width of 320 gives
        // 5 / 2 = 2.5, and u2 = 2.49.
        m_u2 = MathUtils.floor(rect.width / 64) / 2f - 0.01f;
        // The same rule applies vertically: height 192 gives 3 / 2 - 0.01 = 1.49, and any height
        // under 64 gives -0.01.
        m_v2 = MathUtils.floor(rect.height / 64) / 2f - 0.01f;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (!m_finishEventTriggered) {
            Vector2 ballPosition = ActorUtils.getOriginPosition(m_ball, m_tmp);
            if (m_rect.contains(ballPosition.x, ballPosition.y)) {
                ballFinishedEvent.trigger(this, EventArgs.empty);
                m_finishEventTriggered = true;
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The tint is reset to opaque white afterwards so later batch draws are not faded.
        batch.setColor(1, 1, 1, ALPHA);
        batch.draw(m_texture, m_rect.x, m_rect.y, m_rect.width, m_rect.height, m_u1, m_v1, m_u2, m_v2);
        batch.setColor(1, 1, 1, 1);
    }

    /**
     * Listener type whose sender and argument types match ballFinishedEvent.
     */
    public interface BallFinishedListener extends IEventListener<FinishActor, EventArgs> {
    }
}
