/*
 * Builds a scene in which the image passed in as a drawable id is rendered offscreen and
 * hard-light blended into the photo. The blended result then goes through an artifact glitch, and
 * the LUT-graded foreground and an optional watermark are drawn above it. init must run first,
 * because it creates the offscreen texture that the blend filter reads. buildControllers exposes
 * sliders for blend mix, LUT intensity and glitch intensity, and each slider writes straight into
 * its filter. onDraw advances the glitch time, redraws the offscreen image and then draws the
 * master view.
 */
package com.priralio.expose.presets

import com.priralio.expose.R
import com.priralio.expose.util.BitmapUtil
import com.priralio.pixeljig.scene.SceneComposition
import controls.ControlItem
import com.priralio.pixeljig.scene.filter.ArtifactGlitchFilter
import com.priralio.pixeljig.scene.filter.FilterChain
import com.priralio.pixeljig.scene.filter.HardLightBlendFilter
import com.priralio.pixeljig.scene.filter.LUTFilter
import com.priralio.pixeljig.scene.filter.PassThroughFilter
import com.priralio.pixeljig.scene.view.Image

class CyberpunkSceneComposition(private val presetContext: PresetContext, private val id: Int): SceneComposition() {
    private val background = Image()
    private val triangle = Image()
    private val fg = Image()
    private var glitchFilter = ArtifactGlitchFilter(true)
    private var lutFilter = LUTFilter()
    private var blendFilter = HardLightBlendFilter()
    private val filterChain = FilterChain()

    /**
     * These are the slider start values. init also pushes them into the filters in preview, so the
     * sliders and the filters agree before the user changes anything.
     */
    private val defaultMix = 0.8f
    private val defaultIntensity = 0.2f
    private val defaultGlitchIntensity = 0.2f

    override fun init(width: Int, height: Int) {
        super.init(width, height)
        lutFilter.setTextureBitmap(BitmapUtil.decodeResourceWithoutUpscale(presetContext.context?.resources, R.drawable.cyberpunk_lut))
        glitchFilter.setTime(1f)
        glitchFilter.setNoiseTextureBitmap(BitmapUtil.decodeResourceWithoutUpscale(presetContext.context?.resources, R.drawable.rgbnoise))
        fg.setBitmap(presetContext.foreground)
        fg.setFilter(lutFilter)

        background.setBitmap(presetContext.photo)
        triangle.setBitmap(BitmapUtil.decodeResourceWithoutUpscale(presetContext.context?.resources, id))
        triangle.setScaleType(Image.ScaleType.FitHeight)
        // The triangle is rendered offscreen and blended into the background as the second texture
        triangle.init(width, height)
        blendFilter.setTexId2(triangle.frameBufferTextureId)
        // Defaults are applied only for live preview. In generation context these setters are
        // skipped, so the filters keep the values they already hold.
        if (!inGenerationContext) {
            lutFilter.setIntensity(defaultIntensity)
            blendFilter.setMix(defaultMix)
            glitchFilter.setGlitchIntensity(defaultGlitchIntensity)
        }
        // The blend is added before the glitch, so the glitch works on the photo after the image
        // has been blended into it.
        filterChain.addFilter(blendFilter)
        filterChain.addFilter(glitchFilter)
        background.setFilter(filterChain)
        masterView.addChild(background)
        masterView.addChild(fg)
        if (!presetContext.isUserPremium && inGenerationContext) {
            masterView.addChild(presetContext.getWatermark(width, height))
        }
        masterView.setFilter(PassThroughFilter())
        masterView.init(width, height)
    }

    override fun buildControllers() {
        // Controllers are built once per instance. A later call resends the same list instead of
        // adding a second set.
        if (controllers.size > 0) {
            presetContext.controllerCallback?.onControllersReceived(controllers)
            return
        }

        val blendingController = ControlItem()
        blendingController.setName(presetContext.getString(R.string.blending))
        blendingController.setValue(defaultMix)
        // Each callback stores the slider value on its filter and then calls the matching apply
        // method, which is the same set-then-apply pattern that onDraw uses.
        blendingController.setOnControllerUpdated {
            blendFilter.setMix(blendingController.getValue())
            blendFilter.applyMix()
        }

        val intensityController = ControlItem()
        intensityController.setName(presetContext.getString(R.string.intensity))
        intensityController.setValue(defaultIntensity)
        intensityController.setOnControllerUpdated {
            // For example, moving this slider to 0.5 sets the LUT intensity to 0.5 in place of the
            // 0.2 default.
            lutFilter.setIntensity(intensityController.value)
            lutFilter.applyIntensity()
        }

        val glitchIntensityController = ControlItem()
        glitchIntensityController.setName(presetContext.getString(R.string.glitch_control))
        // Only the glitch slider is bounded here, to the range 0.1 to 0.4, and its 0.2 default
        // lies inside it.
        glitchIntensityController.setMin(0.1f)
        glitchIntensityController.setMax(0.4f)
        glitchIntensityController.setValue(defaultGlitchIntensity)
        glitchIntensityController.setOnControllerUpdated {
            glitchFilter.setGlitchIntensity(glitchIntensityController.getValue())
            glitchFilter.applyParameters()
        }

        // The callback receives the list in this order: blending, intensity, glitch.
        controllers.add(blendingController)
        controllers.add(intensityController)
        controllers.add(glitchIntensityController)
        presetContext.controllerCallback?.onControllersReceived(controllers)
    }

    override fun onDraw() {
        super.onDraw()
        glitchFilter.setTime(frameCounter.toFloat())
        glitchFilter.applyParameters()
        // The offscreen image is drawn before the master view, so the blend filter samples this
        // frame's image in masterView.draw.
        triangle.draw(frameCounter)
        masterView.draw(frameCounter)
    }
}
