/*
 * Masks one input texture with a chosen channel of a second one. buildShader produces the shader
 * text once, while the object is being constructed, so later changes to inverse or channel do not
 * alter the compiled shader.
 */
package com.priralio.pixeljig.scene.filter

import java.io.IOException

class MaskFilter @Throws(IOException::class) constructor(var inverse: Boolean, var channel: Channel) : TwoInputFilter(
	"attribute vec4 position; \n" +
			"attribute vec4 inputTextureCoordinate; \n" +
			"varying vec2 textureCoordinate; \n" +
			"void main() \n" +
			"{\n" +
			"    gl_Position = position; \n" +
			"    textureCoordinate = inputTextureCoordinate.xy; \n" +
			"}",
	buildShader(inverse, channel)
) {

	enum class Channel {
		RED,
		GREEN,
		BLUE,
		ALPHA
	}

	companion object {
		val color = "%color%"
		/**
		 * $color is Kotlin interpolation that leaves the literal placeholder in the text. color
		 * must be declared above this string so it is already set when the string is built, and a
		 * change to this var affects only instances built afterwards.
		 */
		var FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;" +
				"uniform sampler2D inputImageTexture;" +
				"uniform sampler2D inputImageTexture2;" +
				"void main() { " +
				"    mediump vec4 base = texture2D(inputImageTexture, textureCoordinate); " +
				"    mediump vec4 overlay = texture2D(inputImageTexture2, textureCoordinate); " +
				"    gl_FragColor = vec4($color);" +
				"}"

		// Replaces the color placeholder with the base color scaled by the chosen overlay channel.
		private fun buildShader(inverse: Boolean, channel: Channel): String {
			var shader = FRAGMENT_SHADER
			var channelCode = if (inverse) "1.0 - " else ""
			when(channel) {
				Channel.ALPHA -> channelCode += "overlay.a"
				Channel.RED -> channelCode += "overlay.r"
				Channel.GREEN -> channelCode += "overlay.g"
				Channel.BLUE -> channelCode += "overlay.b"
			}
			// For inverse with ALPHA this gives base.r * (1.0 - overlay.a), base.g * (1.0 -
			// overlay.a), base.b * (1.0 - overlay.a), 1.0 - overlay.a. The base colour is scaled
			// by the mask value, and that value also becomes the alpha in place of the base alpha.
			var colorCode = "base.r * ($channelCode), base.g * ($channelCode), base.b * ($channelCode), $channelCode"
			shader = shader.replace(color, colorCode, false)
			return shader
 		}
	}
}
