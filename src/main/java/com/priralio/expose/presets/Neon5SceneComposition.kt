/*
 * Builds an animated 180-frame scene in which the photo is drawn through a PoliceLightsFilter fed
 * with a noise texture, with an optional watermark on top. init sets up the filter and builds the
 * view tree. buildControllers exposes intensity and speed sliders whose callbacks write straight
 * into that same filter. onDraw advances the filter's time each frame before drawing. The filter
 * is shared by all three methods, so init must run before onDraw.
 */
package com.priralio.expose.presets

import com.priralio.expose.R
import com.priralio.expose.util.BitmapUtil
import com.priralio.pixeljig.scene.SceneComposition
import controls.ControlItem
import com.priralio.pixeljig.scene.filter.PassThroughFilter
import com.priralio.pixeljig.scene.filter.PoliceLightsFilter
import com.priralio.pixeljig.scene.view.Image

class Neon5SceneComposition(private val presetContext: PresetContext): SceneComposition() {
    private val background = Image()

    private var glitchFilter = PoliceLightsFilter()

    private val defaultSpeed = 3.5f
    private val defaultIntensity = 0.7f

    override fun init(width: Int, height: Int) {
        super.init(width, height)

        frameCount = 180

        glitchFilter.setTime(1.0f)
        glitchFilter.setNoiseTextureBitmap(
                BitmapUtil.decodeResourceWithoutUpscale(
                        presetContext.context?.resources, R.drawable.rgbnoise))

        // Outside generation the defaults are set here; inside generation the filter keeps
        // whatever intensity and speed it already holds.
        if(!inGenerationContext) {
            glitchFilter.setGlitchIntensity(defaultIntensity)
            glitchFilter.setSpeed(defaultSpeed)
        }

        // The setters only stage values, and applySpeed and applyParameters push them to the
        // filter, so both calls must follow the setters.
        glitchFilter.applySpeed();
        glitchFilter.applyParameters()

        background.filter = glitchFilter
        background.init(width, height)
        background.setBitmap(presetContext.photo)
        masterView.addChild(background)

        if (!presetContext.isUserPremium && inGenerationContext) {
            masterView.addChild(presetContext.getWatermark(width, height))
        }

        masterView.setFilter(PassThroughFilter())
        masterView.init(width, height)
    }

    override fun buildControllers() {
        // A second call resends the existing list instead of adding two more controllers, so the
        // callback sees the same two items each time.
        if (controllers.size > 0) {
            presetContext.controllerCallback?.onControllersReceived(controllers)
            return
        }

        val intensityController = ControlItem()
        intensityController.value = defaultIntensity
        intensityController.setName(presetContext.getString(R.string.intensity))
        intensityController.setOnControllerUpdated {
            // Each callback re-reads its own ControlItem's value and reapplies it, so slider
            // changes take effect on the next drawn frame.
            glitchFilter.setGlitchIntensity(intensityController.value)
            glitchFilter.applyParameters()
        }

        val speedController = ControlItem()
        speedController.value = defaultSpeed
        speedController.setMin(3.0f)
        speedController.setMax(5.0f)
        speedController.setName(presetContext.getString(R.string.speed))
        speedController.setOnControllerUpdated {
            glitchFilter.setSpeed(speedController.value)
            glitchFilter.applySpeed()
        }

        controllers.add(intensityController)
        controllers.add(speedController)

        presetContext.controllerCallback?.onControllersReceived(controllers)
    }

    override fun onDraw() {
        super.onDraw()

        // The time tracks the frame counter, so frame 90 gives time 90.0, and applyParameters must
        // follow for it to take effect.
        glitchFilter.setTime(frameCounter.toFloat())
        glitchFilter.applyParameters()

        masterView.draw(frameCounter)
    }
}
