/*
 * Defines a filter that shifts the red and blue channels horizontally in opposite directions, with
 * the size of the shift pulsing over time from four sine waves. Green stays in place, and the
 * whole colour is dimmed as the shift grows.
 */
package com.priralio.pixeljig.scene.filter

class ChromaticAberration2Filter : DynamicFilter(
    vertexShader = "attribute vec4 position; \nattribute vec4 inputTextureCoordinate; \nvarying vec2 textureCoordinate; \nvoid main() \n{\n    gl_Position = position; \n    textureCoordinate = inputTextureCoordinate.xy; \n}",
    fragmentShader = ChromaticAberration2Filter.CHROMATIC_ABERRATION_2_FRAGMENT_SHADER
)
{
    companion object {
        /**
         * At time 0 every sine is 0, so amount starts at 0.5, cubes to 0.125 and ends at 0.00625
         * of the texture width after the 0.05 factor. The largest possible amount is about 1.92,
         * which dims the colour to about 0.04 of its value.
         */
        const val CHROMATIC_ABERRATION_2_FRAGMENT_SHADER = """precision highp float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float time;
uniform float glitchIntensity;
uniform vec2 viewportSizes;
void main() {

float amount = glitchIntensity;

amount = (1.0 + sin(time/60.0*6.0)) * 0.5;
amount *= 1.0 + sin(time/60.0*16.0) * 0.5;
amount *= 1.0 + sin(time/60.0*19.0) * 0.5;
amount *= 1.0 + sin(time/60.0*27.0) * 0.5;
amount = pow(amount, 3.0);

amount *= 0.05;

vec3 col;
col.r = texture2D(inputImageTexture, vec2(textureCoordinate.x+amount,textureCoordinate.y)).r;
col.g = texture2D(inputImageTexture, textureCoordinate).g;
col.b = texture2D(inputImageTexture, vec2(textureCoordinate.x-amount,textureCoordinate.y)).b;

col *= (1.0 - amount * 0.5);

    gl_FragColor = vec4(col,1.0);
}
"""
    }
}
