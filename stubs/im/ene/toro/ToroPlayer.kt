// Stand-in for Toro 3 (im.ene.toro3, not served): the player contract of a list item.
package im.ene.toro

import android.view.View
import im.ene.toro.media.PlaybackInfo
import im.ene.toro.widget.Container

interface ToroPlayer {
    fun getPlayerView(): View
    fun getCurrentPlaybackInfo(): PlaybackInfo
    fun initialize(container: Container, playbackInfo: PlaybackInfo)
    fun play()
    fun pause()
    fun isPlaying(): Boolean
    fun release()
    fun wantsToPlay(): Boolean
    fun getPlayerOrder(): Int

    interface EventListener {
        fun onFirstFrameRendered()
        fun onBuffering()
        fun onPlaying()
        fun onPaused()
        fun onCompleted()
    }
}
