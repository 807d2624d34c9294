// Stand-in for Toro 3 (not served): a RecyclerView that hands its visible ToroPlayer items their
// players: each one that wants to play is initialised, the selector's choice plays, the others
// pause, and an item that leaves the screen is released.
package im.ene.toro.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import im.ene.toro.PlayerSelector
import im.ene.toro.ToroPlayer
import im.ene.toro.media.PlaybackInfo

class Container @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    var playerSelector: PlayerSelector = object : PlayerSelector {
        override fun select(container: Container, items: List<ToroPlayer>) = items.take(1)
    }

    /** The players that are initialised, in the order they were handed out. */
    val activePlayers = LinkedHashSet<ToroPlayer>()

    init {
        addOnChildAttachStateChangeListener(object : OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                post { dispatchPlayers() }
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                val player = getChildViewHolder(view) as? ToroPlayer ?: return
                if (activePlayers.remove(player)) {
                    player.pause()
                    player.release()
                }
            }
        })
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == SCROLL_STATE_IDLE) dispatchPlayers()
    }

    fun dispatchPlayers() {
        val candidates = (0 until childCount)
            .mapNotNull { getChildViewHolder(getChildAt(it)) as? ToroPlayer }
            .filter { it.wantsToPlay() }
            .sortedBy { it.getPlayerOrder() }
        for (player in candidates) {
            if (activePlayers.add(player)) player.initialize(this, PlaybackInfo())
        }
        val chosen = playerSelector.select(this, candidates)
        for (player in activePlayers) {
            if (player in chosen) player.play() else player.pause()
        }
    }
}
