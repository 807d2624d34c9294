package com.priralio.pixeljig.scene.controller

import com.priralio.pixeljig.math.MathUtil

class Controller {
    /**
     * Reading this before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var onControllerUpdated: () -> Unit

    var name = "default"
    var min = 0f
    var max = 1f
    var value = 0f

    fun getNormalizedValue() = MathUtil.remap(min, max, 0f, 1f, value)

    /**
     * Takes a 0..1 input and stores it in the min..max range.
     */
    fun calcValue(value: Float) {
        this.value = MathUtil.remap(0f, 1f, min, max, value)
    }
}
