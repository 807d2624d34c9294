/*
 * Imitates a worn analog screen: the fragment shader bows the texture coordinates outward, samples
 * the input image with timed horizontal wobble and vertical roll, adds rolling stripes and grain
 * read from inputImageTexture2, then darkens the edges and scan bands. Every effect is driven by
 * the same clock, time / 30, and the class keeps no state of its own.
 */
package com.priralio.pixeljig.scene.filter

class OldCRTFilter : DynamicFilter(
    "attribute vec4 position; \nattribute vec4 inputTextureCoordinate; \nvarying vec2 textureCoordinate; \nvoid main() \n{\n    gl_Position = position; \n    textureCoordinate = inputTextureCoordinate.xy; \n}",
    FRAGMENT_SHADER
) {

    companion object {
        /**
         * screenDistort scales the centred coordinate by 1 + 2.4·x²·y², leaving the axes unchanged
         * and pushing the corners out by 15% (x = y = 0.5). onOff is a 0/1 step that gates the
         * wobble and the roll, ramp falls from 1 to 0 across [start, end) and is 0 elsewhere, and
         * the wobble is strongest near height mod(iTime / 4, 1). With vigAmt near 3 the vignette
         * is 1 - 3·0.25 = 0.25 at a side edge, and the final scan factor varies between 12/13 ≈
         * 0.92 and 1.
         */
        const val FRAGMENT_SHADER =
            "precision highp float;" +
            "varying highp vec2 textureCoordinate;" +
            "uniform sampler2D inputImageTexture;" +
            "uniform sampler2D inputImageTexture2;" +
            "uniform float time;" +
            "uniform vec2 viewportSizes;" +
            "float noise(vec2 p, float iTime)\n" +
            "{\n" +
            "float s = texture2D(inputImageTexture2, vec2(1.,2.*cos(iTime))*iTime*8. + p*1.).x;\n" +
            "s *= s;\n" +
            "return s;\n" +
            "}\n" +
            "\n" +
            "float onOff(float a, float b, float c, float iTime)\n" +
            "{\n" +
            "return step(c, sin(iTime + a*cos(iTime*b)));\n" +
            "}\n" +
            "\n" +
            "float ramp(float y, float start, float end)\n" +
            "{\n" +
            "float inside = step(start,y) - step(end,y);\n" +
            "float fact = (y-start)/(end-start)*inside;\n" +
            "return (1.-fact) * inside;\n" +
            "\n" +
            "}\n" +
            "\n" +
            "float stripes(vec2 uv, float iTime)\n" +
            "{\n" +
            "\n" +
            "float noi = noise(uv*vec2(0.5,1.) + vec2(1.,3.), iTime);\n" +
            "return ramp(mod(uv.y*4. + iTime/2.+sin(iTime + sin(iTime*0.63)),1.),0.5,0.6)*noi;\n" +
            "}\n" +
            "\n" +
            "vec3 getVideo(vec2 uv, float iTime)\n" +
            "{\n" +
            "vec2 look = uv;\n" +
            "float window = 1./(1.+20.*(look.y-mod(iTime/4.,1.))*(look.y-mod(iTime/4.,1.)));\n" +
            "look.x = look.x + sin(look.y*10. + iTime)/50.*onOff(4.,4.,.3, iTime)*(1.+cos(iTime*80.))*window;\n" +
            "float vShift = 0.4*onOff(2.,3.,.9, iTime)*(sin(iTime)*sin(iTime*20.) + \n" +
            " (0.5 + 0.1*sin(iTime*200.)*cos(iTime)));\n" +
            "look.y = mod(look.y + vShift, 1.);\n" +
            "vec3 video = vec3(texture2D(inputImageTexture,look));\n" +
            "return video;\n" +
            "}\n" +
            "\n" +
            "vec2 screenDistort(vec2 uv)\n" +
            "{\n" +
            "uv -= vec2(.5,.5);\n" +
            "uv = uv*1.2*(1./1.2+2.*uv.x*uv.x*uv.y*uv.y);\n" +
            "uv += vec2(.5,.5);\n" +
            "return uv;\n" +
            "}\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "vec2 uv = textureCoordinate;\n" +
            "float iTime = time/30.0;" +
            "uv = screenDistort(uv);\n" +
            "vec3 video = getVideo(uv, iTime);\n" +
            "float vigAmt = 3.+.3*sin(iTime + 5.*cos(iTime*5.));\n" +
            "float vignette = (1.-vigAmt*(uv.y-.5)*(uv.y-.5))*(1.-vigAmt*(uv.x-.5)*(uv.x-.5));\n" +
            "\n" +
            "video += stripes(uv, iTime);\n" +
            "video += noise(uv*2., iTime)/2.;\n" +
            "video *= vignette;\n" +
            "video *= (12.+mod(uv.y*30.+iTime,1.))/13.;\n" +
            "\n" +
            "gl_FragColor = vec4(video, 1.0);\n" +
            "}"
    }
}
