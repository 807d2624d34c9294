package com.priralio.expose.ui.data

import controls.ControlItem as Controller

/**
 * Pairs a Controller with a selection flag for the list. Both fields are var, so the wrapper can
 * be updated in place.
 */
data class AugmentedController(var selected: Boolean,
                               var controller: Controller
)
