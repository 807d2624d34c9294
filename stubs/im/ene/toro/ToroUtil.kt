// Stand-in for Toro 3 (not served): visibility of a player inside its container.
package im.ene.toro

import android.graphics.Rect
import android.view.View
import android.view.ViewParent

object ToroUtil {
    /** The share (0..1) of the player view's area that is visible inside [parent]. */
    @JvmStatic
    fun visibleAreaOffset(player: ToroPlayer, parent: ViewParent?): Float {
        val view = player.getPlayerView()
        if (parent !is View || view.width == 0 || view.height == 0) return 0f
        val visible = Rect()
        if (!view.getGlobalVisibleRect(visible)) return 0f
        val parentRect = Rect()
        parent.getGlobalVisibleRect(parentRect)
        if (!visible.intersect(parentRect)) return 0f
        return visible.width() * visible.height() / (view.width * view.height).toFloat()
    }
}
