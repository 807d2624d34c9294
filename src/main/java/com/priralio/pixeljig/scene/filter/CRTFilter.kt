/*
 * Defines a filter whose fragment shader imitates a CRT screen. Each pixel's coordinate is first
 * bent by a horizontal scan distortion that moves over time, then curved by a barrel warp. The
 * red, green and blue channels are sampled separately, and each is nudged vertically by noise read
 * from inputImageTexture2 and scaled by glitchIntensity. Faint scanlines, an edge vignette and a
 * flicker factor from the same noise texture are multiplied in last.
 */
package com.priralio.pixeljig.scene.filter

/**
 * Hands DynamicFilter a pass-through vertex shader, which copies position and texture coordinate
 * unchanged, along with the CRT fragment shader.
 */
class CRTFilter :
    DynamicFilter(
        vertexShader = "attribute vec4 position; \nattribute vec4 inputTextureCoordinate; \nvarying vec2 textureCoordinate; \nvoid main() \n{\n    gl_Position = position; \n    textureCoordinate = inputTextureCoordinate.xy; \n}",
        fragmentShader = FRAGMENT_SHADER
    ) {
    /**
     * scandistort moves x left by at most 0.05 times amount, where amount is scan1*scan2*uv.x.
     * Because scan2 is a cosine scaled by 10 and then clamped, it acts almost like a step, so the
     * shift stays inside a band that travels with iTime. The uv.x factor makes the right side bend
     * more than the left. The channel offsets are 0.025, 0.01 and 0.024 times glitchIntensity
     * times the matching noise channel, so a glitchIntensity of 0 removes the colour split.
     */
    companion object {
        /**
         * Time is divided by 30, so a time of 30 gives iTime 1. crt() leaves the centre (0.5, 0.5)
         * fixed but sends the corner (1, 1) to about (1.031, 1.035), so corners sample past the
         * texture edge and show whatever the texture's wrap mode returns. vignette() is 1 over
         * most of the image because its product is multiplied by 50 and clamped, but at the middle
         * of the right edge it falls to about 0.79. noise() is clamped to 0.96..1.0, so flicker
         * darkens by at most 4 percent, and scanlines make up only 5 percent of the final mix.
         */
        const val FRAGMENT_SHADER = "precision highp float;" +
                "varying highp vec2 textureCoordinate;" +
                "uniform sampler2D inputImageTexture;" +
                "uniform sampler2D inputImageTexture2;" +
                "uniform float time;" +
                "uniform vec2 viewportSizes;" +
                "uniform float glitchIntensity;" +
                "float scanline(vec2 uv, float iTime) {\n" +
                "return sin(viewportSizes.y * uv.y * 0.7 - iTime * 10.0);\n" +
                "}\n" +
                "\n" +
                "float slowscan(vec2 uv, float iTime) {\n" +
                "return sin(viewportSizes.y * uv.y * 0.02 + iTime * 6.0);\n" +
                "}\n" +
                "\n" +
                "vec2 colorShift(vec2 uv, float iTime) {\n" +
                "return vec2(\n" +
                "uv.x,\n" +
                "uv.y + sin(iTime)*0.02\n" +
                ");\n" +
                "}\n" +
                "\n" +
                "float noise(vec2 uv, float iTime) {\n" +
                "return clamp(texture2D(inputImageTexture2, uv.xy + iTime*6.0).r +\n" +
                "texture2D(inputImageTexture2, uv.xy - iTime*4.0).g, 0.96, 1.0);\n" +
                "}\n" +
                "\n" +
                "// from https://www.shadertoy.com/view/4sf3Dr\n" +
                "// Thanks, Robin\n" +
                "vec2 crt(vec2 coord, float bend)\n" +
                "{\n" +
                "// put in symmetrical coords\n" +
                "coord = (coord - 0.5) * 2.0;\n" +
                "\n" +
                "coord *= 0.5;\n" +
                "\n" +
                "// deform coords\n" +
                "coord.x *= 1.0 + pow((abs(coord.y) / bend), 2.0);\n" +
                "coord.y *= 1.0 + pow((abs(coord.x) / bend), 2.0);\n" +
                "\n" +
                "// transform back to 0.0 - 1.0 space\n" +
                "coord  = (coord / 1.0) + 0.5;\n" +
                "\n" +
                "return coord;\n" +
                "}\n" +
                "\n" +
                "vec2 colorshift(vec2 uv, float amount, float rand, float iTime) {\n" +
                "\n" +
                "return vec2(\n" +
                "uv.x,\n" +
                "uv.y + amount * rand // * sin(uv.y * viewportSizes.y * 0.12 + iTime)\n" +
                ");\n" +
                "}\n" +
                "\n" +
                "vec2 scandistort(vec2 uv, float iTime) {\n" +
                "float scan1 = clamp(cos(uv.y * 2.0 + iTime), 0.0, 1.0);\n" +
                "float scan2 = clamp(cos(uv.y * 2.0 + iTime + 4.0) * 10.0, 0.0, 1.0) ;\n" +
                "float amount = scan1 * scan2 * uv.x; \n" +
                "\n" +
                "uv.x -= 0.05 * mix(texture2D(inputImageTexture2, vec2(uv.x, amount)).r * amount, amount, 0.9);\n" +
                "\n" +
                "return uv;\n" +
                " \n" +
                "}\n" +
                "\n" +
                "float vignette(vec2 uv) {\n" +
                "uv = (uv - 0.5) * 0.98;\n" +
                "return clamp(pow(cos(uv.x * 3.1415), 1.2) * pow(cos(uv.y * 3.1415), 1.2) * 50.0, 0.0, 1.0);\n" +
                "}\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "vec2 uv = textureCoordinate;\n" +
                "float iTime = time/30.0;" +
                "vec2 sd_uv = scandistort(uv, iTime);\n" +
                "vec2 crt_uv = crt(sd_uv, 2.0);\n" +
                "\n" +
                "vec4 color;\n" +
                "\n" +
                "//float rand_r = sin(iTime * 3.0 + sin(iTime)) * sin(iTime * 0.2);\n" +
                "//float rand_g = clamp(sin(iTime * 1.52 * uv.y + sin(iTime)) * sin(iTime* 1.2), 0.0, 1.0);\n" +
                "vec4 rand = texture2D(inputImageTexture2, vec2(iTime * 0.01, iTime * 0.02));\n" +
                "\n" +
                "color.r = texture2D(inputImageTexture, crt(colorshift(sd_uv, 0.025 * glitchIntensity, rand.r, iTime), 2.0)).r;\n" +
                "color.g = texture2D(inputImageTexture, crt(colorshift(sd_uv, 0.01 * glitchIntensity, rand.g, iTime), 2.0)).g;\n" +
                "color.b = texture2D(inputImageTexture, crt(colorshift(sd_uv, 0.024 * glitchIntensity, rand.b, iTime), 2.0)).b;\n" +
                "\n" +
                "vec4 scanline_color = vec4(scanline(crt_uv, iTime));\n" +
                "vec4 slowscan_color = vec4(slowscan(crt_uv, iTime));\n" +
                "\n" +
                "gl_FragColor = mix(color, mix(scanline_color, slowscan_color, 0.5), 0.05) *\n" +
                "vignette(uv) *\n" +
                "noise(uv, iTime);\n" +
                "\n" +
                "//gl_FragColor = vec4(vignette(uv));\n" +
                "//vec2 scan_dist = scandistort(uv, iTime);\n" +
                "//gl_FragColor = vec4(scan_dist.x, scan_dist.y,0.0, 1.0);\n" +
                "}"
    }
}
