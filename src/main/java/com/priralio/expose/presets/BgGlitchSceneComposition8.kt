/*
 * Runs the photo, plus a watermark when one is added, through a HardPixelGlitchFilter set on the
 * whole masterView. onDraw sets the filter's time to frameCounter and reapplies its parameters
 * every frame. init writes the default frequency and amplitude only outside generation context,
 * but always applies them. Two sliders later update amplitude and frequency on the same filter
 * instance.
 */
package com.priralio.expose.presets

import com.priralio.pixeljig.scene.SceneComposition
import controls.ControlItem
import com.priralio.pixeljig.scene.filter.HardPixelGlitchFilter
import com.priralio.pixeljig.scene.view.Image

class BgGlitchSceneComposition8(private var presetContext: PresetContext) : SceneComposition() {
    private var background: Image = Image()
    private var glitchFilter: HardPixelGlitchFilter = HardPixelGlitchFilter()
    /**
     * These slider defaults are also written into the filter during init when not generating, so
     * each slider's start value matches what is rendered.
     */
    private val defaultAmplitude = 0.03f
    private val defaultFrequency = 3f

    override fun init(width: Int, height: Int) {
        super.init(width, height)

        glitchFilter.setTime(1.0f)

        background.setBitmap(presetContext.photo)
        masterView.addChild(background)

        // In generation context the setters are skipped, yet applyFrequency and applyParameters
        // still run with whatever values the filter already holds.
        if (!inGenerationContext) {
            glitchFilter.setFrequency(defaultFrequency)
            glitchFilter.setGlitchIntensity(defaultAmplitude)
        }
        glitchFilter.applyFrequency()
        glitchFilter.applyParameters()

        if (!presetContext.isUserPremium && inGenerationContext) {
            masterView.addChild(presetContext.getWatermark(width, height))
        }

        // Because the filter sits on masterView, the watermark child is glitched along with the
        // photo.
        masterView.setFilter(glitchFilter)
        masterView.init(width, height)
    }

    override fun buildControllers() {
        if (!controllers.isEmpty()) {
            presetContext.controllerCallback?.onControllersReceived(controllers)
            return
        }

        val glitchIntensityController = ControlItem()
        glitchIntensityController.value = defaultAmplitude
        glitchIntensityController.min = 0.01f
        glitchIntensityController.max = 0.1f
        glitchIntensityController.name = "Amplitude"

        // Amplitude goes through setGlitchIntensity, and each change is followed by
        // applyParameters so the next drawn frame uses it.
        glitchIntensityController.setOnControllerUpdated {
            glitchFilter.setGlitchIntensity(glitchIntensityController.value)
            glitchFilter.applyParameters()
        }

        val glitchFrequencyController = ControlItem()
        glitchFrequencyController.value = defaultFrequency
        glitchFrequencyController.min = 2f
        glitchFrequencyController.max = 4f
        glitchFrequencyController.name = "Frequency"

        // Frequency changes are pushed with applyFrequency rather than applyParameters; each
        // setter is paired with its matching apply call.
        glitchFrequencyController.setOnControllerUpdated {
            glitchFilter.setFrequency(glitchFrequencyController.value)
            glitchFilter.applyFrequency()
        }

        controllers.add(glitchIntensityController)
        controllers.add(glitchFrequencyController)

        presetContext.controllerCallback?.onControllersReceived(controllers)
    }

    override fun onDraw() {
        super.onDraw()
        glitchFilter.setTime(frameCounter)
        glitchFilter.applyParameters()
        masterView.draw(frameCounter)
    }
}
