/*
 * Tints the input in alternating red and blue. Each pixel is desaturated by luminance,
 * overlay-blended with one of two fixed colours, pulsed in brightness, and mixed back with the
 * original by glitchIntensity. Besides the uniforms from TextureOverlayFilter it adds speed, which
 * sets the pulse rate.
 */
package app.shader

import android.opengl.GLES20

/**
 * Red is used while int(time / 30) is 0, 2 or 4 and blue otherwise, so from time 150 on the tint
 * stays blue. remap maps sin from 0..1 onto 1.0..1.2, so a sin of -1 gives a factor of 0.8 and a
 * sin of 1 gives 1.2.
 */
public class PoliceOverlayFilter : TextureOverlayFilter(
" precision lowp float;\n" +
"  \n" +
"  varying highp vec2 textureCoordinate;\n" +
"  uniform sampler2D inputImageTexture;\n" +
"  uniform sampler2D inputImageTexture2;\n" +
"  uniform float time;\n" +
"  uniform vec2 viewportSizes;\n" +
"  uniform float speed;  uniform float glitchIntensity;  vec3 colPoliceRed = vec3(209.0/255.0, 0.0/255.0, 39.0/255.0);\n" +
"  vec3 colPoliceBlue = vec3(25.0/255.0, 0.0/255.0, 207.0/255.0);\n" +
"  \n" +
"  const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n" +
"  \n" +
"  float remap(float low1, float high1, float low2, float high2, float value) {    return low2 + (value - low1) * (high2 - low2) / (high1 - low1);   }  void main()\n" +
"  {\n" +
"   lowp float iTime = time/30.0; \t//desat, then apply overlay blend\n" +
" \tlowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
" \tfloat luminance = dot(textureColor.rgb, luminanceWeighting);\n" +
" \t\n" +
" \tlowp vec4 desat = vec4(vec3(luminance), 1.0);\n" +
" \t\n" +
" \t//overlay\n" +
" \tlowp vec4 outputColorRed = vec4(\n" +
"            (desat.r < 0.5 ? (2.0 * desat.r * colPoliceRed.r) : (1.0 - 2.0 * (1.0 - desat.r) * (1.0 - colPoliceRed.r))),\n" +
"            (desat.g < 0.5 ? (2.0 * desat.g * colPoliceRed.g) : (1.0 - 2.0 * (1.0 - desat.g) * (1.0 - colPoliceRed.g))),\n" +
"            (desat.b < 0.5 ? (2.0 * desat.b * colPoliceRed.b) : (1.0 - 2.0 * (1.0 - desat.b) * (1.0 - colPoliceRed.b))),\n" +
"            1.0\n" +
"   );\n" +
" \tlowp vec4 outputColorBlue = vec4(\n" +
"            (desat.r < 0.5 ? (2.0 * desat.r * colPoliceBlue.r) : (1.0 - 2.0 * (1.0 - desat.r) * (1.0 - colPoliceBlue.r))),\n" +
"            (desat.g < 0.5 ? (2.0 * desat.g * colPoliceBlue.g) : (1.0 - 2.0 * (1.0 - desat.g) * (1.0 - colPoliceBlue.g))),\n" +
"            (desat.b < 0.5 ? (2.0 * desat.b * colPoliceBlue.b) : (1.0 - 2.0 * (1.0 - desat.b) * (1.0 - colPoliceBlue.b))),\n" +
"            1.0\n" +
"   );\n" +
" \t\n" +
" \t//which is better, or are they equal?\n" +
"   lowp vec4 mixedOverlay = vec4(0.0);   lowp int sec = int(iTime);   if (sec == 0 || sec == 2 || sec == 4) {     mixedOverlay = outputColorRed;   } else {     mixedOverlay = outputColorBlue;   }   mixedOverlay.rgb *= vec3(remap(0.0, 1.0, 1.0, 1.2, sin(iTime*speed))); \tgl_FragColor = vec4( mix(textureColor.rgb, mixedOverlay.rgb, glitchIntensity), textureColor.a);\n" +
"  }"
)
{

    var speedLocation: Int = 0
    var speed = 1f

    // Queues speed after the parent's task, so both run in the same drain. When
    // TextureOverlayFilter.onInit calls this, speedLocation is still 0, but the lambda reads it
    // only when it runs, after this class's onInit has assigned it.
    override fun uploadBitmap() {
        super.uploadBitmap()
        runOnDraw { GLES20.glUniform1f(speedLocation, speed) }
    }

    override fun onInit(width: Int, height: Int) {
        super.onInit(width, height)
        speedLocation = GLES20.glGetUniformLocation(program, "speed")
    }

}
