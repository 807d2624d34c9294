package com.priralio.expose.ui.data

import controls.ControlItem

/**
 * Always starts unselected and wraps this same ControlItem instance.
 */
fun ControlItem.toAugmentedController(): AugmentedController {
    return AugmentedController(selected = false, controller = this)
}
