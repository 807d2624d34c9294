package animation

/**
 * The keyframes a layer steps each frame, applied to target.
 */
class AnimationQueue(capacity: Int) {
    val keyframes = ArrayList<Keyframe>(capacity)
    var target: Any? = null
}
