package filterlist

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ui.PlayerView
import com.priralio.expose.R
import com.priralio.expose.ui.customView.CustomPlayerView
import creator.PlayerCreator
import im.ene.toro.media.PlaybackInfo
import im.ene.toro.media.VolumeInfo
import im.ene.toro.widget.Container
import app.filter.FilterItem
import vf.e_2
import wf.l_2
import wf.m

/**
 * Binds FilterItem rows to inline video views. Every holder it creates is a PlayerViewHolder, and
 * onBindViewHolder depends on that.
 */
class FilterAdapter(
    var context: Context,
    var navigator: FilterNavigator
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemCount reads this list's size, so it must already hold the new items when RecyclerView
     * is told they changed.
     */
    var items = mutableListOf<FilterItem>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast can only succeed because onCreateViewHolder never returns another holder type.
        val viewHolder = holder as PlayerViewHolder
        // The listener holds the item from this bind, and each rebind replaces it.
        viewHolder.itemView.setOnClickListener(ItemClickListener(this, items[position]))

        val data = items[position]
        // The URI is only stored here. d() reads it later and does nothing while it is null.
        viewHolder.mediaUri = Uri.parse(data.mediaUri)
        viewHolder.titleView.text = data.title
        Glide.with(context)
            .load(Uri.parse(data.thumbnail))
            .placeholder(R.drawable.thumbnail_placeholder)
            .into(viewHolder.playerView.thumbnail)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Passing false leaves attaching the view to RecyclerView.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_composition, parent, false)
        return PlayerViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class PlayerViewHolder(view: View) : RecyclerView.ViewHolder(view), e_2 {
        var mediaUri: Uri? = null
        var controller: wf.f_2? = null

        var playerView: CustomPlayerView = view.findViewById(R.id.custom_player)
        var titleView: TextView = view.findViewById(R.id.textview_title)

        override fun isPlaying(): Boolean {
            // This is false while there is no controller or the controller has no player.
            return controller != null && controller!!.h.h != null && controller!!.h.h.i()
        }

        /**
         * When there is no controller, an empty PlaybackInfo comes back. Otherwise the fields of
         * a_4 are copied into a new PlaybackInfo after b() runs.
         */
        override fun c(): PlaybackInfo {
            return if (controller != null) {
                val playable = controller!!.h
                playable.b()
                val current = playable.a_4
                PlaybackInfo(current.a, current.b, current.c)
            } else {
                PlaybackInfo()
            }
        }

        override fun a(): View {
            return playerView.playerView
        }

        /**
         * This is kept as one instance so release() can remove the same listener it added. t()
         * hides the thumbnail, and release() shows it again.
         */
        val eventListener: e_2.b_2 = object : e_2.b_2 {
            override fun q() {}
            override fun t() {
                playerView.thumbnail.visibility = View.GONE
            }

            override fun onBuffering() {}
            override fun p() {}
            override fun s() {}
        }

        /**
         * The controller is built once and reused until release() sets it to null. Later calls
         * only reapply the container and the playback state.
         */
        override fun d(container: Container, playbackInfo: PlaybackInfo) {
            mediaUri?.let {
                if (controller == null) {
                    // Lazily build the shared default config before creating the player helper
                    val players = l_2.d(context)
                    // players.d is built only while it is null and then shared by every holder.
                    if (players.d == null) {
                        val baseContext = players.b
                        val control = g6.e_2()
                        val sourceBuilder = wf.g_2.a
                        val appContext = baseContext?.applicationContext
                        val meterBuilder = v7.l_2.a(appContext)
                        val meter = v7.l_2(meterBuilder.a, meterBuilder.b, meterBuilder.c, meterBuilder.d)
                        players.d = wf.b_2(appContext, wf.a(meter), control, sourceBuilder)
                    }
                    val playerCreator = PlayerCreator(context, players.d)
                    controller = wf.f_2(this, it, playerCreator)
                    val listeners = controller!!.a()
                    listeners.add(eventListener)
                }
                val helper = controller!!
                helper.c = container
                val playable = helper.h
                val current = playable.a_4
                current.a = playbackInfo.a
                current.b = playbackInfo.b
                val volume = playbackInfo.c
                // Volume is copied and pushed only when it differs from the stored one. It reaches
                // a player only if one exists.
                if (current.c != volume) {
                    val target = playable.a_4.c
                    target.a = volume.a
                    target.b = volume.b
                    val activePlayer = playable.h
                    if (activePlayer != null) {
                        l_2.c(activePlayer, target)
                    }
                }
                val player = playable.h
                if (player != null) {
                    // The stored volume is applied again whenever a player exists, even when it
                    // was unchanged.
                    l_2.c(player, playable.a_4.c)
                    val restored = playable.a_4
                    val window = restored.a
                    // -1 means no window to resume
                    if (window != -1) {
                        playable.h.g(window, restored.b)
                    }
                }
                if (helper.i != null) {
                    helper.h.b.add(helper.i)
                }
                // f and e are created lazily and kept, so release() can remove the same instances.
                if (helper.f == null) {
                    helper.f = e_2.a()
                }
                helper.h.d.add(helper.f)
                if (helper.e == null) {
                    helper.e = e_2.f_2()
                }
                helper.h.c.add(helper.e)
                val playback: wf.e_2 = helper.h
                val prepareSource = !helper.j
                // Registering only while m is null keeps one state listener. release() clears m so
                // the next d() registers again.
                if (playback.m == null) {
                    val stateListener = playback.a()
                    playback.m = stateListener
                    playback.b.add(stateListener)
                }
                if (prepareSource) {
                    playback.a()
                    val view = playback.j
                    if (view != null) {
                        val attached = view.player
                        val target = playback.h
                        if (attached !== target) {
                            playback.j.player = target
                        }
                    }
                }
                playback.o = null
                playback.n = false
                helper.h.d(helper.b.a() as PlayerView)
            }
        }

        override fun b(): Boolean {
            // The holder counts as true at 0.2 or above.
            return vf.f_2.b(this, itemView.parent) >= 0.2
        }

        override fun e(): Int {
            // This can be RecyclerView.NO_POSITION (-1) when the holder is not bound to an adapter
            // position.
            return adapterPosition
        }

        override fun play() {
            // Without a controller, play() does nothing.
            if (controller != null) {
                val playable = controller!!.h
                playable.a()
                val view = playable.j
                if (view != null) {
                    val target = playable.h
                    if (view.player !== target) {
                        playable.j.player = target
                    }
                }
                vf.f_2.a(playable.h, "Playable#play(): Player is null!")
                playable.h.n(true)
            }
        }

        override fun pause() {
            if (controller != null) {
                val player = controller!!.h.h
                // The player may already be gone, so pause() is a no-op then.
                player?.n(false)
            }
        }

        override fun release() {
            if (controller != null) {
                controller!!.d?.remove(eventListener)
                val helper = controller!!
                helper.a.removeCallbacksAndMessages(null)
                helper.c = null
                helper.h.d(null)
                if (helper.e == null) {
                    helper.e = e_2.f_2()
                }
                helper.h.c.remove(helper.e)
                if (helper.f == null) {
                    helper.f = e_2.a()
                }
                helper.h.d.remove(helper.f)
                helper.h.b.remove(helper.i)
                val playback: wf.e_2 = helper.h
                val stateListener = playback.m
                if (stateListener != null) {
                    playback.b.remove(stateListener)
                    playback.m = null
                }
                playback.d(null)
                if (playback.h != null) {
                    l_2.c(playback.h, VolumeInfo(false, 1.0f))
                    playback.h.M(true)
                    // l guards this detach so it runs at most once until it is set again.
                    if (playback.l) {
                        playback.h.h(playback.b)
                        playback.h.f.remove(playback.b)
                        playback.h.h.remove(playback.b)
                        playback.h.i.remove(playback.b)
                        val player = playback.h
                        if (player is m) {
                            player.B?.remove(playback.c)
                        }
                        playback.l = false
                    }
                    val creatorContext = playback.g.context
                    vf.f_2.a(creatorContext, "ExoCreator has no Context")
                    // Hand the player back to the shared pool
                    l_2.d(creatorContext).a(playback.g).a(playback.h)
                }
                // Clearing these and the controller makes the next d() build a fresh helper from
                // the pool.
                playback.h = null
                playback.i = null
                playback.k = false
                playback.o = null
                playback.n = false
                controller = null
            }
            // This runs even without a controller, so a recycled holder always starts with its
            // thumbnail showing.
            playerView.thumbnail.visibility = View.VISIBLE
        }
    }
}
