/*
 * Actor that fills its bounds with one flat color, using its own mesh and the "uniform_color"
 * shader from the asset provider instead of the batch's sprite path. Each draw flushes pending
 * batch work and rebuilds the four corners from the current position and size. It then sets
 * blending and the color and projection uniforms, and renders two triangles. The mesh belongs to
 * this actor and is released by dispose.
 */
package com.bramenia.rope.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.utils.Preconditions;

public class RectangularShape extends Actor implements Disposable {
    private final Mesh mesh;

    private ShaderProgram m_shader;
    /**
     * Reused buffer of four x,y pairs: bottom-left, bottom-right, top-right, top-left.
     */
    private final float[] vertices = new float[8];

    public RectangularShape(IAssetProvider assetProvider) {
        Preconditions.checkNotNull(assetProvider);

        mesh = new Mesh(false, 4, 6, new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"));
        // Indices 0,1,3 and 1,2,3 split the quad into two triangles along the diagonal from corner
        // 1 to corner 3.
        mesh.setIndices(new short[] {0, 1, 3, 1, 2, 3});

        m_shader = assetProvider.getShader("uniform_color");
    }

    public RectangularShape(IAssetProvider assetProvider, float x, float y, float width, float height) {
        this(assetProvider);
        setPosition(x, y);
        setSize(width, height);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Flushing first draws already-queued sprites before this quad, keeping draw order.
        batch.flush();

        vertices[0] = getX();
        vertices[1] = getY();
        vertices[2] = getX() + getWidth();
        vertices[3] = getY();
        vertices[4] = getX() + getWidth();
        vertices[5] = getY() + getHeight();
        vertices[6] = getX();
        vertices[7] = getY() + getHeight();
        mesh.setVertices(vertices);

        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        Gdx.gl.glDisable(GL20.GL_TEXTURE_2D);

        Color color = getColor();
        Matrix4 projection = batch.getProjectionMatrix();
        batch.setShader(m_shader);
        // Color alpha 0.5 under parent alpha 0.5 draws at 0.25.
        m_shader.setUniformf("u_color", color.r, color.g, color.b, color.a * parentAlpha);
        m_shader.setUniformMatrix("u_projTrans", projection);
        mesh.render(m_shader, GL20.GL_TRIANGLES);
        batch.setShader(null);
        Gdx.gl.glEnable(GL20.GL_TEXTURE_2D);
    }

    @Override
    public void dispose() {
        mesh.dispose();
    }

}
