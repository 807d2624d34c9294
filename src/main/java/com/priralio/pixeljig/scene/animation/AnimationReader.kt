package com.priralio.pixeljig.scene.animation

import com.priralio.pixeljig.scene.view.GPUView

class AnimationReader {

    private val animations = mutableListOf<Animation>()
    internal var target: GPUView? = null

    /**
     * Every animation is stepped with the same frame. Properties not listed below are ignored.
     * With no target, values are still computed but applied nowhere.
     */
    fun stepAnimations(atFrame: Int) {
        animations.forEach { anim ->
            val value = anim.step(atFrame)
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

    fun addAnimation(animation: Animation) {
        animations.add(animation)
    }

    fun clearAnimation() {
        animations.clear()
    }

}
