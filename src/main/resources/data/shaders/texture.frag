#ifdef GL_ES
precision mediump float;
#endif

// The texture bound to unit 0, drawn as it is (ground tiles with Repeat wrapping).
uniform sampler2D u_texture;

varying vec2 v_texCoord;

void main()
{
	gl_FragColor = texture2D(u_texture, v_texCoord);
}
