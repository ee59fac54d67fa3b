/*
 * Receives the start and end of a contact, a pre-solve call with the old manifold and a post-solve
 * call with the impulses.
 */
package com.bramenia.rope.physics;

public interface PhysContactListener {
	void beginContact(PhysContact contact);
	void endContact(PhysContact contact);
	void preSolve(final PhysContact contact, final PhysManifold oldManifold);
	void postSolve(final PhysContact contact, final PhysContactImpulse impulse);
}
