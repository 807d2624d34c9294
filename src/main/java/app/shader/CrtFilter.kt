/*
 * Defines a CRT-look fragment shader and passes its source to TextureOverlayFilter. main divides
 * time by 30, bends the coordinates with scandistort and then crt, samples red, green and blue of
 * inputImageTexture at separately shifted points, and blends in 5% of two moving scanline
 * patterns. inputImageTexture2 serves as a random source: one texel chosen by time alone sets the
 * per-channel vertical shift, and other lookups feed scandistort and the noise term.
 * glitchIntensity only scales those shifts, by 0.025, 0.01 and 0.024 for red, green and blue, and
 * viewportSizes.y sets the scanline density.
 */
package app.shader

/**
 * crt recentres a coordinate to -0.5..0.5 and widens x by 1+(|y|/2)^2 and then y by 1+(|x|/2)^2,
 * so the centre stays put while corners reach past the texture: corner (1,1) becomes (0.5,0.5),
 * then x 0.53125 and y about 0.5353, and maps back to about (1.031, 1.035). The colour is
 * multiplied by vignette on the unbent uv, which clamps to 1 across nearly the whole frame; at the
 * middle of the left edge cos(0.49·3.1415) is about 0.031, which raised to 1.2 is about 0.0157 and
 * times 50 gives about 0.79. noise clamps to 0.96..1, so it dims by at most 4%.
 */
class CrtFilter : TextureOverlayFilter(
    "precision highp float;" +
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
)
