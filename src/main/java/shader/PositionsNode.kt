package shader

import app.shader.TextureOverlayFilter

/**
 * Multiplies the input by the overlay bitmap, by the bitmap's alpha.
 */
class PositionsNode : TextureOverlayFilter("varying highp vec2 textureCoordinate;uniform sampler2D inputImageTexture;uniform sampler2D inputImageTexture2;void main() {    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);    lowp vec4 o = texture2D(inputImageTexture2, textureCoordinate);    gl_FragColor = vec4(mix(c.rgb, c.rgb * o.rgb, o.a), c.a);}")
