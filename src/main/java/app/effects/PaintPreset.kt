/*
 * Reveals the photo through an animated paint mask. maskLayer is built from the preset name and is
 * drawn separately every frame. Its texture id goes to two ChannelBlendFilters that serve as sinks
 * of the left and right background layers, which are white, black or paper. renderPipeline stacks
 * the photo, the right layer, the left layer and an optional watermark, and it ends in a
 * FrameEffect. frameCount is set to the sequence length when the surface changes.
 */
package app.effects

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import core.BaseEffect
import com.priralio.expose.R
import effect.Transform
import gpu.filter.BrightnessFilter
import gpu.filter.GlImageFilter
import app.shader.ChannelBlendFilter
import app.shader.FrameEffect
import java.io.IOException

class PaintPreset : BaseEffect {

    var context: PresetContext
    var presetName: String?
    var paintBackground: PaintBackground

    var baseLayer: GlImageFilter
    var sequenceLength: Int
    var maskLayer: BrightnessFilter
    var topMixer: ChannelBlendFilter
    var bottomMixer: ChannelBlendFilter
    var leftLayer: GlImageFilter
    var rightLayer: GlImageFilter

    @Throws(IOException::class)
    constructor(presetContext: PresetContext, presetName: String?, paintBackground: PaintBackground) : super() {
        context = presetContext
        this.presetName = presetName
        this.paintBackground = paintBackground
        baseLayer = GlImageFilter()
        // Only the name drip3 gets 300 frames; any other name, null included, gets 150.
        sequenceLength = if (this.presetName == "drip3") 300 else 150
        maskLayer = BrightnessFilter(context.context, this.presetName, false, "jpg")
        topMixer = ChannelBlendFilter(false, 1)
        bottomMixer = ChannelBlendFilter(true, 4)
        leftLayer = GlImageFilter()
        rightLayer = GlImageFilter()
    }

    override fun onSurfaceChanged(width: Int, height: Int) {
        super.onSurfaceChanged(width, height)
        frameCount = sequenceLength

        // Each branch gives the left and right layers their own bitmap. WHITE and BLACK fill a
        // surface-sized ARGB_8888 bitmap, while PAPER decodes retro_canvas twice at its stored
        // pixel size.
        when (paintBackground) {
            PaintBackground.WHITE -> {
                val whiteBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(whiteBmp)
                canvas.drawColor(Color.WHITE)
                leftLayer.texture.upload(whiteBmp, 2)
                val whiteBmp2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas2 = Canvas(whiteBmp2)
                canvas2.drawColor(Color.WHITE)
                rightLayer.texture.upload(whiteBmp2, 2)
            }
            PaintBackground.BLACK -> {
                val blackBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(blackBmp)
                canvas.drawColor(Color.BLACK)
                leftLayer.texture.upload(blackBmp, 2)
                val blackBmp2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas2 = Canvas(blackBmp2)
                canvas2.drawColor(Color.BLACK)
                rightLayer.texture.upload(blackBmp2, 2)
            }
            PaintBackground.PAPER -> {
                val res = context.context?.resources
                val paper = BitmapFactory.decodeResource(res, R.drawable.retro_canvas, BitmapFactory.Options().apply {
                    inScaled = false
                })
                leftLayer.texture.upload(paper, 2)
                val paper2 = BitmapFactory.decodeResource(res, R.drawable.retro_canvas, BitmapFactory.Options().apply {
                    inScaled = false
                })
                rightLayer.texture.upload(paper2, 2)
            }
        }

        // A photoRatio above 1 picks scaleType 1 and anything else picks 2, so 1.5 gives 1 and 1.0
        // gives 2. The mask's negated test yields the same mapping.
        leftLayer.scaleType = if (context.photoRatio > 1.0f) 1 else 2
        rightLayer.scaleType = if (context.photoRatio > 1f) 1 else 2
        maskLayer.scaleType = if (!(context.photoRatio > 1.0f)) 2 else 1

        maskLayer.onInit(width, height)
        val img = context.getPhoto()
        baseLayer.texture.upload(img, 2)
        // The id is read after maskLayer.onInit just above. Both mixers share that single mask
        // texture, with topMixer built as (false, 1) and bottomMixer as (true, 4).
        topMixer.overlayTextureId = maskLayer.textureId
        bottomMixer.overlayTextureId = maskLayer.textureId
        leftLayer.sink = topMixer
        rightLayer.sink = bottomMixer

        renderPipeline.addChild(baseLayer)
        renderPipeline.addChild(rightLayer)
        renderPipeline.addChild(leftLayer)

        if (!context.skipWatermark && isExporting)
            renderPipeline.addChild(context.createWatermarkLayer(width, height))

        renderPipeline.sink = FrameEffect()
        renderPipeline.onInit(width, height)
        maskLayer.transform.scaleX = 1.4f
        maskLayer.transform.scaleY = 1.4f
    }

    /**
     * The horizontal offset is zeroed before the transform reaches the photo layer, so only its
     * other parts, such as a vertical shift or scale, take effect. The caller's Transform object
     * is changed as well.
     */
    override fun applyParams(ioTransform: Transform) {
        ioTransform.translateX = 0.0f
        baseLayer.setTransform(ioTransform)
    }

    override fun onDrawFrame() {
        super.onDrawFrame()
        // The mask is not a child of renderPipeline, so it is advanced to frameIndex and drawn
        // here, ahead of the pipeline whose mixers hold its texture id.
        maskLayer.updateFrame(frameIndex)
        maskLayer.onDraw(frameIndex)
        renderPipeline.onDraw(frameIndex)
    }
}
