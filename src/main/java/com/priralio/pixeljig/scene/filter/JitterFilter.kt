/*
 * Shakes rows of one input texture sideways and splits its red, green and blue channels apart
 * horizontally, pulsing with time; the class adds no Kotlin state, so all the behaviour is in the
 * fragment shader.
 */
package com.priralio.pixeljig.scene.filter

class JitterFilter: DynamicFilter(
	"attribute vec4 position; \n" +
			"attribute vec4 inputTextureCoordinate; \n" +
			"varying vec2 textureCoordinate; \n" +
			"void main() \n" +
			"{\n" +
			"    gl_Position = position; \n" +
			"    textureCoordinate = inputTextureCoordinate.xy; \n" +
			"}",
	JITTER_FRAGMENT_SHADER
) {

	companion object {
		/**
		 * time/60 modulo 2 puts currentTime in [0, 2), so amplitude = max(sin(currentTime * PI),
		 * 0) rises and falls in the first half and stays 0 in the second. Each row takes jitter in
		 * [-1, 1) from its y coordinate. Rows with |jitter| below glitchIntensity * amplitude move
		 * by the full jitter, and other rows move by jitter * amplitude * 0.006. At time 90,
		 * currentTime is 1.5, sin gives -1 and amplitude is 0, so nothing moves and the channels
		 * line up again.
		 */
		const val JITTER_FRAGMENT_SHADER = "" +
				"precision highp float;\n" +
				"varying highp vec2 textureCoordinate;\n" +
				"uniform sampler2D inputImageTexture;\n" +
				"uniform sampler2D inputImageTexture2;\n" +
				"uniform float glitchIntensity;\n" +
				"uniform float time;\n" +
				"uniform vec2 viewportSizes;\n" +
				"const float PI = 3.1415926;\n" +
				"// random function\n" +
				"float rand(float n) {\n" +
				"// fract(x) return the decimal of x\n" +
				" return fract(sin(n) * 43758.5453123);\n" +
				"}\n" +
				"void main()\n" +
				"{\n" +
				"    float maxJitter = glitchIntensity;\n" +
				"    float duration  = 1.0;\n" +
				"    float colorROffset = 0.01;\n" +
				"    float colorGOffset = -0.02;\n" +
				"    float colorBOffset = -0.035;\n" +
				"    float currentTime = mod(time/60.0, duration * 2.0); // [0, 1]\n" +
				"    float amplitude = max( sin( currentTime*(PI/duration) ) , 0.0); // [0, 1]\n" +
				"    float jitter = rand(textureCoordinate.y) * 2.0 - 1.0; // [-1, 1]\n" +
				"    bool needOffset = abs(jitter) < maxJitter * amplitude;\n" +
				"    \n" +
				"    float textureX = textureCoordinate.x + (needOffset ? jitter : (jitter * amplitude * 0.006));\n" +
				"    vec2 textureCoords = vec2(textureX, textureCoordinate.y);\n" +
				"    \n" +
				"    vec4 mask = texture2D(inputImageTexture, textureCoords);\n" +
				"    vec4 maskR = texture2D(inputImageTexture, textureCoords + vec2(colorROffset * amplitude, 0.0));\n" +
				"    vec4 maskG = texture2D(inputImageTexture, textureCoords + vec2(colorGOffset * amplitude, 0.0));\n" +
				"    vec4 maskB = texture2D(inputImageTexture, textureCoords + vec2(colorBOffset * amplitude, 0.0));\n" +
				"    gl_FragColor = vec4(maskR.r, maskG.g, maskB.b, mask.a);\n" +
				"}"
	}
}
