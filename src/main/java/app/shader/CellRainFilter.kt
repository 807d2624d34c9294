/*
 * Draws a grid of cells over the input image, each showing a tile sampled from the overlay
 * texture, and lights those tiles green where falling streaks pass through them. The Kotlin side
 * adds only the fallers uniform, which sets how many streaks the shader sums per column; time,
 * viewportSizes and the overlay texture come from TextureOverlayFilter.
 */
package app.shader

import android.opengl.GLES20

class CellRainFilter : TextureOverlayFilter("""#define CELLS vec2(64.0,30.0)
#define FALLERS 14.0
#define FALLERHEIGHT 12.0
precision highp float;precision highp sampler2D;varying highp vec2 textureCoordinate;uniform sampler2D inputImageTexture;uniform sampler2D inputImageTexture2;uniform vec2 viewportSizes;uniform float time;uniform float fallers;
vec2 rand(vec2 uv, float iTime) {
    return floor(abs(mod(cos(
        uv * 652.6345 + uv.yx * 534.375 +
        iTime * 0.0000005 * dot(uv, vec2(0.364, 0.934))),
     0.001)) * 16000.0);
}

float fallerSpeed(float col, float faller) {
    return mod(cos(col * 363.435  + faller * 234.323), 0.1) * 1.0 + 0.3;
}

void main()
{
    vec2 uv = gl_FragCoord.xy / viewportSizes.xy;
    
    float iTime = time/30.0;    vec2 pix = mod(uv, 1.0/CELLS);
    vec2 cell = (uv - pix) * CELLS;
    pix *= CELLS * vec2(0.8, 1.0) + vec2(0.1, 0.0);
   
    float c = texture2D(inputImageTexture2, (rand(cell, iTime) + pix) / 16.0).x;
    
    float b = 0.0;
    for (float i = 0.0; i < fallers; ++i) {
        float f = 3.0 - cell.y * 0.05 -
            mod((iTime + i * 3534.34) * fallerSpeed(cell.x, i), FALLERHEIGHT);
        if (f > 0.0 && f < 1.0)
            b += f;
    }
    
    gl_FragColor = vec4(texture2D(inputImageTexture, uv).rgb, 0.1) + vec4(0.0, c * b, 0.0, 1.0);
}""") {

    var fallersLocation: Int = 0
    /**
     * Reaches GL only through updateFallers; the shader's loop bound is this uniform, not the
     * FALLERS define.
     */
    var fallers = 14f

    /**
     * Not queued through runOnDraw, so it must run on the GL thread while this program is in use,
     * after onInit has set fallersLocation.
     */
    fun updateFallers() = GLES20.glUniform1f(fallersLocation, fallers)

    override fun onInit(width: Int, height: Int) {
        super.onInit(width, height)
        fallersLocation = GLES20.glGetUniformLocation(program, "fallers")
    }
}
