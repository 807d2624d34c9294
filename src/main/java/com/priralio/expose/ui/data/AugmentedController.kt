package com.priralio.expose.ui.data

import controls.ControlItem

/**
 * Pairs a ControlItem with a selection flag for the list. Both fields are var, so the wrapper can
 * be updated in place.
 */
data class AugmentedController(var selected: Boolean,
                               var controller: ControlItem
)
