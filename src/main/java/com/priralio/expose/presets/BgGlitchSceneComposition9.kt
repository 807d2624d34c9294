/*
 * Draws the unfiltered foreground over a photo distorted by a LiquidifyFilter that uses a noise
 * texture, inside a masterView whose own filter only passes through. The animation length is fixed
 * at 180 frames before the base init runs. onDraw moves the filter's time to frameCounter every
 * frame. Two sliders set intensity and speed on that same filter, and each setter is followed by
 * applyParameters.
 */
package com.priralio.expose.presets

import com.priralio.expose.R
import com.priralio.expose.util.BitmapUtil
import com.priralio.pixeljig.scene.SceneComposition
import controls.ControlItem
import com.priralio.pixeljig.scene.filter.LiquidifyFilter
import com.priralio.pixeljig.scene.filter.PassThroughFilter
import com.priralio.pixeljig.scene.view.Image

class BgGlitchSceneComposition9(private var presetContext: PresetContext) : SceneComposition() {

    private var background: Image = Image()
    private var foreground: Image = Image()
    private var glitchFilter: LiquidifyFilter = LiquidifyFilter()
    private val defaultIntensity = 0.5f
    private val defaultSpeed = 1.0f

    override fun init(width: Int, height: Int) {
        // Assigned before super.init so that the 180-frame length is already in place while the
        // base initialisation runs.
        frameCount = 180

        super.init(width, height)

        glitchFilter.setTime(1.0f)
        glitchFilter.setNoiseTextureBitmap(BitmapUtil.decodeResourceWithoutUpscale(presetContext.context?.resources, R.drawable.rgbnoise))

        // Defaults are written only outside generation context; during generation the filter keeps
        // whatever intensity and speed it already held.
        if (!inGenerationContext) {
            glitchFilter.setGlitchIntensity(defaultIntensity)
            glitchFilter.setSpeed(defaultSpeed)
        }

        // The filter is set on the background child only, so the foreground image added after it
        // is drawn without distortion.
        background.setFilter(glitchFilter)
        background.setBitmap(presetContext.photo)
        foreground.setBitmap(presetContext.foreground)

        masterView.addChild(background)
        masterView.addChild(foreground)

        if (!presetContext.isUserPremium && inGenerationContext) {
            masterView.addChild(presetContext.getWatermark(width, height))
        }

        // The distortion is already applied per child, so masterView gets only a pass-through
        // filter.
        masterView.setFilter(PassThroughFilter())
        masterView.init(width, height)
    }

    override fun buildControllers() {
        if (!controllers.isEmpty()) {
            presetContext.controllerCallback?.onControllersReceived(controllers)
            return
        }

        val intensityController = ControlItem()
        intensityController.name = presetContext.getString(R.string.intensity)
        intensityController.value = defaultIntensity
        // Intensity ranges from 0.5 to 1.4 and starts at its minimum, 0.5; speed below ranges from
        // 1.0 to 2.0 and also starts at its minimum, 1.0.
        intensityController.min = 0.5f
        intensityController.max = 1.4f

        intensityController.setOnControllerUpdated {
            glitchFilter.setGlitchIntensity(intensityController.value)
            glitchFilter.applyParameters()
        }

        val speedController = ControlItem()
        speedController.name = presetContext.getString(R.string.speed)
        speedController.value = defaultSpeed
        speedController.min = 1.0f
        speedController.max = 2.0f

        // A speed change needs applyParameters, just like intensity, before the filter picks it
        // up.
        speedController.setOnControllerUpdated {
            glitchFilter.setSpeed(speedController.value)
            glitchFilter.applyParameters()
        }

        controllers.add(intensityController)
        controllers.add(speedController)

        presetContext.controllerCallback?.onControllersReceived(controllers)
    }

    override fun onDraw() {
        super.onDraw()
        // Time follows frameCounter and parameters are reapplied on every draw, so both the motion
        // and any slider change appear on the next frame.
        glitchFilter.setTime(frameCounter)
        glitchFilter.applyParameters()
        masterView.draw(frameCounter)
    }
}
