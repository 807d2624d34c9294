/*
 * Resolves a size for a view. It returns q_2.b's result at once when that is non-null; otherwise
 * it suspends and registers a pre-draw listener on the view's ViewTreeObserver. On each pre-draw
 * pass the listener asks q_2.b again, and once it gets a size it passes the observer and listener
 * to q_2.c and resumes the caller with that size. Cancellation also calls q_2.c with the same
 * listener.
 */
package app.size

import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.q_2
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class ViewSizeResolverImpl<T : View>(
    override val view: T,
    override val subtractPadding: Boolean,
) : ViewSizeResolver<T> {

    override suspend fun size(): Size {
        return q_2.b(this)
                ?: suspendCancellableCoroutine { cont ->
                    val viewTreeObserver = view.viewTreeObserver

                    val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {

                        var isResumed = false

                        override fun onPreDraw(): Boolean {
                            q_2.b(this@ViewSizeResolverImpl)?.let { size ->
                                q_2.c(this@ViewSizeResolverImpl, viewTreeObserver, this)

                                // Keeps the continuation from being resumed twice if onPreDraw
                                // runs again.
                                if (!isResumed) {
                                    isResumed = true
                                    cont.resume(size)
                                }
                            }
                            // Returning true lets every draw pass go ahead.
                            return true
                        }
                    }

                    viewTreeObserver.addOnPreDrawListener(preDrawListener)

                    cont.invokeOnCancellation { q_2.c(this@ViewSizeResolverImpl, viewTreeObserver, preDrawListener) }
                }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is ViewSizeResolverImpl<*>) return view == other.view && subtractPadding == other.subtractPadding
        return false
    }

    override fun hashCode(): Int {
        return 31 * view.hashCode() + subtractPadding.hashCode()
    }
}
