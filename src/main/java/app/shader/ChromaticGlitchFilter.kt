/*
 * Shifts the red samples right and the blue samples left by a time-varying amount that grows
 * toward the edges, subtracts a horizontal sine scanline scaled by glitchIntensity, and darkens
 * the edges as a vignette; all its uniforms are set by TextureOverlayFilter.
 */
package app.shader

/**
 * At time 0 the blur is 0.5 cubed times 0.05, which is 0.00625, and that is then scaled by the
 * distance from the centre.
 */
class ChromaticGlitchFilter : TextureOverlayFilter(
        """precision highp float;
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
""") {


}
