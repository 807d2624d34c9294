precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture0;
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform sampler2D inputImageTexture3;
uniform sampler2D inputImageTexture4;
uniform vec2 viewportSizes;
uniform float time;
uniform float overlay0Clip;
uniform float overlay1Clip;
uniform float overlay0Blur;
uniform float overlay1Blur;
uniform float overlay0Opacity;
uniform float overlay1Opacity;
uniform float overlay0BlendMode;
uniform float overlay1BlendMode;
uniform float overlay0Type;
uniform float overlay1Type;
uniform vec4 color0;
uniform vec4 color1;

// Blend modes: below 8 screen, below 14 multiply, else overlay.
vec3 blend(vec3 base, vec3 top, float mode) {
    if (mode < 8.0) return 1.0 - (1.0 - base) * (1.0 - top);
    if (mode < 14.0) return base * top;
    return mix(2.0 * base * top, 1.0 - 2.0 * (1.0 - base) * (1.0 - top), step(0.5, base));
}

// The video is the input; overlay 0 (the photo or its foreground) is laid over it by its opacity
// and alpha, and the video is blended onto it by the blend mode where overlay0Clip allows.
void main() {
    vec4 video = texture2D(inputImageTexture, textureCoordinate);
    vec4 photo = texture2D(inputImageTexture0, textureCoordinate);
    float a = photo.a * overlay0Opacity;
    vec3 blended = mix(photo.rgb, blend(photo.rgb, video.rgb, overlay0BlendMode), overlay0Clip);
    gl_FragColor = vec4(mix(video.rgb, blended, a), max(video.a, a));
}
