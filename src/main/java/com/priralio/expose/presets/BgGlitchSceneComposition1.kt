/*
 * Renders the preset photo as a full-size background image under an artifact-glitch filter, adds a
 * watermark when one is needed, and offers one intensity slider. init builds the view tree,
 * buildControllers publishes the slider through the preset context's callback, and onDraw sets the
 * filter's time to the frame counter before each draw. The glitch filter is attached to the
 * background image only, so a watermark added as a sibling does not pass through it.
 */
package com.priralio.expose.presets

import com.priralio.expose.R
import com.priralio.expose.util.BitmapUtil
import com.priralio.pixeljig.scene.SceneComposition
import controls.ControlItem
import com.priralio.pixeljig.scene.filter.ArtifactGlitchFilter
import com.priralio.pixeljig.scene.filter.PassThroughFilter
import com.priralio.pixeljig.scene.view.Image

class BgGlitchSceneComposition1(private var presetContext: PresetContext) : SceneComposition() {

    private var background = Image()

    private var glitchFilter = ArtifactGlitchFilter(false)

    private val defaultGlitchIntensity = 0.2f

    override fun init(width: Int, height: Int) {
        super.init(width, height)

        glitchFilter.time = 1.0f
        glitchFilter.setNoiseTextureBitmap(BitmapUtil.decodeResourceWithoutUpscale(presetContext.context?.resources, R.drawable.rgbnoise))
    // Outside a generation context the filter starts at 0.2; inside one, init leaves the intensity
    // the filter already has.
    if (!inGenerationContext) {
        glitchFilter.setGlitchIntensity(defaultGlitchIntensity)
    }
        background.setFilter(glitchFilter)

        background.init(width, height)
        background.setBitmap(presetContext.photo)
        this.masterView.addChild(background)

        if(!presetContext.isUserPremium && inGenerationContext) {
            this.masterView.addChild(presetContext.getWatermark(width, height))
        }

        this.masterView.setFilter(PassThroughFilter())
        this.masterView.init(width, height)
    }

    override fun buildControllers() {
        // A repeat call sends the existing list to the callback again instead of adding a second
        // slider.
        if (controllers.size > 0) {
            presetContext.controllerCallback?.onControllersReceived(controllers)
            return
        }

        val controller = ControlItem()
        controller.value =defaultGlitchIntensity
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
