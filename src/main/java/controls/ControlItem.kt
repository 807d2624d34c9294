/*
 * Holds one slider's state: a name, a min..max range, the current value inside that range, a step
 * and an id, plus an update callback. Each alias property and setter reads or writes those same
 * backing fields, so a write through one alias shows through all the others.
 */
package controls

import mathutil.MathUtil

class ControlItem {
    /**
     * Reading this before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var onControllerUpdated: () -> Unit

    var name = "default"
    var min = 0f
    var max = 1f
    var value = 0f
    var step = 0f
    var id = 0

    var onChange: () -> Unit
        get() = onControllerUpdated
        set(value) { onControllerUpdated = value }
    var label: String
        get() = name
        set(value) { name = value }
    var title: String
        get() = name
        set(value) { name = value }
    var minValue: Float
        get() = min
        set(value) { min = value }
    var maxValue: Float
        get() = max
        set(value) { max = value }

    fun setLabelText(text: String) {
        name = text
    }

    /**
     * Java sees this as assignName, because the property name already produces a JVM
     * setName(String) and the two signatures would clash.
     */
    @JvmName("assignName")
    fun setName(text: String) {
        name = text
    }

    /**
     * Maps value from min..max back to 0..1, with the ranges in the reverse order of calcValue.
     */
    fun getNormalizedValue() = MathUtil.remap(min, max, 0f, 1f, value)

    /**
     * Takes a 0..1 input and stores it in the min..max range.
     */
    fun calcValue(value: Float) {
        this.value = MathUtil.remap(0f, 1f, min, max, value)
    }
}
