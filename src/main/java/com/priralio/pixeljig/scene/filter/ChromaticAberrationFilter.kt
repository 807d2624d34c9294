/*
 * Defines a filter that shifts red and blue horizontally by an amount that pulses over time and
 * grows with distance from the image centre. It then subtracts a fine scanline pattern scaled by
 * glitchIntensity and darkens the image toward the corners.
 */
package com.priralio.pixeljig.scene.filter

class ChromaticAberrationFilter : DynamicFilter(
    vertexShader = "attribute vec4 position; \nattribute vec4 inputTextureCoordinate; \nvarying vec2 textureCoordinate; \nvoid main() \n{\n    gl_Position = position; \n    textureCoordinate = inputTextureCoordinate.xy; \n}",
    fragmentShader = ChromaticAberrationFilter.CHROMATIC_ABERRATION_FRAGMENT_SHADER
)
{
    companion object {
        /**
         * The centre gets no split because blur is multiplied by d, which is 0 there and about
         * 0.71 at the corners. Before that factor, the pulse alone ranges from 0 to about 0.169.
         * The vignette factor 1 - d*0.5 comes to about 0.65 at the corners.
         */
        const val CHROMATIC_ABERRATION_FRAGMENT_SHADER = """precision highp float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float time;
uniform float glitchIntensity;
uniform vec2 viewportSizes;
void main() {
// distance from center of image, used to adjust blur
float d = length(textureCoordinate - vec2(0.5,0.5));

// blur amount
float blur = glitchIntensity;
blur = (1.0 + sin(time/60.0 * 6.0)) * 0.5;
blur *= 1.0 + sin(time/60.0 * 16.0) * 0.5;
blur = pow(blur, 3.0);
blur *= 0.05;
// reduce blur towards center
blur *= d;

// final color
    vec3 col;
    col.r = texture2D(inputImageTexture, vec2(textureCoordinate.x+blur,textureCoordinate.y)).r;
    col.g = texture2D(inputImageTexture, textureCoordinate).g;
    col.b = texture2D(inputImageTexture, vec2(textureCoordinate.x-blur,textureCoordinate.y)).b;

// scanline
float scanline = sin(textureCoordinate.y*800.0)*glitchIntensity;
col -= scanline;

// vignette
col *= 1.0 - d * 0.5;

gl_FragColor = vec4(col,1.0);
}
"""
    }
}
