// Stand-in for Toro 3 (not served): where a player stands (window and position).
package im.ene.toro.media

data class PlaybackInfo(var resumeWindow: Int = -1, var resumePosition: Long = 0L)
