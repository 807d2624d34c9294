/*
 * Builds a blend shader at construction by substituting a four-component colour expression into
 * blendTemplate. The base RGB is scaled by one overlay channel, or by one minus it, and that same
 * factor becomes the output alpha.
 */
package app.shader

// channel 1..4 picks the overlay's r, g, b or a component as the blend factor
class ChannelBlendFilter(useOneMinusBaseColor: Boolean, channel: Int) : BlendFilter(
        blendTemplate.replace(
                "%color%", when (channel) {
            1 -> {
                // For channel 2 with useOneMinusBaseColor true, factor is "1.0 - overlay.g",
                // giving vec4(base.r * (1.0 - overlay.g), base.g * (1.0 - overlay.g), base.b *
                // (1.0 - overlay.g), 1.0 - overlay.g).
                val factor = (if (useOneMinusBaseColor) "1.0 - " else "") + "overlay.r"
                "base.r * ($factor), base.g * ($factor), base.b * ($factor), $factor"
            }
            2 -> {
                val factor = (if (useOneMinusBaseColor) "1.0 - " else "") + "overlay.g"
                "base.r * ($factor), base.g * ($factor), base.b * ($factor), $factor"
            }
            3 -> {
                val factor = (if (useOneMinusBaseColor) "1.0 - " else "") + "overlay.b"
                "base.r * ($factor), base.g * ($factor), base.b * ($factor), $factor"
            }
            4 -> {
                val factor = (if (useOneMinusBaseColor) "1.0 - " else "") + "overlay.a"
                "base.r * ($factor), base.g * ($factor), base.b * ($factor), $factor"
            }
            else -> {
                val factor = if (useOneMinusBaseColor) "1.0 - " else ""
                "base.r * $factor, base.g * $factor, base.b * $factor, $factor"
            }
        }
        )
) {
    companion object {

        /**
         * Read once per constructor call, so reassigning it affects only filters built afterwards.
         */
        var blendTemplate = "varying highp vec2 textureCoordinate;uniform sampler2D inputImageTexture;uniform sampler2D inputImageTexture2;void main() {     mediump vec4 base = texture2D(inputImageTexture, textureCoordinate);     mediump vec4 overlay = texture2D(inputImageTexture2, textureCoordinate);     gl_FragColor = vec4(%color%);}"
    }
}
