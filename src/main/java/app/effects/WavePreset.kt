package app.effects

import core.BaseEffect
import controls.ControlItem
import app.shader.DigitalGlitchFilter
import gpu.filter.GlImageFilter

class WavePreset(var presetContext: PresetContext) : BaseEffect() {
    var waveLayer = GlImageFilter()
    var waveEffect = DigitalGlitchFilter()

    val amplitudeDefault = 0.03f
    val frequencyDefault = 3.0f

    override fun buildControls() {
        if (controls.size > 0) {
            presetContext.listener?.setControls(controls)
            return
        }
        // create control for amplitude
        val amplitudeControl = ControlItem().apply {
            value = amplitudeDefault
            min = 0.01f
            max = 0.1f
            label = "Amplitude"
            onChange = {
                waveEffect.intensity = this@apply.value
                waveEffect.uploadBitmap()
            }
        }
        // create control for frequency
        val frequencyControl = ControlItem().apply {
            value = frequencyDefault
            min = 2.0f
            max = 4.0f
            label = "Frequency"
            onChange = {
                waveEffect.frequency = this@apply.value
                waveEffect.runOnDraw {
                    waveEffect.uploadFrequency()
                }
            }
        }

        controls.add(amplitudeControl)
        controls.add(frequencyControl)
        presetContext.listener?.setControls(controls)
    }

    override fun onSizeChanged(width: Int, height: Int) {
        super.onSizeChanged(width, height)

        waveEffect.time = 1.0f

        waveLayer.setBitmap(presetContext.getPhoto())

        renderPipeline.addChild(waveLayer)
        // Outside export the defaults (frequency 3.0, amplitude 0.03) are set here rather than
        // through the controls.
        if (!isExporting) {
            waveEffect.frequency = frequencyDefault
            waveEffect.runOnDraw {
                waveEffect.uploadFrequency()
            }

            waveEffect.intensity = amplitudeDefault
        }
        // This upload is queued in every case, so outside export uploadFrequency is queued twice.
        waveEffect.runOnDraw {
            waveEffect.uploadFrequency()
        }
        waveEffect.uploadBitmap()
        if (!presetContext.skipWatermark && isExporting) {
            renderPipeline.addChild(presetContext.createWatermarkLayer(width, height))
        }

        renderPipeline.sink = waveEffect
        renderPipeline.onInit(width, height)
    }

    override fun onUpdate() {
        super.onUpdate()
        // time starts at 1 during setup and then follows the frame number on every update.
        waveEffect.time = frameIndex.toFloat()
        waveEffect.uploadBitmap()

        renderPipeline.onDraw(frameIndex)
    }
}
