/*
 * Receives a drawable in one of three states: placeholder, error or result.
 */
package app.target

import android.graphics.drawable.Drawable

interface Target {
    fun showPlaceholder(drawable: Drawable)

    fun showError(drawable: Drawable)

    fun showResult(drawable: Drawable)
}
