/*
 * A joint holding its two anchors at a length that can be read and changed.
 */
package com.bramenia.rope.physics;

public interface PhysDistanceJoint extends PhysJoint {
	float getLength();
	
	void setLength(final float length);
}
