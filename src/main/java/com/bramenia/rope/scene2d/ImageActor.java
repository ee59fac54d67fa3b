/*
 * A scene2d actor that draws one texture region through ActorUtils.drawImageActor, tinted by the
 * actor's color. The batch color is changed only when the tint is not plain white. Afterward it is
 * set to white, so later draws are untinted.
 */
package com.bramenia.rope.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bramenia.rope.utils.ActorUtils;
import com.bramenia.rope.utils.Preconditions;

public class ImageActor extends Actor {
    private TextureRegion m_texture;

    public ImageActor(TextureRegion texture) {
        Preconditions.checkNotNull(texture);
        m_texture = texture;
    }

    public TextureRegion getTexture() {
        return m_texture;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        boolean colorIsWhite;
        Color color = getColor();
        // A null or white color counts as no tint, so both setColor calls are skipped and the
        // batch color is left as it was.
        if (color == null || color.equals(Color.WHITE)) {
            colorIsWhite = true;
        } else {
            colorIsWhite = false;
        }

        if (!colorIsWhite) {
            batch.setColor(color);
        }

        assert m_texture != null;
        ActorUtils.drawImageActor(this, batch, m_texture);

        if (!colorIsWhite) {
            batch.setColor(Color.WHITE);
        }
    }
}
