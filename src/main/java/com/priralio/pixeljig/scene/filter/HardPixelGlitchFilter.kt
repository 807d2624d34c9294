/*
 * Draws a horizontal-tear glitch over one input texture and switches it on and off over time with
 * a noise gate. The Kotlin side adds one uniform: init looks up the frequency location, and each
 * assignment to frequency hands a glUniform1f block to runOnDraw. That block reads the handle and
 * the current value when it runs.
 */
package com.priralio.pixeljig.scene.filter

import android.opengl.GLES20

class HardPixelGlitchFilter : DynamicFilter(
	"attribute vec4 position; \n" +
			"attribute vec4 inputTextureCoordinate; \n" +
			"varying vec2 textureCoordinate; \n" +
			"void main() \n" +
			"{\n" +
			"    gl_Position = position; \n" +
			"    textureCoordinate = inputTextureCoordinate.xy; \n" +
			"}",
	FRAGMENT_SHADER
) {

	var frequency: Float = 0F
		set(value) {
			field = value
			// Each assignment queues a new block, so setting the value several times queues
			// several uploads.
			applyFrequency()
		}

	private var frequencyHandle = 0

	override fun init(viewportWidth: Int, viewportHeight: Int) {
		super.init(viewportWidth, viewportHeight)
		// Placed after super.init because the location is read from program; frequencyHandle holds
		// 0 until this line runs.
		frequencyHandle = GLES20.glGetUniformLocation(program, "frequency")
	}

	fun applyFrequency() {
		runOnDraw {
			GLES20.glUniform1f(frequencyHandle, frequency)
		}
	}

	companion object {
		/**
		 * main opens the gate with on = step(0.6, noise(frequency * time / 30)), so on is 1 only
		 * while the interpolated hash reaches 0.6. While on is 1, rows shift right by up to 0.09
		 * of the width, red and green are sampled at opposite offsets scaled by glitchIntensity,
		 * and alpha comes from the unshifted coordinate. With frequency 0, var is 0 and noise(0) =
		 * hash11(0) = fract(0) = 0, so on is 0 and the image passes through unchanged.
		 */
		const val FRAGMENT_SHADER = "precision highp float;" +
				"varying highp vec2 textureCoordinate;" +
				"uniform sampler2D inputImageTexture;" +
				"uniform sampler2D inputImageTexture2;" +
				"uniform float glitchIntensity;" +
				"uniform float frequency;" +
				"uniform float time;" +
				"uniform vec2 viewportSizes;" +
				"\n" +
				"bool uvRect(vec2 uv, vec4 bound) {\n" +
				"    return bool(min(step(bound.x, uv.x), \n" +
				"                min(step(bound.y, uv.y), \n" +
				"                min(step(uv.x, bound.z), step(uv.y, bound.w)))));\n" +
				"}\n" +
				"\n" +
				"float hash11(float x) {\n" +
				"    return fract(129.*sin(339.1*x));\n" +
				"}\n" +
				"\n" +
				"float noise(float x) {\n" +
				"    float i = floor(x);\n" +
				"    float f = fract(x);\n" +
				"    return mix(hash11(i), hash11(i+1.), f); \n" +
				"}\n" +
				"\n" +
				"float fbm(float x) {\n" +
				"    float t = 0.;\n" +
				"    float f = 1.;\n" +
				"    float a = 1.;\n" +
				"    for (int i = 0; i < 8+1; ++i) {\n" +
				"        t += a*noise(x*f);\n" +
				"        a /= 2.; f*=2.;\n" +
				"    }\n" +
				"    return t;\n" +
				"}\n" +
				"void main()\n" +
				"{\n" +
				"    vec2 uv = textureCoordinate;\n" +
				"    float iTime = time/30.0;\n" +
				"    vec3 col = vec3(0.);   \n" +
				"    vec2 p = uv;\n" +
				"    float var = frequency * iTime;\n" +
				"    float on = step(0.6, noise(var));\n" +
				"    p.x += hash11(iTime+p.y)*.09*on;\n" +
				"    col = texture2D(inputImageTexture, p).rgb;\n" +
				"    vec2 offset = vec2(2.*noise(var+43.)-1., 2.*noise(var-77.)-1.)*glitchIntensity*on;\n" +
				"    col.r = texture2D(inputImageTexture, p+offset).r;\n" +
				"    col.g = texture2D(inputImageTexture, p-offset).g;\n" +
				"\n" +
				"\n" +
				"    // Output to screen\n" +
				"    gl_FragColor = vec4(col, texture2D(inputImageTexture, uv).a);\n" +
				"}"
	}
}
