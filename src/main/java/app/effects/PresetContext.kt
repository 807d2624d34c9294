package app.effects

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import app.media.AppSession
import com.priralio.expose.R
import controls.ControlPanel
import gpu.filter.GlImageFilter
import mask.MaskProcessor
import mathutil.MathUtil
import segmentation.SegmentationDispatcher
import kotlin.math.min

/**
 * The context in which a preset operates.
 */
class PresetContext {
    /**
     * The android activity.
     */
    var context: Context? = null

    /**
     * Indicates that no watermark should be added.
     */
    var skipWatermark: Boolean = false

    /**
     * The user has premium, so no watermark is added.
     */
    var isPremium: Boolean
        get() = skipWatermark
        set(value) { skipWatermark = value }

    /**
     * Gets the height of the image.
     */
    var height = 1

    /**
     * Gets the width of the image.
     */
    var width = 1

    /**
     * Width over height of the image.
     */
    val aspectRatio: Float
        get() = width / height.toFloat()

    /**
     * The ratio the photo was cropped to, width over height.
     */
    var photoRatio = 1f

    /**
     * The photo to operate on.
     */
    lateinit var photo: Bitmap

    /**
     * Gets the foreground mask.
     */
    private lateinit var foregroundMask: Bitmap

    /**
     * Gets the foreground.
     */
    lateinit var foreground: Bitmap

    /**
     * The control panel to which controls are added.
     */
    var listener: ControlPanel? = null

    /**
     * The watermark to display after the background and foreground.
     */
    lateinit var watermarkBitmap: Bitmap

    /**
     * Segments images.
     */
    lateinit var segmentationDispatcher: SegmentationDispatcher

    /**
     * Attempts to create the preset.
     */
    fun prepare(
        image: String?,
        activity: Context?,
        ratio: Float,
        size: Int
    ): Boolean {
        // Context and ratio are stored before anything can fail, so a false return still leaves
        // them replaced.
        context = activity
        photoRatio = ratio
        segmentationDispatcher = SegmentationDispatcher(activity)
        // Any exception while decoding the Base64 string, or bytes BitmapFactory cannot read,
        // makes prepare return false before photo is set.
        val original = try {
            val bytes = Base64.decode(image, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (ex: Exception) {
            null
        } ?: return false
        try {
            photo = original
            // Scale so that the shorter side matches the requested size.
            val scale = size / min(photo.width, photo.height).toFloat()
            photo = Bitmap.createScaledBitmap(
                photo,
                MathUtil.round(photo.width * scale),
                MathUtil.round(photo.height * scale),
                true
            )
        } catch (ex: SecurityException) {
            return false
        }
        // blurMask runs before the null check, so it also receives null when segmentation
        // throws.
        val mask = try {
            segmentationDispatcher.segmenter.segment(photo)
        } catch (ex: Exception) {
            AppSession.crashReporter.recordException(ex)
            null
        }.also { MaskProcessor.blurMask(it, activity) } ?: return false
        foregroundMask = mask
        // width and height change only after the foreground is extracted, so an earlier return
        // keeps their previous values.
        foreground = MaskProcessor.extractForeground(photo, foregroundMask) ?: return false
        width = photo.width
        height = photo.height
        // inScaled = false keeps the watermark at its pixel size on every screen density.
        watermarkBitmap = BitmapFactory.decodeResource(
            activity?.resources,
            R.drawable.watermark,
            BitmapFactory.Options().apply { inScaled = false })
        return true
    }

    /**
     * Adds the watermark.
     */
    fun createWatermarkLayer(width: Int, height: Int): GlImageFilter {
        // The watermark is drawn at 0.3 scale with a fixed 0.6, -0.8 offset, whatever the surface
        // size.
        val layer = GlImageFilter().also {
            it.texture.load(watermarkBitmap, 2)
            it.scaleType = 1
            it.transform.scaleX = 0.3f
            it.transform.scaleY = 0.3f
            it.transform.translateX = 0.6f
            it.transform.translateY = -0.8f
        }
        layer.onInit(width, height)
        return layer
    }

    /**
     * Updates the subject mask.
     */
    fun updateForeground(mask: Bitmap) {
        // The mask is scaled to the photo's size, and a failed scale changes nothing. A failed
        // extraction keeps the new mask but the previous foreground.
        foregroundMask = MaskProcessor.scaleMask(mask, width, height) ?: return
        foreground = MaskProcessor.extractForeground(photo, foregroundMask) ?: return
    }

    @JvmName("photoOf")
    fun getPhoto() = photo
    @JvmName("foregroundOf")
    fun getForeground() = foreground
    fun maskBitmap() = foregroundMask

    /**
     * Gets a string from the resources or empty.
     */
    fun getStringOrEmpty(res: Int): String {
        // Returns "" while no context is set.
        return context?.resources?.getString(res) ?: ""
    }
}
