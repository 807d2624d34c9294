/*
 * Shows the photo in grayscale under a VHS overlay image scaled to fit the width. The whole
 * composited view, including any watermark, then goes through a CRTFilter whose time advances
 * every frame in onDraw. Two sliders change the overlay opacity and the filter's glitch intensity.
 * They act on the same overlay and filter instances that init attached, which is why both are kept
 * as fields.
 */
package com.priralio.expose.presets

import com.priralio.expose.R
import com.priralio.expose.util.BitmapUtil
import com.priralio.pixeljig.scene.SceneComposition
import controls.ControlItem
import com.priralio.pixeljig.scene.filter.CRTFilter
import com.priralio.pixeljig.scene.filter.GrayscaleFilter
import com.priralio.pixeljig.scene.view.Image

class BgGlitchSceneComposition7(private var presetContext: PresetContext) : SceneComposition() {

    private var background: Image = Image()
    private var vhsOverlay: Image = Image()
    private var glitchFilter: CRTFilter = CRTFilter()
    private var vhsOverlayOpacity = 1f

    override fun init(width: Int, height: Int) {
        super.init(width, height)

        glitchFilter.setTime(1.0f)
        // context is read with ?., so when no context is present the decode helper receives null
        // resources.
        glitchFilter.setNoiseTextureBitmap(BitmapUtil.decodeResourceWithoutUpscale(presetContext.context?.resources, R.drawable.noise_bnw_64))

        background.setFilter(GrayscaleFilter())
        background.setBitmap(presetContext.photo)

        vhsOverlay.setBitmap(BitmapUtil.decodeResourceWithoutUpscale(presetContext.context?.resources, R.drawable.vhs_overlay))
        vhsOverlay.setScaleType(Image.ScaleType.FitWidth)

        // Only masterView gets a filter, so the CRT effect covers both children together rather
        // than either one alone.
        masterView.addChild(background)
        masterView.addChild(vhsOverlay)

        // The watermark is added only for non-premium users in generation context, and it sits
        // under the CRT filter as well.
        if (!presetContext.isUserPremium && inGenerationContext) {
            masterView.addChild(presetContext.getWatermark(width, height))
        }

        masterView.setFilter(glitchFilter)
        masterView.init(width, height)
    }

    override fun buildControllers() {
        if (!controllers.isEmpty()) {
            presetContext.controllerCallback?.onControllersReceived(controllers)
            return
        }

        val opacityController = ControlItem()
        opacityController.value = vhsOverlayOpacity
        opacityController.name = presetContext.getString(R.string.opacity)

        opacityController.setOnControllerUpdated {
            // Opacity is written straight to the overlay's graphics, whereas the intensity
            // callback below follows its setter with applyParameters.
            vhsOverlay.graphics.setOpacity(opacityController.value)
        }

        val intensityController = ControlItem()
        intensityController.value = 0f
        intensityController.min = 0.9f
        intensityController.max = 1.2f
        intensityController.name = presetContext.getString(R.string.intensity)

        intensityController.setOnControllerUpdated {
            glitchFilter.setGlitchIntensity(intensityController.value)
            glitchFilter.applyParameters()
        }
        controllers.add(opacityController)
        controllers.add(intensityController)

        presetContext.controllerCallback?.onControllersReceived(controllers)
    }

    override fun onDraw() {
        super.onDraw()
        // Time is set and applyParameters runs before each draw, so the filter renders with this
        // frame's counter.
        glitchFilter.setTime(frameCounter)
        glitchFilter.applyParameters()
        masterView.draw(frameCounter)
    }
}
