/*
 * Runs the photo through a ChromaticGlitchFilter that is the sink of renderPipeline, with its time
 * following frameIndex. The scanlines slider ranges from 0 to 0.2 and starts at 0.1. The same 0.1
 * is applied to the filter during preview, so what the slider shows matches the filter.
 */
package app.effects

import core.BaseEffect
import com.priralio.expose.R
import controls.ControlItem
import gpu.filter.GlImageFilter
import app.shader.ChromaticGlitchFilter

class ScanlinesPreset : BaseEffect {

    var context: PresetContext
    var pipeline: GlImageFilter
    var scanlineNode: ChromaticGlitchFilter

    val intensity = 0.1f

    constructor(presetContext: PresetContext) : super() {
        pipeline = GlImageFilter()
        scanlineNode = ChromaticGlitchFilter()
        context = presetContext
    }

    override fun addIntensityControl() {
        if (controls.size > 0) {
            context.listener?.showControls(controls)
            return
        }
        val item = ControlItem()
        item.value = intensity
        item.min = 0.0f
        item.max = 0.2f
        item.title = context.getStringOrEmpty(R.string.scanlines)
        item.onChange = {
            scanlineNode.intensity = item.value
            scanlineNode.update()
        }
        controls.add(item)
        context.listener?.showControls(controls)
    }

    override fun onSurfaceChanged(width: Int, height: Int) {
        super.onSurfaceChanged(width, height)
        // Time starts at 1 before any frame is drawn; onDrawFrame overwrites it with frameIndex.
        scanlineNode.time = 1f

        pipeline.onInit(width, height)
        pipeline.setBitmap(context.getPhoto())
        renderPipeline.addChild(pipeline)

        if (!context.skipWatermark && isExporting)
            renderPipeline.addChild(context.createWatermarkLayer(width, height))

        // In preview the filter starts at 0.1 to match the slider, while during export this step
        // is skipped and the filter keeps its current intensity.
        if (!isExporting) {
            scanlineNode.intensity = intensity
        }
        renderPipeline.sink = scanlineNode
        renderPipeline.onInit(width, height)
    }

    override fun onDrawFrame() {
        super.onDrawFrame()
        scanlineNode.time = frameIndex.toFloat()
        scanlineNode.update()
        renderPipeline.onDraw(frameIndex)
    }
}
