package app.shader

/**
 * Darkens the input to 60% of its colour, keeping alpha.
 */
class DarkenEffect : GpuFilter("varying highp vec2 textureCoordinate;uniform sampler2D inputImageTexture;void main() {    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);    gl_FragColor = vec4(c.rgb * 0.6, c.a);}")
