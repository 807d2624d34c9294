// Stand-in for Toro 3's ExoPlayer extension (not served): drives a real ExoPlayer (2.19) for one
// ToroPlayer, showing it in the item's PlayerView.
package im.ene.toro.exoplayer

import android.net.Uri
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import im.ene.toro.ToroPlayer
import im.ene.toro.media.PlaybackInfo
import im.ene.toro.widget.Container

/**
 * Builds one ExoPlayer on the first initialize call, attaches it to the item's PlayerView and
 * passes its buffering, ended and playing changes to the registered listeners; release detaches
 * and drops it, so the next initialize builds a new one.
 */
class ExoPlayerViewHelper(private val toroPlayer: ToroPlayer, private val uri: Uri) {
    private val listeners = mutableSetOf<ToroPlayer.EventListener>()
    var player: ExoPlayer? = null
        private set

    private val playerListener = object : Player.Listener {
        override fun onRenderedFirstFrame() = listeners.forEach { it.onFirstFrameRendered() }
        override fun onPlaybackStateChanged(state: Int) = when (state) {
            Player.STATE_BUFFERING -> listeners.forEach { it.onBuffering() }
            Player.STATE_ENDED -> listeners.forEach { it.onCompleted() }
            else -> Unit
        }
        override fun onIsPlayingChanged(isPlaying: Boolean) =
            listeners.forEach { if (isPlaying) it.onPlaying() else it.onPaused() }
    }

    val isPlaying: Boolean
        get() = player?.playWhenReady == true

    val latestPlaybackInfo: PlaybackInfo
        get() = player?.let { PlaybackInfo(it.currentMediaItemIndex, it.currentPosition) } ?: PlaybackInfo()

    fun addPlayerEventListener(listener: ToroPlayer.EventListener) {
        listeners += listener
    }

    fun removePlayerEventListener(listener: ToroPlayer.EventListener?) {
        listeners -= listener ?: return
    }

    fun initialize(container: Container, playbackInfo: PlaybackInfo) {
        val exoPlayer = player ?: ExoPlayer.Builder(container.context).build().also {
            it.addListener(playerListener)
            it.setMediaItem(MediaItem.fromUri(uri))
            player = it
        }
        if (playbackInfo.resumeWindow != -1) exoPlayer.seekTo(playbackInfo.resumeWindow, playbackInfo.resumePosition)
        (toroPlayer.getPlayerView() as PlayerView).player = exoPlayer
        exoPlayer.prepare()
    }

    fun play() {
        player?.playWhenReady = true
    }

    fun pause() {
        player?.playWhenReady = false
    }

    fun release() {
        (toroPlayer.getPlayerView() as PlayerView).player = null
        player?.release()
        player = null
    }
}
