package gpu.filter

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import assets.AssetFiles
import gl.BitmapSlot

/**
 * A layer playing an mp4 asset from startMs on, at 30 frames a second: each draw loads the video
 * frame for its frame number into the texture.
 */
class VideoDecodeFilter(context: Context?, assetPath: String, private val startMs: Int) : GlImageFilter() {
    private val retriever = MediaMetadataRetriever()

    /**
     * Frames from startMs to the end of the video.
     */
    val frameCount: Int
    private val videoWidth: Int
    private val videoHeight: Int

    val oesTexture: BitmapSlot
        get() = texture

    init {
        val file = AssetFiles.getFile(context, assetPath, assetPath.replace("/", "_"))
        retriever.setDataSource(file.absolutePath)
        val frames = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT)?.toInt()
            ?: ((retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L) * FPS / 1000).toInt()
        frameCount = frames - startMs * FPS / 1000
        videoWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: 0
        videoHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: 0
    }

    /**
     * The texture starts with the first frame, or empty at the video's size.
     */
    override fun onInit(width: Int, height: Int) {
        texture.upload(frameAt(0) ?: Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888), 2)
        super.onInit(width, height)
    }

    override fun onDraw(frameTime: Int) {
        texture.load(frameAt(frameTime % frameCount))
        super.onDraw(frameTime)
    }

    private fun frameAt(frame: Int): Bitmap? =
        retriever.getFrameAtTime((startMs + frame * 1000L / FPS) * 1000L, MediaMetadataRetriever.OPTION_CLOSEST)

    companion object {
        const val FPS = 30
    }
}
