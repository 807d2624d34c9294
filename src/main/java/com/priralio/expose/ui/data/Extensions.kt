package com.priralio.expose.ui.data

import controls.ControlItem as Controller

/**
 * Always starts unselected and wraps this same Controller instance.
 */
fun Controller.toAugmentedController(): AugmentedController {
    return AugmentedController(selected = false, controller = this)
}
