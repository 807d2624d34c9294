package app.shader

/**
 * Scrolling noise from the overlay, multiplied in by glitchIntensity.
 */
class NoiseEffect : TextureOverlayFilter("varying highp vec2 textureCoordinate;uniform sampler2D inputImageTexture;uniform sampler2D inputImageTexture2;uniform highp float time;uniform lowp float glitchIntensity;void main() {    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);    lowp vec3 n = texture2D(inputImageTexture2, fract(textureCoordinate * 4.0 + vec2(time * 0.013, time * 0.007))).rgb;    gl_FragColor = vec4(mix(c.rgb, c.rgb * n * 1.5, glitchIntensity), c.a);}")
