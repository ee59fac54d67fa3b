// Flat-coloured 2D mesh: RectangularShape and the pack plate backdrop (PlateBackgroundRenderer).
attribute vec4 a_position;

uniform mat4 u_projTrans;

void main()
{
	gl_Position = u_projTrans * a_position;
}
