/*
 * Draws an animated field of soft glowing circles over a color gradient and blends it
 * half-and-half with the input texture. In init the class looks up the time uniform after Filter's
 * own setup, then queues an upload of it. Callers animate the effect by assigning time and calling
 * applyTime again. The fragment shader scales time down by 60 and rotates the pixel position
 * before each of five circle layers, adding each layer's color onto the background.
 */
package com.priralio.pixeljig.scene.filter

import android.opengl.GLES20

/**
 * All drawing happens in BOKEH_FRAGMENT_SHADER; the vertex shader only copies position and texture
 * coordinates through.
 */
class BokehFilter() : Filter(
        "attribute vec4 position; \n" +
                "attribute vec4 inputTextureCoordinate; \n" +
                "varying vec2 textureCoordinate; \n" +
                "void main() \n" +
                "{\n" +
                "    gl_Position = position; \n" +
                "    textureCoordinate = inputTextureCoordinate.xy; \n" +
                "}",
        BOKEH_FRAGMENT_SHADER) {

    /**
     * Stays 0 until init runs. By GL rules, glGetUniformLocation returns -1 when the program has
     * no such uniform, and uploads to -1 are ignored.
     */
    private var timeHandle: Int = 0
    /**
     * The shader divides this value by 60, so time 60 moves the first layer's sample point by -50
     * units in x. There is no custom setter, so assigning it uploads nothing until applyTime runs.
     */
    var time = 1f

    override fun init(viewportWidth: Int, viewportHeight: Int) {
        // Runs before the lookup below, which reads program from Filter.
        super.init(viewportWidth, viewportHeight)
        timeHandle = GLES20.glGetUniformLocation(program, "time")
        // Lets the first draw use the initial time of 1 without the caller having to call
        // applyTime.
        applyTime()
    }

    // Queues the upload of the current time uniform for the next draw
    fun applyTime(){
        runOnDraw(Runnable {
            // The lambda reads time and timeHandle when it runs, not when applyTime is called, so
            // it uploads whatever value time holds at that moment.
            GLES20.glUniform1f(timeHandle, time)
        })
    }


    companion object {
        /**
         * textureCoordinate maps to about [-1000, 1000] in x and [-750, 1250] in y, so (0.5,
         * 0.375) lands at the origin. Rotate works cumulatively because p is inout. BokehLayer
         * tiles 450-unit cells and shifts every other row by half a cell; each cell's hash sets
         * its brightness, a radius from 30 to 70 and a ±10% stretch. A circle fades out over 25
         * units beyond its edge, plus a glow that exists only outside it. The final 50/50 mix
         * turns an input alpha of 0 into 0.5.
         */
        const val BOKEH_FRAGMENT_SHADER: String = "" +
                "precision highp float;" +
                "varying highp vec2 textureCoordinate;" +
                "uniform sampler2D inputImageTexture;" +
                "uniform float time;" +
                " const float MATH_PI = float( 3.14159265359 );" + "\n" +
                "\n" +
                "void Rotate( inout vec2 p, float a ) " + "\n" +
                "{" + "\n" +
                "p = cos( a ) * p + sin( a ) * vec2( p.y, -p.x );" + "\n" +
                "}" + "\n" +
                "" + "\n" +
                "float Circle( vec2 p, float r )" + "\n" +
                "{" + "\n" +
                "    return ( length( p / r ) - 1.0 ) * r;" + "\n" +
                "}" + "\n" +
                "" + "\n" +
                "float Rand( vec2 c )" + "\n" +
                "{" + "\n" +
                "return fract( sin( dot( c.xy, vec2( 12.9898, 78.233 ) ) ) * 43758.5453 );" + "\n" +
                "}" + "\n" +
                "" + "\n" +
                "float saturate( float x )" + "\n" +
                "{" + "\n" +
                "return clamp( x, 0.0, 1.0 );" + "\n" +
                "}" + "\n" +
                "" + "\n" +
                "void BokehLayer( inout vec3 color, vec2 p, vec3 c )   " + "\n" +
                "{" + "\n" +
                "    float wrap = 450.0;    " + "\n" +
                "    if ( mod( floor( p.y / wrap + 0.5 ), 2.0 ) == 0.0 )" + "\n" +
                "    {" + "\n" +
                "        p.x += wrap * 0.5;" + "\n" +
                "    }    " + "\n" +
                "    " + "\n" +
                "    vec2 p2 = mod( p + 0.5 * wrap, wrap ) - 0.5 * wrap;" + "\n" +
                "    vec2 cell = floor( p / wrap + 0.5 );" + "\n" +
                "    float cellR = Rand( cell );" + "\n" +
                "        " + "\n" +
                "    c *= fract( cellR * 3.33 + 3.33 );    " + "\n" +
                "    float radius = mix( 30.0, 70.0, fract( cellR * 7.77 + 7.77 ) );" + "\n" +
                "    p2.x *= mix( 0.9, 1.1, fract( cellR * 11.13 + 11.13 ) );" + "\n" +
                "    p2.y *= mix( 0.9, 1.1, fract( cellR * 17.17 + 17.17 ) );" + "\n" +
                "    " + "\n" +
                "    float sdf = Circle( p2, radius );" + "\n" +
                "    float circle = 1.0 - smoothstep( 0.0, 1.0, sdf * 0.04 );" + "\n" +
                "    float glow = exp( -sdf * 0.025 ) * 0.3 * ( 1.0 - circle );" + "\n" +
                "    color += c * ( circle + glow );" + "\n" +
                "}" + "\n" +
                "" + "\n" +
                "void main()" + "\n" +
                "{    " + "\n" +
                " float myTime = time / 60.0;" +
                "vec2 p = (2.0 * textureCoordinate - vec2(1.0, 3.0/4.0)) * 1000.0;" + "\n" +
                "    " + "\n" +
                "    // background" + "\n" +
                "vec3 color = mix( vec3( 0.3, 0.1, 0.3 ), vec3( 0.1, 0.4, 0.5 ), dot( textureCoordinate, vec2( 0.2, 0.7 ) ) );" + "\n" +
                "" + "\n" +
                "    " + "\n" +
                "    Rotate( p, 0.2 + myTime * 0.03 );" + "\n" +
                "    BokehLayer( color, p + vec2( -50.0 * myTime +  0.0, 0.0  ), 3.0 * vec3( 0.4, 0.1, 0.2 ) );" + "\n" +
                "Rotate( p, 0.3 - myTime * 0.05 );" + "\n" +
                "    BokehLayer( color, p + vec2( -70.0 * myTime + 33.0, -33.0 ), 3.5 * vec3( 0.6, 0.4, 0.2 ) );" + "\n" +
                "Rotate( p, 0.5 + myTime * 0.07 );" + "\n" +
                "    BokehLayer( color, p + vec2( -60.0 * myTime + 55.0, 55.0 ), 3.0 * vec3( 0.4, 0.3, 0.2 ) );" + "\n" +
                "    Rotate( p, 0.9 - myTime * 0.03 );" + "\n" +
                "    BokehLayer( color, p + vec2( -25.0 * myTime + 77.0, 77.0 ), 3.0 * vec3( 0.4, 0.2, 0.1 ) );    " + "\n" +
                "    Rotate( p, 0.0 + myTime * 0.05 );" + "\n" +
                "    BokehLayer( color, p + vec2( -15.0 * myTime + 99.0, 99.0 ), 3.0 * vec3( 0.2, 0.0, 0.4 ) );     " + "\n" +
                "" + "\n" +
                "gl_FragColor = mix(texture2D(inputImageTexture, textureCoordinate), vec4( color, 1.0 ), 0.5);" + "\n" +
                "}"

    }

}
