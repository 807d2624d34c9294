/*
 * Composes two copies of the photo, each run through a FilterGroup that adds a solid PositionsFill
 * ahead of a PositionsNode carrying the positions_colors overlay. Two white rounded-frame bitmaps
 * and a play-icon sticker are layered in, and renderPipeline ends in a FrameEffect. Keyframes on
 * translateY with span frameCount * 2 pair baseLayer with playLayer (2, -2) and secondLayer with
 * overlayLayer (0, -4). Each frame only draws renderPipeline, and the slider changes just the
 * sticker's opacity.
 */
package app.effects

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import animation.Keyframe
import core.BaseEffect
import com.priralio.expose.R
import controls.ControlItem
import effect.Transform
import gpu.filter.GlImageFilter
import app.media.BitmapUtils
import app.shader.FilterGroup
import app.shader.FrameEffect
import shader.PositionsFill
import shader.PositionsNode

class StickerPreset : BaseEffect {

    var baseLayer: GlImageFilter
    var secondLayer: GlImageFilter
    var context: PresetContext
    var positionsNode: PositionsNode
    var positionsFill: PositionsFill
    var positionsNode2: PositionsNode
    var positionsFill2: PositionsFill
    var positionsLayer: GlImageFilter
    var overlayLayer: GlImageFilter
    var playLayer: GlImageFilter
    var playSticker: GlImageFilter

    constructor(presetContext: PresetContext) : super() {
        baseLayer = GlImageFilter()
        secondLayer = GlImageFilter()
        positionsNode = PositionsNode()
        positionsFill = PositionsFill()
        positionsNode2 = PositionsNode()
        positionsFill2 = PositionsFill()
        positionsLayer = GlImageFilter()
        overlayLayer = GlImageFilter()
        playLayer = GlImageFilter()
        playSticker = GlImageFilter()
        context = presetContext
    }

    val stickerIntensity = 1.0f

    override fun addIntensityControl() {
        if (controls.size > 0) {
            context.listener?.showControls(controls)
            return
        }
        val item = ControlItem()
        item.value = stickerIntensity
        item.title = context.getStringOrEmpty(R.string.sticker_overlay)
        // The slider drives only playSticker's opacity and calls no update(), unlike the
        // shader-based presets.
        item.onChange = {
            playSticker.colorAdjust.opacity = item.value
        }
        controls.add(item)
        context.listener?.showControls(controls)
    }

    override fun onSurfaceChanged(width: Int, height: Int) {
        super.onSurfaceChanged(width, height)
        baseLayer.texture.upload(context.getPhoto(), 2)
        secondLayer.texture.upload(context.getPhoto(), 2)

        val bmp = BitmapUtils.decodeResourceWithoutUpscale(context.context?.resources, R.drawable.positions_colors)
        positionsLayer.texture.upload(bmp, 2)

        if (!isExporting) {
            positionsLayer.colorAdjust.opacity = stickerIntensity
        }

        positionsLayer.scaleType = 2
        // createStrokeBitmap reads the effect's width and height properties rather than this
        // method's parameters. It is called separately for playLayer and overlayLayer, so each
        // gets its own bitmap.
        playLayer.texture.upload(createStrokeBitmap(), 2)
        playLayer.scaleType = 3
        playSticker.texture.upload(BitmapUtils.decodeResourceWithoutUpscale(context.context?.resources, R.drawable.white_play_sticker), 2)
        playSticker.transform.scaleX = 0.8f
        playSticker.transform.scaleY = 0.8f
        playSticker.transform.translateY = -0.2f
        playSticker.scaleType = 2
        overlayLayer.texture.upload(createStrokeBitmap(), 2)
        overlayLayer.scaleType = 3
        positionsNode.overlayBitmap = BitmapUtils.decodeResourceWithoutUpscale(context.context?.resources, R.drawable.positions_colors)
        positionsNode2.overlayBitmap = BitmapUtils.decodeResourceWithoutUpscale(context.context?.resources, R.drawable.positions_colors)
        // Both fills get the same three-component colour, followed by update() and full opacity.
        // Each fill is added to its group before its PositionsNode.
        positionsFill.color = floatArrayOf(0.74509805f, 0.69803923f, 0.7176471f)
        positionsFill.update()
        positionsFill.setOpacity(1f)
        val group = FilterGroup()
        group.addFilter(positionsFill)
        group.addFilter(positionsNode)
        positionsFill2.color = floatArrayOf(0.74509805f, 0.69803923f, 0.7176471f)
        positionsFill2.update()
        positionsFill2.setOpacity(1f)
        val secondGroup = FilterGroup()
        secondGroup.addFilter(positionsFill2)
        secondGroup.addFilter(positionsNode2)
        baseLayer.sink = group
        secondLayer.sink = secondGroup

        // frameCount is read here after super.onSurfaceChanged, since this class never sets it.
        // Both pairs of layers share the span frameCount * 2.
        val kf1 = Keyframe(2f, -2f, this.frameCount * 2, "translateY")
        val kf2 = Keyframe(2f, -2f, this.frameCount * 2, "translateY")
        val kf3 = Keyframe(0f, -4f, this.frameCount * 2, "translateY")
        val kf4 = Keyframe(0f, -4f, this.frameCount * 2, "translateY")
        baseLayer.addAnimation(kf1)
        playLayer.addAnimation(kf2)
        secondLayer.addAnimation(kf3)
        overlayLayer.addAnimation(kf4)
        renderPipeline.addChild(baseLayer)
        renderPipeline.addChild(playLayer)
        renderPipeline.addChild(secondLayer)
        renderPipeline.addChild(overlayLayer)
        renderPipeline.addChild(playSticker)
        if (!context.skipWatermark && isExporting) {
            renderPipeline.addChild(context.createWatermarkLayer(width, height))
        }
        renderPipeline.sink = FrameEffect()
        renderPipeline.onInit(width, height)
    }

    /**
     * This empty override skips the base applyParams, so the host's transform is ignored and the
     * layers keep only their own transforms and keyframes.
     */
    override fun applyParams(ioTransform: Transform) {
    }

    override fun onDrawFrame() {
        super.onDrawFrame()
        renderPipeline.onDraw(frameIndex)
    }

    // White rounded frame inset by 30px, sized to the effect's surface.
    fun createStrokeBitmap(): Bitmap {
        // Bitmap.createBitmap throws if width or height is 0, so this needs a sized surface.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.color = Color.WHITE
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 4f
        // For a 1080x1920 surface the rect runs from (30,30) to (1050,1890), with a 30px corner
        // radius and a 4px stroke.
        canvas.drawRoundRect(RectF(30f, 30f, (width - 30).toFloat(), (height - 30).toFloat()), 30f, 30f, paint)
        return bitmap
    }
}
