/*
 * Animates a single image, the foreground if fgOnly is set and the photo otherwise, through a
 * BouncingColorFilter on the master view. init sets gamma, hue and glitch intensity, applies them,
 * and must complete before onDraw, which sets the filter time from the frame counter and reapplies
 * parameters every frame. buildControllers offers three controls that edit the same filter. Gamma
 * and hue changes are applied at once, while the intensity callback only sets its value.
 */
package com.priralio.expose.presets

import com.priralio.pixeljig.scene.SceneComposition
import controls.ControlItem
import com.priralio.pixeljig.scene.filter.BouncingColorFilter
import com.priralio.pixeljig.scene.view.Image

/**
Bouncing Color Filter
 */

class Neon3SceneComposition(private var presetContext: PresetContext, private var fgOnly: Boolean) : SceneComposition() {

    private var background: Image = Image()

    private var glitchFilter: BouncingColorFilter =
        BouncingColorFilter()

    private val defaultGamma = 2f
    private val defaultHue = 1f
    private val defaultIntensity = 0.8f

    override fun init(width: Int, height: Int) {
        super.init(width, height)

        glitchFilter.setTime(1f)

        background.init(width, height)

        val photo = if (fgOnly) presetContext.foreground else presetContext.photo
        background.setBitmap(photo)

        masterView.addChild(background)

        if (!presetContext.isUserPremium && inGenerationContext) {
            masterView.addChild(presetContext.getWatermark(width, height))
        }

        // Outside a generation context the defaults are written: gamma 2, hue 1 and intensity 0.8.
        if (!inGenerationContext) {
            glitchFilter.setGamma(defaultGamma)
            glitchFilter.setHue(defaultHue)
            glitchFilter.setGlitchIntensity(defaultIntensity)
        }

        glitchFilter.applyGamma()
        glitchFilter.applyHue()
        glitchFilter.applyParameters()

        masterView.filter = glitchFilter

        masterView.init(width, height)
    }

    override fun buildControllers() {
        // Once the list is built it is reused and sent again, so the controls are not duplicated.
        if (controllers.size > 0) {
            presetContext.controllerCallback?.onControllersReceived(controllers)
            return
        }

        val gammaController = ControlItem().apply {
            value = defaultGamma
            // Gamma's minimum equals its default, so the slider starts at the low end of its range
            // from 2 to 4.
            min = defaultGamma
            max = 4f
            name = presetContext.getString(com.priralio.expose.R.string.gamma)
            onControllerUpdated = {
                glitchFilter.setGamma(value)
                glitchFilter.applyGamma()
            }
        }

        val hueController = ControlItem().apply {
            value = defaultHue
            name = presetContext.getString(com.priralio.expose.R.string.color)
            onControllerUpdated = {
                glitchFilter.setHue(value)
                glitchFilter.applyHue()
            }
        }

        val intensityController = ControlItem().apply {
            value = defaultIntensity
            name = presetContext.getString(com.priralio.expose.R.string.intensity)
            onControllerUpdated = {
                glitchFilter.setGlitchIntensity(value)
            }
        }

        // The controls are sent in the order intensity, gamma, hue, not the order in which they
        // are built.
        controllers.add(intensityController)
        controllers.add(gammaController)
        controllers.add(hueController)
        presetContext.controllerCallback?.onControllersReceived(controllers)
    }

    override fun onDraw() {
        super.onDraw()
        glitchFilter.setTime(frameCounter.toFloat())
        glitchFilter.applyParameters()
        masterView.draw(frameCounter)
    }

}
