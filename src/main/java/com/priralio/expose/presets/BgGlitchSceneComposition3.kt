/*
 * Shows the preset photo under a second chromatic-aberration filter that covers the master view
 * and any watermark, with one intensity slider. Unlike the other presets, init sets no starting
 * intensity, so the filter keeps its own until the slider first changes. onDraw sets the filter
 * time to the frame counter and reapplies parameters before each draw.
 */
package com.priralio.expose.presets

import com.priralio.expose.R
import com.priralio.pixeljig.scene.SceneComposition
import controls.ControlItem
import com.priralio.pixeljig.scene.filter.ChromaticAberration2Filter
import com.priralio.pixeljig.scene.view.Image

class BgGlitchSceneComposition3(private var presetContext: PresetContext) : SceneComposition() {

    private var background = Image()

    private var glitchFilter = ChromaticAberration2Filter()

    override fun init(width: Int, height: Int) {
        super.init(width, height)

        // This time value holds only until the first onDraw, which replaces it with the frame
        // counter.
        glitchFilter.time = 1.0f

        background.init(width, height)
        background.setBitmap(presetContext.photo)

        this.masterView.addChild(background)

        if(!presetContext.isUserPremium && inGenerationContext) {
            this.masterView.addChild(presetContext.getWatermark(width, height))
        }

        this.masterView.setFilter(glitchFilter)
        this.masterView.init(width, height)
    }

    override fun buildControllers() {
        if (controllers.size > 0) {
            presetContext.controllerCallback?.onControllersReceived(controllers)
            return
        }

        val controller = ControlItem()
        // The slider starts at 0 in a 0 to 0.3 range, but that start value reaches the filter only
        // through an update callback, not here.
        controller.value = 0.0f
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
