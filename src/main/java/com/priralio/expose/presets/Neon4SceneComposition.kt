/*
 * Animates the photo through a RotatingColorWindowFilter attached to the background image itself,
 * while the master view only gets a PassThroughFilter. init loads a noise texture into the filter,
 * sets its default intensity outside generation and builds the view tree. onDraw then updates the
 * filter time each frame. A single intensity control edits the same filter and applies the change
 * immediately.
 */
package com.priralio.expose.presets

import com.priralio.expose.util.BitmapUtil
import com.priralio.pixeljig.scene.SceneComposition
import controls.ControlItem
import com.priralio.pixeljig.scene.filter.PassThroughFilter
import com.priralio.pixeljig.scene.filter.RotatingColorWindowFilter
import com.priralio.pixeljig.scene.view.Image

/**
Rotating Color Window
 */

class Neon4SceneComposition(private var presetContext: PresetContext) : SceneComposition() {

    private var background: Image = Image()

    private var glitchFilter: RotatingColorWindowFilter =
        RotatingColorWindowFilter()

    private val defaultGlitchIntensity = 0.8f

    override fun init(width: Int, height: Int) {
        super.init(width, height)

        glitchFilter.setTime(1f)
        // The rgbnoise drawable is decoded through the resources of presetContext.context and
        // handed to the filter as its noise texture.
        glitchFilter.setNoiseTextureBitmap(BitmapUtil.decodeResourceWithoutUpscale(presetContext.context?.resources, com.priralio.expose.R.drawable.rgbnoise))

        if (!inGenerationContext) {
            glitchFilter.setGlitchIntensity(defaultGlitchIntensity)
        }

        // Here the filter is set on the background before its init, whereas the other presets put
        // their main filter on masterView.
        background.filter = glitchFilter

        background.init(width, height)

        background.setBitmap(presetContext.photo)

        masterView.addChild(background)

        if (!presetContext.isUserPremium && inGenerationContext) {
            masterView.addChild(presetContext.getWatermark(width, height))
        }

        masterView.filter = PassThroughFilter()

        masterView.init(width, height)
    }

    override fun buildControllers() {
        if (controllers.size > 0) {
            presetContext.controllerCallback?.onControllersReceived(controllers)
            return
        }

        val controller = ControlItem().apply {
            value = defaultGlitchIntensity
            name = presetContext.getString(com.priralio.expose.R.string.intensity)
            onControllerUpdated = {
                glitchFilter.setGlitchIntensity(value)
                glitchFilter.applyParameters()
            }
        }

        controllers.add(controller)
        presetContext.controllerCallback?.onControllersReceived(controllers)
    }

    override fun onDraw() {
        super.onDraw()
        glitchFilter.setTime(frameCounter.toFloat())
        glitchFilter.applyParameters()
        masterView.draw(frameCounter)
    }

}
