/*
 * Draws the preset photo with a jitter filter over the master view, so a watermark, when added,
 * jitters with it, and offers one intensity slider. init wires the views and the filter,
 * buildControllers creates the slider once and reuses it afterward, and onDraw sets the filter
 * time from the frame counter before each draw.
 */
package com.priralio.expose.presets

import com.priralio.expose.R
import com.priralio.pixeljig.scene.SceneComposition
import controls.ControlItem
import com.priralio.pixeljig.scene.filter.JitterFilter
import com.priralio.pixeljig.scene.view.Image

class BgGlitchSceneComposition5(private var presetContext: PresetContext) : SceneComposition() {

    private var background = Image()

    private var glitchFilter = JitterFilter()

    private val defaultGlitchIntensity = 0.06f

    override fun init(width: Int, height: Int) {
        super.init(width, height)

        glitchFilter.time = 1.0f

        background.init(width, height)
        background.setBitmap(presetContext.photo)
        this.masterView.addChild(background)

        if(!presetContext.isUserPremium && inGenerationContext) {
            this.masterView.addChild(presetContext.getWatermark(width, height))
        }

        this.masterView.setFilter(glitchFilter)
        // Outside a generation context the filter starts at 0.06, the same value the slider starts
        // at in its 0 to 0.3 range; this happens after the filter is attached and before the
        // master view is initialised.
        if (!inGenerationContext) {
            glitchFilter.setGlitchIntensity(defaultGlitchIntensity)
        }
        this.masterView.init(width, height)
    }

    override fun buildControllers() {
        if (controllers.size > 0) {
            presetContext.controllerCallback?.onControllersReceived(controllers)
            return
        }

        val controller = ControlItem()
        controller.value = defaultGlitchIntensity
        controller.min = 0.0f
        controller.max = 0.3f
        controller.name = presetContext.getString(R.string.intensity)

        controller.setOnControllerUpdated {
            glitchFilter.setGlitchIntensity(controller.value)
            glitchFilter.applyParameters()
        }

        controllers.add(controller)
        presetContext.controllerCallback?.onControllersReceived(controllers)
    }

    override fun onDraw() {
        super.onDraw()

        glitchFilter.time = frameCounter
        glitchFilter.applyParameters()

        this.masterView.draw(frameCounter)
    }
}
