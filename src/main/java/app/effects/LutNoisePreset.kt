/*
 * Runs the photo through a LUT and a glitch-rectangle image through a time-driven noise
 * displacement, then stacks the foreground above both. onSizeChanged decodes the bitmaps and sets
 * each layer's sink before building renderPipeline. onUpdate sets the noise time to the frame
 * index and re-uploads the noise before drawing.
 */
package app.effects

import android.graphics.BitmapFactory
import app.media.BitmapUtils
import core.BaseEffect
import com.priralio.expose.R
import effect.Transform
import gpu.filter.GlImageFilter
import app.shader.FrameEffect
import app.shader.LutEffect
import app.shader.NoiseDisplaceFilter

class LutNoisePreset(var context: PresetContext) : BaseEffect() {
    var backLayer = GlImageFilter()
    var glitchLayer = GlImageFilter()
    var frontLayer = GlImageFilter()
    var noiseEffect = NoiseDisplaceFilter()
    var lutEffect = LutEffect()

    override fun onSizeChanged(width: Int, height: Int) {
        super.onSizeChanged(width, height)
        lutEffect.lutBitmap = BitmapFactory.decodeResource(context.context?.resources, R.drawable.cyberpunk_lut, BitmapFactory.Options().apply { inScaled = false })

        noiseEffect.time = 1f
        noiseEffect.overlayBitmap = BitmapFactory.decodeResource(context.context?.resources, R.drawable.rgbnoise, BitmapFactory.Options().apply { inScaled = false })

        backLayer.texture.load(context.getPhoto(), 2)
        glitchLayer.texture.load(BitmapUtils.decodeResourceWithoutUpscale(context.context?.resources, R.drawable.glitch_rect), 2)
        frontLayer.texture.load(context.getForeground(), 2)

        glitchLayer.scaleType = 1
        // Only glitchLayer passes through the displacement. backLayer gets the LUT, and frontLayer
        // draws with no sink.
        glitchLayer.sink = noiseEffect

        backLayer.sink = lutEffect

        // The order of the children is the stacking order: photo, then glitch rectangle, then
        // foreground on top.
        renderPipeline.addChild(backLayer)
        renderPipeline.addChild(glitchLayer)
        renderPipeline.addChild(frontLayer)

        if (!context.skipWatermark && isExporting) {
            renderPipeline.addChild(context.createWatermarkLayer(width, height))
        }
        renderPipeline.sink = FrameEffect()
        renderPipeline.onInit(width, height)
    }

    override fun onUpdate() {
        super.onUpdate()

        noiseEffect.time = frameIndex.toFloat()
        noiseEffect.uploadBitmap()
        renderPipeline.onDraw(frameIndex)
    }

    override fun onInit() {
        runOnDraw {
            buildAnimations()
            buildControls()
        }
    }

    /**
     * Only the glitch rectangle follows the transform; the photo and foreground stay where they
     * are.
     */
    override fun onTransform(transform: Transform) {
        glitchLayer.setTransform(transform)
    }
}
