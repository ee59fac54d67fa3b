/*
 * Draws a plate: a rectangle filled with one color, inset by the edge thickness on every side,
 * with a line along its outline. Both parts share one local transform taken from an actor, so they
 * move with it. The fill is drawn with a uniform-color shader, and the outline is drawn after it
 * through a LineRenderer. dispose releases the outline renderer and the fill mesh.
 */
package com.bramenia.rope.graphics;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.utils.ActorUtils;
import com.bramenia.rope.utils.Preconditions;

public class PlateBackgroundRenderer implements Disposable {

    private final Matrix4 m_localTransform = new Matrix4();
    private final Matrix4 m_worldTransform = new Matrix4();
    private final Matrix4 m_projectTransform = new Matrix4();

    private final float m_width;
    private final float m_height;
    private final float m_edgeThickness;

    private final Color m_backdropColor;

    private final Mesh m_backdropMesh;

    private final LineRenderer m_borderRenderer;

    private ShaderProgram m_colorShader;

    public PlateBackgroundRenderer(IAssetProvider assetProvider,
                                   Color backdropColor,
                                   Color borderColor,
                                   float width, float height,
                                   float borderThickness,
                                   float edgeThickness) {

        Preconditions.checkNotNull(assetProvider);
        Preconditions.checkNotNull(backdropColor);
        Preconditions.checkNotNull(borderColor);
        Preconditions.checkArgument(width > 0);
        Preconditions.checkArgument(height > 0);

        m_width = width;
        m_height = height;

        m_edgeThickness = edgeThickness;

        m_backdropColor = backdropColor;
        // The fill is inset by the edge thickness on every side. Example: width 100 and edge 4
        // give a fill from 4 to 96, 92 wide.
        m_backdropMesh = MeshFactory.createRectangleMesh(
            edgeThickness, edgeThickness,
            width - edgeThickness*2, height - edgeThickness*2);
        // Line thickness goes to the left side only, which faces inward for this corner order, and
        // the right side is 0. The edge thickness is the fading border, so it reaches outward by
        // the edge thickness and inward beyond the line.
        m_borderRenderer = LineRendererFactory.createRectangleLineRenderer(
            assetProvider,
            borderColor,
            m_edgeThickness, m_edgeThickness,
            width - edgeThickness*2, height - edgeThickness*2,
            borderThickness,
            0,
            m_edgeThickness);

        m_colorShader = assetProvider.getShader("uniform_color");
    }

    public float getWidth() {
        return m_width;
    }

    public float getHeight() {
        return m_height;
    }

    public void render(Batch batch, Actor actor) {
        // Computed once per render call and used by both the fill and the outline.
        ActorUtils.calculateTransform(actor, m_localTransform);

        m_worldTransform.set(batch.getTransformMatrix());
        m_worldTransform.mul(m_localTransform);

        Camera camera = actor.getStage().getCamera();
        m_projectTransform.set(camera.combined).mul(m_worldTransform);

        batch.setShader(m_colorShader);
        // The whole fill takes its color from this uniform, since the mesh has no color attribute.
        m_colorShader.setUniformf("u_color", m_backdropColor);
        m_colorShader.setUniformMatrix("u_projTrans", m_projectTransform);

        m_backdropMesh.render(m_colorShader, GL20.GL_TRIANGLES);

        batch.setShader(null);

        // Drawn after the fill, so the outline covers it where they overlap.
        m_borderRenderer.draw(batch, m_localTransform, camera);
    }

    @Override
    public void dispose() {
        m_borderRenderer.dispose();
        m_backdropMesh.dispose();
    }

}
