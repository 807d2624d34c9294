/*
 * Pairs a control item with a mutable selection flag, unselected by default.
 */
package app.filter

import controls.ControlItem

data class AugmentedController(
    var selected: Boolean = false,
    var controller: ControlItem,
)
