package animation

import com.priralio.pixeljig.scene.animation.Interpolator

/**
 * Caches the change between start and end values in current. After changing start or end, set
 * current too, or steps keep using the old difference.
 */
class Keyframe(
    var start: Float,
    var end: Float,
    val duration: Int,
    var property: String
) {

    var elapsed = 0
    var easing = Interpolator.Linear
    var current: Float = end - start

    /**
     * Back to the first frame.
     */
    fun reset() {
        elapsed = 0
    }
}
