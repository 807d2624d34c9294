/*
 * Draws the preset photo with a chromatic-aberration filter applied to the whole master view, so a
 * watermark, when added, is filtered along with the photo. init assembles the views and the
 * filter, buildControllers publishes one slider labelled with the scanlines string, and onDraw
 * feeds the frame counter into the filter's time on every frame before drawing.
 */
package com.priralio.expose.presets

import com.priralio.expose.R
import com.priralio.pixeljig.scene.SceneComposition
import controls.ControlItem
import com.priralio.pixeljig.scene.filter.ChromaticAberrationFilter
import com.priralio.pixeljig.scene.view.Image

class BgGlitchSceneComposition2(private var presetContext: PresetContext) : SceneComposition() {

    private var background = Image()

    private var glitchFilter = ChromaticAberrationFilter()

    private val defaultGlitchIntensity = 0.1f

    override fun init(width: Int, height: Int) {
        super.init(width, height)

        glitchFilter.time = 1.0f

        background.init(width, height)
        background.setBitmap(presetContext.photo)
        this.masterView.addChild(background)

        if(!presetContext.isUserPremium && inGenerationContext) {
            this.masterView.addChild(presetContext.getWatermark(width, height))
        }

    // The 0.1 default is set only outside a generation context; it matches the slider's starting
    // value, which sits in the middle of its 0 to 0.2 range.
    if (!inGenerationContext) {
        glitchFilter.setGlitchIntensity(defaultGlitchIntensity)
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
        controller.value = defaultGlitchIntensity
        controller.min = 0.0f
        controller.max = 0.2f
        controller.name = presetContext.getString(R.string.scanlines)

        // Each slider change writes the value straight through as the filter intensity and pushes
        // it with applyParameters.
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
