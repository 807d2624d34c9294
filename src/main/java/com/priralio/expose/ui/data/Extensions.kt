package com.priralio.expose.ui.data

import com.priralio.pixeljig.scene.controller.Controller

/**
 * Always starts unselected and wraps this same Controller instance.
 */
fun Controller.toAugmentedController(): AugmentedController {
    return AugmentedController(selected = false, controller = this)
}
