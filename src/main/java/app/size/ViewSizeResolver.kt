/*
 * A SizeResolver bound to a view, with a flag named subtractPadding.
 */
package app.size

import android.view.View

interface ViewSizeResolver<T : View> : SizeResolver {

    val view: T

    val subtractPadding: Boolean
}
