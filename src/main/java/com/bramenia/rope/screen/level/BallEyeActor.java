/*
 * Draws the ball's eye image with two pupils on top, each placed by its own BallPupilModel, which
 * act advances and lookAt aims at one shared point.
 */
package com.bramenia.rope.screen.level;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bramenia.rope.utils.ActorUtils;
import com.bramenia.rope.utils.Preconditions;

class BallEyeActor extends Actor {
    /**
     * Size of the pupil sprite; drawPupil centers the sprite on its model's position.
     */
    private static final float PUPIL_WIDTH = 11;
    private static final float PUPIL_HEIGHT = 15;

    private final Vector2 m_localLookAtPoint = new Vector2();

    private final TextureAtlas.AtlasRegion m_eyeTexture;
    private final TextureAtlas.AtlasRegion m_pupilTexture;

    private final BallPupilModel m_leftPupil;
    private final BallPupilModel m_rightPupil;

    public BallEyeActor(TextureAtlas atlas) {
        Preconditions.checkNotNull(atlas);

        m_eyeTexture = atlas.findRegion("ball_eye");
        m_pupilTexture = atlas.findRegion("ball_pupil");

        // The two models differ only in their first argument, 19.5 and 34.5, which are symmetric
        // about 27, half of this actor's width of 54.
        m_leftPupil = new BallPupilModel(19.5f, 17);
        m_rightPupil = new BallPupilModel(34.5f, 17);

        setSize(54, 34);
        ActorUtils.originToCenter(this);
    }

    /**
     * Takes a point in the parent's coordinates and converts it to local space before both pupils
     * receive it; null is passed straight through to both.
     */
    public void lookAt(Vector2 point) {
        Vector2 realPoint = null;
        if (point != null) {
            m_localLookAtPoint.set(point);
            parentToLocalCoordinates(m_localLookAtPoint);
            realPoint = m_localLookAtPoint;
        }

        m_leftPupil.lookAt(realPoint);
        m_rightPupil.lookAt(realPoint);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        m_leftPupil.act(delta);
        m_rightPupil.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        ActorUtils.drawImageActor(this, batch, m_eyeTexture);

        drawPupil(batch, m_leftPupil.getPosition());
        drawPupil(batch, m_rightPupil.getPosition());
    }

    /**
     * Offsets by the actor's position and half the pupil size, so the pupil's center lands on
     * position; it is drawn unscaled and unrotated.
     */
    private void drawPupil(Batch batch, Vector2 position) {
        batch.draw(m_pupilTexture,
                getX() + position.x - PUPIL_WIDTH / 2,
                getY() + position.y - PUPIL_HEIGHT / 2,
                0,
                0,
                PUPIL_WIDTH,
                PUPIL_HEIGHT,
                1,
                1,
                0f);
    }
}
