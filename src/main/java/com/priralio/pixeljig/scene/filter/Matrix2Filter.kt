/*
 * Overlays falling green glyph streaks on the input image: the fragment shader splits the viewport
 * into a 64 by 30 cell grid, picks a tile from a 16 by 16 glyph atlas in inputImageTexture2 for
 * each cell, and brightens the cell as streaks pass down its column. The only tunable, fallers, is
 * pushed to the shader as a float uniform through runOnDraw, once in init and again on each
 * assignment.
 */
package com.priralio.pixeljig.scene.filter

import android.opengl.GLES20

class Matrix2Filter : DynamicFilter(
    "attribute vec4 position; \nattribute vec4 inputTextureCoordinate; \nvarying vec2 textureCoordinate; \nvoid main() \n{\n    gl_Position = position; \n    textureCoordinate = inputTextureCoordinate.xy; \n}",
    FRAGMENT_SHADER
) {

    /**
     * Used as the float loop bound in the shader (i < fallers), so 14 gives 14 streaks per column
     * and 2.5 gives 3 (i = 0, 1, 2).
     */
    var fallers = 14f
        set(value) {
            field = value
            applyFallers()
        }
    private var fallersHandle: Int = 0

    override fun init(viewportWidth: Int, viewportHeight: Int) {
        super.init(viewportWidth, viewportHeight)
        // The location is read after super.init, and applyFallers then queues whatever value
        // fallers already held.
        fallersHandle = GLES20.glGetUniformLocation(program, "fallers")
        applyFallers()
    }

    fun applyFallers() {
        // The block reads fallers when it runs, not when it is queued, so several quick
        // assignments each upload the latest value.
        runOnDraw {
            GLES20.glUniform1f(
                fallersHandle,
                fallers
            )
        }
    }

    companion object {
        /**
         * rand maps each cell to tile indices 0 to 15 per axis (mod by 0.001, times 16000,
         * floored). A streak lights a cell only while f is in (0, 1), that is rows between (2 -
         * m)/0.05 and (3 - m)/0.05 for its phase m in [0, 12). At m = 1.5 that is rows 10 to 30,
         * brightest at the bottom, and the band sinks as m grows.
         */
        const val FRAGMENT_SHADER =
            "#define CELLS vec2(64.0,30.0)\n" +
                    "#define FALLERS 14.0\n" +
                    "#define FALLERHEIGHT 12.0\n" +
                    "precision highp float;" +
                    "precision highp sampler2D;" +
                    "varying highp vec2 textureCoordinate;" +
                    "uniform sampler2D inputImageTexture;" +
                    "uniform sampler2D inputImageTexture2;" +
                    "uniform vec2 viewportSizes;" +
                    "uniform float time;" +
                    "uniform float fallers;\n" +
                    "vec2 rand(vec2 uv, float iTime) {\n" +
                    "    return floor(abs(mod(cos(\n" +
                    "        uv * 652.6345 + uv.yx * 534.375 +\n" +
                    "        iTime * 0.0000005 * dot(uv, vec2(0.364, 0.934))),\n" +
                    "     0.001)) * 16000.0);\n" +
                    "}\n" +
                    "\n" +
                    "float fallerSpeed(float col, float faller) {\n" +
                    "    return mod(cos(col * 363.435  + faller * 234.323), 0.1) * 1.0 + 0.3;\n" +
                    "}\n" +
                    "\n" +
                    "void main()\n" +
                    "{\n" +
                    "    vec2 uv = gl_FragCoord.xy / viewportSizes.xy;\n" +
                    "    \n" +
                    "    float iTime = time/30.0;" +
                    "    vec2 pix = mod(uv, 1.0/CELLS);\n" +
                    "    vec2 cell = (uv - pix) * CELLS;\n" +
                    "    pix *= CELLS * vec2(0.8, 1.0) + vec2(0.1, 0.0);\n" +
                    "   \n" +
                    "    float c = texture2D(inputImageTexture2, (rand(cell, iTime) + pix) / 16.0).x;\n" +
                    "    \n" +
                    "    float b = 0.0;\n" +
                    "    for (float i = 0.0; i < fallers; ++i) {\n" +
                    "        float f = 3.0 - cell.y * 0.05 -\n" +
                    "            mod((iTime + i * 3534.34) * fallerSpeed(cell.x, i), FALLERHEIGHT);\n" +
                    "        if (f > 0.0 && f < 1.0)\n" +
                    "            b += f;\n" +
                    "    }\n" +
                    "    \n" +
                    "    gl_FragColor = vec4(texture2D(inputImageTexture, uv).rgb, 0.1) + vec4(0.0, c * b, 0.0, 1.0);\n" +
                    "}"
    }
}
