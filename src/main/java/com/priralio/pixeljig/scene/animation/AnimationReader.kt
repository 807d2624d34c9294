/*
 * Drives keyframe animations on one view: for each frame, every stored keyframe's eased value is
 * written into the matching transform or graphics property of target. Keyframes are added to and
 * cleared from one list, so all of them run together. Nothing is written while target is null, and
 * property names other than the six handled are skipped.
 */
package com.priralio.pixeljig.scene.animation

import animation.Keyframe
import com.priralio.pixeljig.scene.view.GPUView

class AnimationReader {

    private val animations = mutableListOf<Keyframe>()
    internal var target: GPUView? = null

    fun stepAnimations(atFrame: Int) {
        animations.forEach { anim ->
            // Frames past the midpoint run back towards the start value.
            anim.elapsed = if (atFrame >= anim.duration / 2f) anim.duration - atFrame else atFrame
            // With duration 10, frame 7 gives elapsed 3 and frame 4 stays 4, so the value is
            // symmetric around the midpoint.
            val value = anim.easing.interpolate(anim.elapsed, anim.start, anim.current, anim.duration)
            when (anim.property) {
                "translateX" -> {
                    target?.transform?.translateX = value
                }
                "translateY" -> {
                    target?.transform?.translateY = value
                }
                "scaleX" -> {
                    target?.transform?.scaleX = value
                }
                "scaleY" -> {
                    target?.transform?.scaleY = value
                }
                "rotation" -> {
                    target?.transform?.rotation = value
                }
                "opacity" -> {
                    target?.graphics?.opacity = value
                }
            }
        }
    }

    fun addAnimation(animation: Keyframe) {
        animations.add(animation)
    }

    fun clearAnimation() {
        animations.clear()
    }

}
