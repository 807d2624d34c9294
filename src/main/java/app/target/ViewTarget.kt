/*
 * A Target that is also tied to a particular Android View type.
 */
package app.target

import android.view.View

interface ViewTarget<T : View> : Target {
    val view: T
}
