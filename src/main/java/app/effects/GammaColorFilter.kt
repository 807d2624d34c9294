/*
 * Renders one source bitmap, the foreground when useAltSource is true and the photo otherwise,
 * through a GammaFilter sink. A watermark child is added only when exporting and skipWatermark is
 * false. buildControls creates three sliders once; each writes a GammaFilter field, and the gamma
 * and colour sliders also queue their update with runOnDraw. onInit wires the pipeline and queues
 * the updates. onDraw then feeds the frame index into time and uploads before drawing.
 */
package app.effects

import app.shader.GammaFilter
import com.priralio.expose.R
import gpu.filter.GlImageFilter
import core.BaseEffect
import controls.ControlItem

class GammaColorFilter(var presetContext: PresetContext, private var useAltSource:Boolean): BaseEffect(){
    private var sourceLayer: GlImageFilter = GlImageFilter()
    private var gammaRenderer: GammaFilter = GammaFilter()

    private var defaultGamma = 2f
    private var defaultColor = 1f
    private val defaultIntensity = 0.8f

    override fun buildControls() {
        // A non-empty list means the sliders already exist, so the same items are shown again
        // instead of duplicates being added.
        if(controls.size>0){
            presetContext.listener?.showControls(controls)
            return
        }
        // This slider sets strength, starting from defaultIntensity (0.8), the strength set outside
        // export. Strength is assigned without a queued update.
        controls.add(ControlItem().apply {
            value = defaultIntensity
            label = presetContext.getStringOrEmpty(R.string.intensity)
            onChange = {
                gammaRenderer.apply {
                    strength = value
                }
            }
        })
        // defaultGamma serves as both the start and the minimum, so this slider spans 2 to 4 and
        // starts at its lower end.
        controls.add(ControlItem().apply {
            minValue = defaultGamma
            value = defaultGamma
            maxValue = 4f
            label = presetContext.getStringOrEmpty(R.string.gamma)
            onChange = {
                gammaRenderer.apply {
                    gamma = value
                    runOnDraw(Runnable { updateGamma() })
                }
            }
        })
        // No minimum or maximum is set for the colour slider here, unlike the gamma slider.
        controls.add(ControlItem().apply {
            value = defaultColor
            label = presetContext.getStringOrEmpty(R.string.color)
            onChange = {
                gammaRenderer.apply {
                    colorAmount = value
                    runOnDraw(Runnable { updateColor() })
                }
            }
        })
        presetContext.listener?.showControls(controls)
    }

    override fun onInit(width: Int, height: Int) {
        super.onInit(width, height)
        gammaRenderer.time = 1f
        // The source layer is initialised with the output size before it receives its bitmap.
        sourceLayer.apply {
            onInit(width, height)
            setBitmap(if (useAltSource) presetContext.foreground else presetContext.photo)
        }
        renderPipeline.addChild(sourceLayer)
        if (!presetContext.skipWatermark  && isExporting) {
            renderPipeline.addChild(presetContext.createWatermarkLayer(width, height))
        }
        // Outside export, gamma 2, colour 1 and strength 0.8 are applied here. The queues below
        // run the gamma and colour updates in every mode.
        if(!isExporting){
            gammaRenderer.apply {
                gamma = defaultGamma
                runOnDraw(Runnable { updateGamma() })
            }
            gammaRenderer.apply {
                colorAmount = defaultColor
                runOnDraw(Runnable { updateColor() })
            }
            gammaRenderer.apply {
                strength = defaultIntensity
            }
        }
        gammaRenderer.runOnDraw(Runnable { gammaRenderer.updateGamma() })
        gammaRenderer.runOnDraw(Runnable { gammaRenderer.updateColor() })
        // The first upload happens with time 1 before the pipeline is initialised. onDraw
        // uploads again each frame with the frame index.
        gammaRenderer.uploadBitmap()
        renderPipeline.sink = gammaRenderer
        renderPipeline.onInit(width, height)
    }

    /**
     * For example, frame 30 sets time to 30.0 and uploads it before the pipeline draws frame 30.
     */
    override fun onDraw() {
        super.onDraw()
        gammaRenderer.time = frameIndex.toFloat()
        gammaRenderer.uploadBitmap()
        renderPipeline.onDraw(frameIndex)
    }
}
