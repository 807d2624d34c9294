/*
 * Displaces each colour channel of the input by a different scrolling sample of the noise texture
 * in inputImageTexture2, and keeps the original alpha.
 */
package app.shader

/**
 * Time runs forward and then back: time 30 gives iTime 1, time 75 gives 2.5 from either branch,
 * and time 150 returns to 0. A higher glitchIntensity raises every divisor, so the noise is
 * sampled at smaller coordinates and the offsets shrink; red's offset is noise/1 at intensity 0
 * and noise/11 at intensity 1.
 */
class NoiseDisplaceFilter : TextureOverlayFilter("""precision highp float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float time;
uniform float glitchIntensity;
uniform vec2 viewportSizes;
void main() { 
    float correction = 10.0 * glitchIntensity;
    float iTime = 0.0;
    if (time < 75.0) {
       iTime = time / 30.0;
    } else {
       iTime = (150.0 / 30.0) - (time / 30.0);
    }    // Time varying pixel color
    vec3 col = 0.5 + 0.6 * cos(iTime + textureCoordinate.xyx + vec3(0,2,4));

    vec4 noiseR = texture2D(inputImageTexture2, vec2(textureCoordinate.x/(20. + correction), textureCoordinate.y/(20. + correction) + iTime/100.));
    vec4 noiseG = texture2D(inputImageTexture2, vec2(textureCoordinate.x/(10. + correction), textureCoordinate.y/(10. + correction)+ iTime/90.));
    vec4 noiseB = texture2D(inputImageTexture2, vec2(textureCoordinate.x/(30. + correction), textureCoordinate.y/(30. + correction) + iTime/80.));
        
    vec4 imageR = texture2D(inputImageTexture, textureCoordinate + noiseR.xz/(1. + correction));
    vec4 imageG = texture2D(inputImageTexture, textureCoordinate + noiseG.xz/(10. + correction));
    vec4 imageB = texture2D(inputImageTexture, textureCoordinate + noiseB.xz/(5. + correction));
    
    vec3 color = vec3(imageR.x, imageG.y, imageB.z);// + noise.xyz;
    
    // Output to screen
    gl_FragColor = vec4(color.xyz, texture2D(inputImageTexture, textureCoordinate).a);} """)
{

}
