package com.priralio.pixeljig.scene.controller

/**
 * Receives all controllers together as one list.
 */
interface ControllerCallback {
    fun onControllersReceived(controller: List<Controller>)
}
