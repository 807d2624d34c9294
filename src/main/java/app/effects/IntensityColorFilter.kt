/*
 * Draws one source bitmap, the foreground when useAltSource is true and the photo otherwise,
 * through an IntensityFilter sink, plus a watermark child when exporting without skipWatermark.
 * Two sliders, intensity and colour, each start at 1.0. Each writes a field on adjustRenderer and
 * queues the matching update with runOnDraw. The sliders are created on the first buildControls
 * call and shown again on later calls. onInit must run before onDraw, which passes the frame index
 * through time on every frame.
 */
package app.effects

import app.shader.IntensityFilter
import com.priralio.expose.R
import gpu.filter.GlImageFilter
import core.BaseEffect
import controls.ControlItem

class IntensityColorFilter(var presetContext: PresetContext, private var useAltSource:Boolean): BaseEffect(){
    private var sourceLayer: GlImageFilter = GlImageFilter()
    private var adjustRenderer = IntensityFilter()

    private var defaultIntensity = 1.0f
    private var defaultColor = 1.0f

    override fun buildControls() {
        // Existing sliders are shown again as they are, so repeated calls never add a second set.
        if(controls.size>0){
            presetContext.listener?.showControls(controls)
            return
        }

        controls.add(ControlItem().apply {
            value = defaultIntensity
            label = presetContext.getStringOrEmpty(R.string.intensity)
            // The field is written immediately, but updateIntensity is only queued, so the change
            // applies when the renderer next runs its queue.
            onChange = {
                adjustRenderer.apply {
                    intensity = value
                    runOnDraw(Runnable { updateIntensity() })
                }
            }
        })
        controls.add(ControlItem().apply {
            value = defaultColor
            label = presetContext.getStringOrEmpty(R.string.color)
            onChange = {
                adjustRenderer.apply {
                    colorAmount = value
                    runOnDraw(Runnable { updateColor() })
                }
            }
        })
        presetContext.listener?.showControls(controls)
    }

    override fun onInit(width: Int, height: Int) {
        super.onInit(width, height)
        adjustRenderer.time = 1.0f
        // The layer is initialised at the output size before setBitmap gives it the chosen source.
        sourceLayer.apply {
            onInit(width, height)
            setBitmap(if (useAltSource) presetContext.foreground else presetContext.photo)
        }
        renderPipeline.addChild(sourceLayer)
        if (!presetContext.skipWatermark  && isExporting) {
            renderPipeline.addChild(presetContext.createWatermarkLayer(width, height))
        }
        // Outside export, the 1.0 defaults are written and queued here. The unconditional queues
        // below repeat both updates in every mode with whatever values the renderer holds.
        if(!isExporting){
            adjustRenderer.apply {
                intensity = defaultIntensity
                runOnDraw(Runnable { updateIntensity() })
            }
            adjustRenderer.apply {
                colorAmount = defaultColor
                runOnDraw(Runnable { updateColor() })
            }
        }
        adjustRenderer.runOnDraw(Runnable { adjustRenderer.updateIntensity() })
        adjustRenderer.runOnDraw(Runnable { adjustRenderer.updateColor() })
        // Here the adjusting renderer itself is the pipeline's sink; no FrameEffect is used.
        renderPipeline.sink = adjustRenderer
        renderPipeline.onInit(width, height)
    }

    override fun onDraw() {
        super.onDraw()
        // time carries the frame index each draw and is uploaded before the pipeline draws. The
        // 1.0 from onInit lasts only until the first frame.
        adjustRenderer.time = frameIndex.toFloat()
        adjustRenderer.uploadBitmap()
        renderPipeline.onDraw(frameIndex)
    }
}
