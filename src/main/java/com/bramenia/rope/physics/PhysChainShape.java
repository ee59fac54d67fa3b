/*
 * A shape built from a vertex array, as an open chain or a closed loop, whose vertices can be read
 * back one index at a time.
 */
package com.bramenia.rope.physics;

import com.badlogic.gdx.math.Vector2;

public interface PhysChainShape extends PhysShape {
	void createLoop(final Vector2[] vertices);
	void createChain(final Vector2[] vertices);
	int getVertexCount();
	void getVertex(final int index, final Vector2 vertex);
}
