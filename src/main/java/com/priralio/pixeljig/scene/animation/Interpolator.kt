/*
 * Maps a frame position to a value; for example, Linear with fromVal 0, change 10 and frame 5 of
 * 10 gives 5.
 */
package com.priralio.pixeljig.scene.animation

enum class Interpolator {
    Linear {
        override fun interpolate(atFrame: Int, fromVal: Float, changeInValue: Float, maxIndex: Int) =
            fromVal + changeInValue * atFrame / maxIndex
    };

    abstract fun interpolate(atFrame: Int, fromVal: Float, changeInValue: Float, maxIndex: Int): Float
}
