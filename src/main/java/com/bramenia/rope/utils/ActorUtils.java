package com.bramenia.rope.utils;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Four possible states of actor:
 *  1. Lowerleft corner position - x,y
 *  2. Center position - x + width / 2, y + height / 2
 *  3. Origin position - x + originX, y + originY
 *  4. Transform - rotation, scale, offset.
 *  Transform moves origin by rotation and scale like (0,0) point.
 *  Default origin is (0,0) point. This position is same as position given by setPosition().
 *  Therefore default transform is rotation and scale in lowerleft corner.
 */
public class ActorUtils {

    /**
     * Writes the actor's origin, position, scale and rotation into out; the caller owns out and
     * can reuse it between calls.
     */
    public static void calculateTransform(Actor actor, Matrix4 out) {
        Preconditions.checkNotNull(actor);
        Preconditions.checkNotNull(out);

        MatrixUtils.calculateTransform(out,
                actor.getOriginX(), actor.getOriginY(),
                actor.getX(), actor.getY(),
                actor.getScaleX(), actor.getScaleY(),
                actor.getRotation());
    }

    /**
     * Uses the region's pixel size, not the size of the whole texture behind it.
     */
    public static void sizeFromTexture(Actor actor, TextureRegion texture) {
        Preconditions.checkNotNull(actor);
        Preconditions.checkNotNull(texture);

        float width = texture.getRegionWidth();
        float height = texture.getRegionHeight();
        actor.setSize(width, height);
    }

    public static void widthFromTexture(Actor actor, TextureRegion texture) {
        Preconditions.checkNotNull(actor);
        Preconditions.checkNotNull(texture);

        float width = texture.getRegionWidth();
        actor.setWidth(width);
    }

    public static void sizeFromActor(Actor actor, Actor sizeActor) {
        Preconditions.checkNotNull(actor);
        Preconditions.checkNotNull(sizeActor);

        float width = sizeActor.getWidth();
        float height = sizeActor.getHeight();
        actor.setSize(width, height);
    }

    /**
     * Uses the current size, so call this after the size is set; a later resize does not move the
     * origin. For example, 64x32 gives origin (32, 16).
     */
    public static void originToCenter(Actor actor) {
        Preconditions.checkNotNull(actor);

        float originX = actor.getWidth() / 2.0f;
        float originY = actor.getHeight() / 2.0f;
        actor.setOrigin(originX, originY);
    }

    /**
     * Get actor position (lower left corner).
     * Generally if you want place actor some where, put this position into actor.setPosition().
     */
    public static Vector2 getPosition(Actor actor, Vector2 out) {
        Preconditions.checkNotNull(actor);
        Preconditions.checkNotNull(out);
        return out.set(actor.getX(), actor.getY());
    }

    public static void setOriginPosition(Actor actor, Vector2 position) {
        Preconditions.checkNotNull(actor);
        Preconditions.checkNotNull(position);

        setOriginPosition(actor, position.x, position.y);
    }

    /**
     * Places the actor so that its origin lands on (x, y). For example, origin (32, 16) and target
     * (100, 100) give position (68, 84). Set the origin before calling this.
     */
    public static void setOriginPosition(Actor actor, float x, float y) {
        Preconditions.checkNotNull(actor);

        // Fix origin position
        float resX = -actor.getOriginX() + x;
        float resY = -actor.getOriginY() + y;
        actor.setPosition(resX, resY);
    }

    /**
     * Allocates a new Vector2 on every call; use the overload with out in per-frame code.
     */
    public static Vector2 getOriginPosition(Actor actor) {
        Preconditions.checkNotNull(actor);

        return getOriginPosition(actor, new Vector2());
    }

    /**
     * You can put this position into position of other actor.
     * It will move this actor with its transform just to this point.
     */
    public static Vector2 getOriginPosition(Actor actor, Vector2 out) {
        // Inverse of setOriginPosition: the result passed back to it leaves the actor where it is.
        Preconditions.checkNotNull(actor);
        Preconditions.checkNotNull(out);

        out.set(actor.getX() + actor.getOriginX(),
                actor.getY() + actor.getOriginY());
        return out;
    }

    public static void setPosition(Actor actor, Vector2 value) {
        Preconditions.checkNotNull(actor);
        Preconditions.checkNotNull(value);
        actor.setPosition(value.x, value.y);
    }

    /**
     * Transforms point from actor space into world space.
     */
    public static Vector2 transformPoint(Actor actor, Vector2 point) {
        // Changes point in place and returns the same object. Rotation is in degrees, as
        // Vector2.rotateDeg expects. Scale and rotation come before the move to the actor's
        // position, so the position itself is not scaled.
        Preconditions.checkNotNull(actor);
        Preconditions.checkNotNull(point);
        return point.scl(actor.getScaleX(), actor.getScaleY())
                .rotateDeg(actor.getRotation())
                .add(actor.getX(), actor.getY());
    }

    /**
     * Unrotated, unscaled bounds built from position and size only.
     */
    public static void getBBox(Actor actor, Rectangle out) {
        Preconditions.checkNotNull(actor);
        Preconditions.checkNotNull(out);
        out.set(actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight());
    }

    /**
     * Draws with the actor's origin, scale and rotation so the image follows the actor's
     * transform. No argument is checked for null.
     */
    public static void drawImageActor(Actor actor, Batch batch, TextureRegion texture) {
        batch.draw(texture, actor.getX(), actor.getY(),
                actor.getOriginX(), actor.getOriginY(),
                actor.getWidth(), actor.getHeight(),
                actor.getScaleX(), actor.getScaleY(),
                actor.getRotation());
    }
}
