/*
 * Animates the photo through an RGB-split shader. onSurfaceChanged loads the photo into a
 * GlImageFilter and adds it to the inherited renderPipeline, along with a watermark layer only
 * when exporting and skipWatermark is off. It then makes fadeNode the sink of that pipeline. Each
 * onDrawFrame passes the current frameIndex to fadeNode as its time before drawing, and the
 * intensity slider writes straight into fadeNode.
 */
package app.effects

import core.BaseEffect
import com.priralio.expose.R
import controls.ControlItem
import gpu.filter.GlImageFilter
import app.shader.RgbSplitFilter

class FadePreset(presetContext: PresetContext) : BaseEffect() {

    var context: PresetContext = presetContext
    var pipeline = GlImageFilter()
    var fadeNode = RgbSplitFilter()

    override fun addIntensityControl() {
        // Controls persist between calls, so a later call shows the existing slider again instead
        // of adding a duplicate; a first call builds one slider that starts at 0 and runs up to
        // 0.3.
        if (controls.size > 0) {
            context.listener?.showControls(controls)
            return
        }
        val controlItem = ControlItem().apply {
            value = 0.0f
            min = 0.0f
            max = 0.3f
            title = context.getStringOrEmpty(R.string.intensity)
            onChange = {
                fadeNode.intensity = value
                fadeNode.update()
            }
        }
        controls.add(controlItem)
        context.listener?.showControls(controls)
    }

    override fun onSurfaceChanged(width: Int, height: Int) {
        super.onSurfaceChanged(width, height)
        fadeNode.time = 1f

        pipeline.onInit(width, height)
        pipeline.setBitmap(context.getPhoto())
        renderPipeline.addChild(pipeline)

        if (!context.skipWatermark && isExporting) {
            val watermarkLayer = context.createWatermarkLayer(width, height)
            renderPipeline.addChild(watermarkLayer)
        }

        renderPipeline.sink = fadeNode
        renderPipeline.onInit(width, height)
    }

    override fun onDrawFrame() {
        super.onDrawFrame()
        fadeNode.time = frameIndex.toFloat()
        fadeNode.update()
        renderPipeline.onDraw(frameIndex)
    }
}
