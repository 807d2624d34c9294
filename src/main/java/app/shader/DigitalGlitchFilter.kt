/*
 * Glitches the input in bursts. Noise driven by frequency times time switches the effect on when
 * it reaches 0.6; each row is then shifted sideways by a hash of time and row, and red and green
 * are pulled apart in opposite directions by an offset scaled by glitchIntensity. Alpha always
 * comes from the unshifted pixel.
 */
package app.shader

import android.opengl.GLES20

class DigitalGlitchFilter : TextureOverlayFilter("""precision highp float;varying highp vec2 textureCoordinate;uniform sampler2D inputImageTexture;uniform sampler2D inputImageTexture2;uniform float glitchIntensity;uniform float frequency;uniform float time;uniform vec2 viewportSizes;
bool uvRect(vec2 uv, vec4 bound) {
    return bool(min(step(bound.x, uv.x), 
                min(step(bound.y, uv.y), 
                min(step(uv.x, bound.z), step(uv.y, bound.w)))));
}

float hash11(float x) {
    return fract(129.*sin(339.1*x));
}

float noise(float x) {
    float i = floor(x);
    float f = fract(x);
    return mix(hash11(i), hash11(i+1.), f); 
}

float fbm(float x) {
    float t = 0.;
    float f = 1.;
    float a = 1.;
    for (int i = 0; i < 8+1; ++i) {
        t += a*noise(x*f);
        a /= 2.; f*=2.;
    }
    return t;
}
void main()
{
    vec2 uv = textureCoordinate;
    float iTime = time/30.0;
    vec3 col = vec3(0.);   
    vec2 p = uv;
    float var = frequency * iTime;
    float on = step(0.6, noise(var));
    p.x += hash11(iTime+p.y)*.09*on;
    col = texture2D(inputImageTexture, p).rgb;
    vec2 offset = vec2(2.*noise(var+43.)-1., 2.*noise(var-77.)-1.)*glitchIntensity*on;
    col.r = texture2D(inputImageTexture, p+offset).r;
    col.g = texture2D(inputImageTexture, p-offset).g;


    // Output to screen
    gl_FragColor = vec4(col, texture2D(inputImageTexture, uv).a);
}""") {

    var frequencyLocation = 0
    /**
     * With the default 0 the noise input stays 0 and hash11(0) is 0, so the switch stays off and
     * the image passes through unchanged.
     */
    var frequency = 0f

    /**
     * Not queued, so it must run on the GL thread with this program in use, after onInit.
     */
    fun uploadFrequency() = GLES20.glUniform1f(frequencyLocation, frequency)

    override fun onInit(width: Int, height: Int) {
        super.onInit(width, height)
        frequencyLocation = GLES20.glGetUniformLocation(program, "frequency")
    }
}
