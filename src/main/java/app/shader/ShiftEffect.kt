package app.shader

/**
 * Shifts the colour channels back and forth over time.
 */
class ShiftEffect : TextureOverlayFilter("varying highp vec2 textureCoordinate;uniform sampler2D inputImageTexture;uniform sampler2D inputImageTexture2;uniform highp float time;void main() {    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);    lowp float t = 0.5 + 0.5 * sin(time / 30.0 * 6.2831);    gl_FragColor = vec4(mix(c.rgb, c.gbr, t), c.a);}")
