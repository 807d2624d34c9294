/*
 * Animates a single image through a DualLightningFilter set on the master view; the constructor
 * flag fgOnly picks the cut-out foreground instead of the full photo. init builds the view tree
 * and pushes mix and hue into the filter, and onDraw then updates only the filter's time each
 * frame. The two controllers built by buildControllers share their defaults with init and write
 * straight into the same filter.
 */
package com.priralio.expose.presets

import com.priralio.pixeljig.scene.SceneComposition
import controls.ControlItem
import com.priralio.pixeljig.scene.filter.DualLightningFilter
import com.priralio.pixeljig.scene.view.Image

/**
Dual Lightning
 */

class Neon2SceneComposition(private var presetContext: PresetContext, private var fgOnly: Boolean) : SceneComposition() {

    private var background: Image = Image()

    private var glitchFilter: DualLightningFilter =
        DualLightningFilter()

    private var defaultMix = 1f
    private var defaultHue = 1f

    override fun init(width: Int, height: Int) {
        super.init(width, height)

        glitchFilter.setTime(1f)

        background.init(width, height)

        // When fgOnly is true this uses presetContext.foreground; when it is false it uses
        // presetContext.photo.
        val photo = if (fgOnly) presetContext.foreground else presetContext.photo
        background.setBitmap(photo)

        masterView.addChild(background)

        if (!presetContext.isUserPremium && inGenerationContext) {
            masterView.addChild(presetContext.getWatermark(width, height))
        }

        // In a generation context the defaults are skipped, so applyMix and applyHue push the
        // values already on the filter.
        if (!inGenerationContext) {
            glitchFilter.setMix(defaultMix)
            glitchFilter.setHue(defaultHue)
        }

        glitchFilter.applyMix()
        glitchFilter.applyHue()

        masterView.filter = glitchFilter

        masterView.init(width, height)
    }

    override fun buildControllers() {
        if (controllers.size > 0) {
            presetContext.controllerCallback?.onControllersReceived(controllers)
            return
        }

        val mixController = ControlItem().apply {
            value = defaultMix
            name = presetContext.getString(com.priralio.expose.R.string.intensity)
            // Both callbacks only set values; applyMix and applyHue run only in init.
            onControllerUpdated = {
                glitchFilter.setMix(value)
            }
        }

        val hueController = ControlItem().apply {
            value = defaultHue
            name = presetContext.getString(com.priralio.expose.R.string.color)
            onControllerUpdated = {
                glitchFilter.setHue(value)
            }
        }

        controllers.add(mixController)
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
