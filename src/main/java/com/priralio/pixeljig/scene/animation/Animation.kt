package com.priralio.pixeljig.scene.animation

/**
 * Caches the change between start and end values. After changing fromVal or toVal, call
 * calcChangeInValue or steps keep using the old difference.
 */
class Animation(
    var fromVal: Float,
    var toVal: Float,
    private val duration: Int,
    var property: String,
    interp: String
) {

    var curValue = 0f
    var atFrame = 0
    var interp = interp
    /**
     * Throws IllegalArgumentException when interp is not an Interpolator name. Reassigning interp
     * later does not update this.
     */
    var interpolator = Interpolator.valueOf(interp)
    var changeInValue: Float = toVal - fromVal

    fun calcChangeInValue() {
        changeInValue = toVal - fromVal
    }

    // Frames past the midpoint run back towards the start value
    fun step(atFrame: Int): Float {
        // Mirrors frames around the midpoint. With duration 10, frames 4 and 6 both interpolate at
        // frame 4.
        this.atFrame = if (atFrame >= duration / 2f) {
            duration - atFrame
        }
        else {
            atFrame
        }

        curValue = interpolator.interpolate(this.atFrame, fromVal, changeInValue, duration)

        return curValue
    }


}
