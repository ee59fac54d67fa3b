// Per-vertex coloured 2D mesh from LineGenerator: ground borders, pack plate borders, the rope.
// a_color is a packed colour (4 normalized unsigned bytes).
attribute vec4 a_position;
attribute vec4 a_color;

uniform mat4 u_projTrans;

varying vec4 v_color;

void main()
{
	v_color = a_color;
	gl_Position = u_projTrans * a_position;
}
