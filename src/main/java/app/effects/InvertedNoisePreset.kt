/*
 * Distorts the photo with NoiseDisplaceFilter, which is the sink of renderPipeline and takes the
 * rgbnoise drawable as its overlay bitmap. The filter's time starts at 1 and then follows
 * frameIndex on every frame. The intensity slider is built once and reused on later calls, and it
 * drives the filter inversely.
 */
package app.effects

import android.graphics.BitmapFactory
import core.BaseEffect
import com.priralio.expose.R
import controls.ControlItem
import gpu.filter.GlImageFilter
import app.shader.NoiseDisplaceFilter

class InvertedNoisePreset : BaseEffect {

    var context: PresetContext
    var pipeline: GlImageFilter
    var noiseNode: NoiseDisplaceFilter

    constructor(presetContext: PresetContext) : super() {
        pipeline = GlImageFilter()
        noiseNode = NoiseDisplaceFilter()
        context = presetContext
    }

    override fun addIntensityControl() {
        if (controls.size > 0) {
            context.listener?.showControls(controls)
            return
        }
        val item = ControlItem()
        item.value = 0f
        item.title = context.getStringOrEmpty(R.string.intensity)
        // The slider is inverted: a value of 0 gives the filter intensity 1.0, and 0.25 gives
        // 0.75. No min or max is set here, so the range is whatever ControlItem holds by default.
        item.onChange = {
            noiseNode.intensity = 1.0f - item.value
            noiseNode.update()
        }
        controls.add(item)
        context.listener?.showControls(controls)
    }

    override fun onSurfaceChanged(width: Int, height: Int) {
        super.onSurfaceChanged(width, height)
        noiseNode.time = 1f
        val res = context.context?.resources
        // inScaled = false decodes the noise texture at its stored pixel size instead of scaling
        // it by screen density.
        val noiseBmp = BitmapFactory.decodeResource(res, R.drawable.rgbnoise, BitmapFactory.Options().apply {
            inScaled = false
        })
        noiseNode.overlayBitmap = noiseBmp

        pipeline.onInit(width, height)
        pipeline.setBitmap(context.getPhoto())
        renderPipeline.addChild(pipeline)

        // The watermark is attached only during export when it isn't skipped, so previews never
        // carry it.
        if (!context.skipWatermark && isExporting)
            renderPipeline.addChild(context.createWatermarkLayer(width, height))

        renderPipeline.sink = noiseNode
        renderPipeline.onInit(width, height)
    }

    override fun onDrawFrame() {
        super.onDrawFrame()
        noiseNode.time = frameIndex.toFloat()
        noiseNode.update()
        renderPipeline.onDraw(frameIndex)
    }
}
