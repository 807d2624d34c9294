// Stand-in for the Purchasely SDK (io.purchasely:core, not served; a billing service). Its paywall
// is a plain view with a close control and no way to pay: nothing here grants premium.
package io.purchasely.ext

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

class PLYPresentationViewProperties(
    val placementId: String? = null,
    val onPresentationClose: (() -> Unit)? = null,
)

object Purchasely {
    /** The views of the paywalls that are open; close() empties it. */
    val presentations = mutableListOf<View>()

    fun presentationView(context: Context, properties: PLYPresentationViewProperties): View? {
        val paywall = FrameLayout(context)
        paywall.addView(TextView(context).apply { text = properties.placementId })
        paywall.addView(Button(context).apply {
            text = "Close"
            setOnClickListener { properties.onPresentationClose?.invoke() }
        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.END))
        presentations += paywall
        return paywall
    }

    fun close() {
        presentations.clear()
    }
}
