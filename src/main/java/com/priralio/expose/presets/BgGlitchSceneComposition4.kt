/*
 * Renders the preset photo through a psychedelic filter that is given a noise texture decoded from
 * a bundled drawable and covers the master view and any watermark. buildControllers publishes one
 * slider whose value is inverted before it reaches the filter. onDraw sets the filter time to the
 * frame counter each frame. init sets no starting intensity.
 */
package com.priralio.expose.presets

import com.priralio.expose.R
import com.priralio.expose.util.BitmapUtil
import com.priralio.pixeljig.scene.SceneComposition
import controls.ControlItem
import com.priralio.pixeljig.scene.filter.PsychedelicFilter
import com.priralio.pixeljig.scene.view.Image

class BgGlitchSceneComposition4(private var presetContext: PresetContext) : SceneComposition() {

    private var background = Image()

    private var glitchFilter = PsychedelicFilter()

    override fun init(width: Int, height: Int) {
        super.init(width, height)

        glitchFilter.time = 1.0f
        glitchFilter.setNoiseTextureBitmap(BitmapUtil.decodeResourceWithoutUpscale(presetContext.context?.resources, R.drawable.rgbnoise))

        background.init(width, height)
        background.setBitmap(presetContext.photo)
        this.masterView.addChild(background)

        // The watermark is added only for a non-premium user in a generation context, and it goes
        // after the background in the child list.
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
        // No min or max is set, so the slider uses the ControlItem's default range.
        controller.value = 0.0f
        controller.name = presetContext.getString(R.string.intensity)

        controller.setOnControllerUpdated {
            // The intensity is one minus the slider value: a slider at 0 gives 1.0 and a slider at
            // 0.25 gives 0.75, so raising the slider lowers the filter intensity.
            glitchFilter.setGlitchIntensity(1.0f - controller.value)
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
