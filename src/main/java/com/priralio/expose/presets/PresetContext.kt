/*
 * Holds per-photo state shared by the presets. initCache loads the photo, segments it into a
 * blurred foreground mask, cuts out the foreground and decodes the watermark. Scenes then read the
 * photo, foreground, sizes and strings from it. initCache must return true before the lateinit
 * fields are read, and destroy releases the segmentation dispatcher.
 */
package com.priralio.expose.presets

import android.content.Context
import android.graphics.Bitmap

import com.priralio.expose.R
import segmentation.SegmentationDispatcher
import app.media.BitmapUtils
import com.priralio.pixeljig.annotation.GLThread
import com.priralio.pixeljig.imaging.VmgProc
import controls.ControlPanel
import com.priralio.pixeljig.scene.view.Image

class PresetContext {
    private lateinit var segmentationDispatcher: SegmentationDispatcher

    var controllerCallback: ControlPanel? = null

    /**
     * The clean photo
     */
    lateinit var photo: Bitmap
        private set

    /**
     * The photo with the background as alpha
     */
    lateinit var foreground: Bitmap
        private set

    private lateinit var foregroundMask: Bitmap

    var photoWidth: Int = 1
        private set

    var photoHeight: Int = 1
        private set

    var context: Context? = null
        private set

    var isUserPremium: Boolean = false

    private lateinit var watermarkBitmap: Bitmap

    /**
     * Returns false at the first null step and leaves later fields unset, so photoWidth and
     * photoHeight stay 1 unless every step succeeds.
     */
    fun initCache(photoUri: String, context: Context?): Boolean {
        this.context = context
        this.segmentationDispatcher = SegmentationDispatcher(context);

        // The photo is loaded with a 1080 by 1080 limit passed to the loader.
        val bm = VmgProc.loadPhotoFromGallery(context, photoUri, 1080, 1080);

        if (bm == null) {
            return false;
        }

        this.photo = bm

        // Segment the foreground from the background.
        val combined = segmentationDispatcher.segment(photo);

        if (combined == null) {
            return false;
        }

        VmgProc.blurBitmap(combined, context);

        foregroundMask = combined

        val maskedOut = VmgProc.maskOut(photo, foregroundMask, false);

        if (maskedOut == null) {
            return false;
        }

        foreground = maskedOut;

        photoWidth = photo.width;
        photoHeight = photo.height;

        watermarkBitmap = BitmapUtils.decodeResourceWithoutUpscale(context?.resources, R.drawable.watermark)

        return true
    }

    @GLThread
    fun getWatermark(viewportWidth: Int, viewportHeight: Int): Image {
        val watermark = Image()
        watermark.setBitmap(watermarkBitmap)

        watermark.scaleType = Image.ScaleType.FitWidth

        watermark.transform.scaleX = 0.4f
        watermark.transform.scaleY = 0.4f

        watermark.transform.translateX = 0.5f
        watermark.transform.translateY = -0.8f

        watermark.init(viewportWidth, viewportHeight)

        return watermark
    }

    fun destroy() {
        // This is only valid after initCache has set the dispatcher.
        segmentationDispatcher.destroy()
    }

    fun getString(id: Int): String {
        // Falls back to an empty string when no context is held.
        return context?.resources?.getString(id) ?: ""
    }
}
