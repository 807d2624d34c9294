/*
 * Every default method forwards its list unchanged to onControllersReceived, so an implementer
 * needs to override only that one.
 */
package controls

/**
 * Receives all controllers together as one list.
 */
interface ControlPanel {
    fun onControllersReceived(controller: List<ControlItem>)

    fun setControls(controls: List<ControlItem>) = onControllersReceived(controls)
    fun showControls(controls: List<ControlItem>) = onControllersReceived(controls)
    fun show(controls: List<ControlItem>) = onControllersReceived(controls)
}
