/*
 * Defines an RGB-split fragment shader for TextureOverlayFilter: red is read amount to the right,
 * blue amount to the left and green in place, then the colour is scaled by 1 − amount/2 and alpha
 * is set to 1.
 */
package app.shader

/**
 * amount depends on time only: (1 + sin)/2 times three 1 + 0.5·sin factors, cubed, times 0.05.
 * With all sines at 0 that gives 0.5³·0.05 ≈ 0.006, and the peak is at most about 1.92.
 */
class RgbSplitFilter : TextureOverlayFilter(
    "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform float time;\n" +
            "uniform float glitchIntensity;\n" +
            "uniform vec2 viewportSizes;\n" +
            "void main() {\n" +
            "\n" +
            "float amount = glitchIntensity;\n" +
            "\n" +
            "amount = (1.0 + sin(time/60.0*6.0)) * 0.5;\n" +
            "amount *= 1.0 + sin(time/60.0*16.0) * 0.5;\n" +
            "amount *= 1.0 + sin(time/60.0*19.0) * 0.5;\n" +
            "amount *= 1.0 + sin(time/60.0*27.0) * 0.5;\n" +
            "amount = pow(amount, 3.0);\n" +
            "\n" +
            "amount *= 0.05;\n" +
            "\n" +
            "vec3 col;\n" +
            "col.r = texture2D(inputImageTexture, vec2(textureCoordinate.x+amount,textureCoordinate.y)).r;\n" +
            "col.g = texture2D(inputImageTexture, textureCoordinate).g;\n" +
            "col.b = texture2D(inputImageTexture, vec2(textureCoordinate.x-amount,textureCoordinate.y)).b;\n" +
            "\n" +
            "col *= (1.0 - amount * 0.5);\n" +
            "\n" +
            "    gl_FragColor = vec4(col,1.0);\n" +
            "}\n"
)
