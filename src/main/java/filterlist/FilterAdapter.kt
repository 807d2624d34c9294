package filterlist

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.priralio.expose.R
import com.priralio.expose.ui.customView.CustomPlayerView
import im.ene.toro.ToroPlayer
import im.ene.toro.ToroUtil
import im.ene.toro.exoplayer.ExoPlayerViewHelper
import im.ene.toro.media.PlaybackInfo
import im.ene.toro.widget.Container
import app.filter.FilterItem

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
        // The URI is only stored here. initialize() reads it later and does nothing while it is null.
        viewHolder.mediaUri = Uri.parse(data.uri)
        viewHolder.titleView.text = data.name
        Glide.with(context)
            .load(Uri.parse(data.previewURI))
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

    inner class PlayerViewHolder(view: View) : RecyclerView.ViewHolder(view), ToroPlayer {
        var mediaUri: Uri? = null
        var controller: ExoPlayerViewHelper? = null

        var playerView: CustomPlayerView = view.findViewById(R.id.custom_player)
        var titleView: TextView = view.findViewById(R.id.textview_title)

        override fun isPlaying(): Boolean {
            // This is false while there is no controller or the controller has no player.
            return controller != null && controller!!.isPlaying
        }

        /**
         * When there is no controller, an empty PlaybackInfo comes back.
         */
        override fun getCurrentPlaybackInfo(): PlaybackInfo {
            return controller?.latestPlaybackInfo ?: PlaybackInfo()
        }

        override fun getPlayerView(): View {
            return playerView.playerView
        }

        /**
         * This is kept as one instance so release() can remove the same listener it added. The
         * first rendered frame hides the thumbnail, and release() shows it again.
         */
        val eventListener: ToroPlayer.EventListener = object : ToroPlayer.EventListener {
            override fun onFirstFrameRendered() {
                playerView.thumbnail.visibility = View.GONE
            }

            override fun onBuffering() {}
            override fun onPlaying() {}
            override fun onPaused() {}
            override fun onCompleted() {}
        }

        /**
         * The controller is built once and reused until release() sets it to null. Later calls
         * only reapply the container and the playback state. Without a media URI nothing happens.
         */
        override fun initialize(container: Container, playbackInfo: PlaybackInfo) {
            mediaUri?.let {
                if (controller == null) {
                    controller = ExoPlayerViewHelper(this, it)
                    controller!!.addPlayerEventListener(eventListener)
                }
                controller!!.initialize(container, playbackInfo)
            }
        }

        override fun wantsToPlay(): Boolean {
            // The holder counts as true at 0.2 or above.
            return ToroUtil.visibleAreaOffset(this, itemView.parent) >= 0.2
        }

        override fun getPlayerOrder(): Int {
            // This can be RecyclerView.NO_POSITION (-1) when the holder is not bound to an adapter
            // position.
            return adapterPosition
        }

        override fun play() {
            // Without a controller, play() does nothing.
            controller?.play()
        }

        override fun pause() {
            controller?.pause()
        }

        override fun release() {
            if (controller != null) {
                controller!!.removePlayerEventListener(eventListener)
                controller!!.release()
                controller = null
            }
            // This runs even without a controller, so a recycled holder always starts with its
            // thumbnail showing.
            playerView.thumbnail.visibility = View.VISIBLE
        }
    }
}
