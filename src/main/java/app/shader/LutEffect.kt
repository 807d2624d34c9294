package app.shader

import android.graphics.Bitmap

/**
 * Colour lookup through a 512x512 table of 8x8 tiles (blue picks the tile, red and green the
 * cell), mixed in by intensity.
 */
class LutEffect : TextureOverlayFilter("varying highp vec2 textureCoordinate;uniform sampler2D inputImageTexture;uniform sampler2D inputImageTexture2;uniform lowp float glitchIntensity;void main() {    highp vec4 c = texture2D(inputImageTexture, textureCoordinate);    highp float b = c.b * 63.0;    highp vec2 q1 = vec2(floor(floor(b) - floor(floor(b) / 8.0) * 8.0), floor(floor(b) / 8.0));    highp vec2 q2 = vec2(floor(ceil(b) - floor(ceil(b) / 8.0) * 8.0), floor(ceil(b) / 8.0));    highp vec2 rg = 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * c.rg;    lowp vec4 n1 = texture2D(inputImageTexture2, q1 * 0.125 + rg);    lowp vec4 n2 = texture2D(inputImageTexture2, q2 * 0.125 + rg);    lowp vec4 n = mix(n1, n2, fract(b));    gl_FragColor = mix(c, vec4(n.rgb, c.a), glitchIntensity);}") {
    var lutBitmap: Bitmap?
        get() = overlayBitmap
        set(value) { overlayBitmap = value }
}
