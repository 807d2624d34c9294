/*
 * Builds a glitch-style scene: the photo as background, the foreground on top, and a sliding
 * rectangle overlay, with a lookup-table filter on the whole master view. One rectangle copy is
 * not added to the master view. Instead it is drawn on its own each frame, and its framebuffer
 * texture is hard-light blended into the background. A second copy slides across above the
 * foreground. Three controls adjust the two overlay opacities and the lookup intensity.
 */
package com.priralio.expose.presets

import com.priralio.expose.R
import com.priralio.expose.util.BitmapUtil
import com.priralio.pixeljig.scene.SceneComposition
import com.priralio.pixeljig.scene.animation.Animation
import controls.ControlItem
import com.priralio.pixeljig.scene.filter.HardLightBlendFilter
import com.priralio.pixeljig.scene.filter.HardPixelGlitchFilter
import com.priralio.pixeljig.scene.filter.LUTFilter
import com.priralio.pixeljig.scene.view.Image

class Cyberpunk2SceneComposition(private var presetContext: PresetContext) : SceneComposition() {
    private var background = Image()
    private var triangle = Image()
    private var triangleFg = Image()

    private var fg = Image()

    private var glitchFilter = HardPixelGlitchFilter()

    private var lutFilter = LUTFilter()
    private var blendFilter = HardLightBlendFilter()

    /**
     * Starting values shared by the preview and the matching controls, so the sliders open at what
     * the preview shows.
     */
    private val defaultIntensity = 0.20f
    private val defaultOpacity = 0.8f

    override fun init(width: Int, height: Int) {
        super.init(width, height)

        lutFilter.textureBitmap = BitmapUtil.decodeResourceWithoutUpscale(presetContext.context?.resources, R.drawable.cyberpunk_lut)
        glitchFilter.time = 1.0f
        glitchFilter.noiseTextureBitmap = BitmapUtil.decodeResourceWithoutUpscale(presetContext.context?.resources, R.drawable.rgbnoise)

        fg.bitmap = presetContext.foreground
        background.bitmap = presetContext.photo

        triangle.bitmap = BitmapUtil.decodeResourceWithoutUpscale(presetContext.context?.resources, R.drawable.glitch_rect)
        triangle.scaleType = Image.ScaleType.FitWidth
        triangle.init(width, height)

        triangleFg.bitmap = BitmapUtil.decodeResourceWithoutUpscale(presetContext.context?.resources, R.drawable.glitch_rect)
        triangleFg.scaleType = Image.ScaleType.FitWidth
        triangleFg.init(width, height)

        // Read after triangle.init, so the background's blend takes whatever triangle renders as
        // its second input.
        blendFilter.texId2 = triangle.frameBufferTextureId
        background.filter = blendFilter

        // Over frameCount frames this rectangle moves linearly from translateX 0.2 to -0.2. The
        // foreground copy, offset to translateY -0.3, moves the other way, from -0.3 to 0.2.
        triangle.addAnimation(Animation(0.2f, -0.2f, frameCount, "translateX", "Linear"))
        triangleFg.transform.translateY = -0.3f
        triangleFg.addAnimation(Animation(-0.3f, 0.2f, frameCount, "translateX", "Linear"))

        // During generation the opacities and lookup intensity are not reset here, so values
        // picked through the controls stay in effect.
        if (!inGenerationContext) {
            triangleFg.graphics.opacity = defaultOpacity
            triangle.graphics.opacity = defaultOpacity
            lutFilter.intensity = defaultIntensity
        }

        masterView.addChild(background)
        masterView.addChild(fg)
        masterView.addChild(triangleFg)
        if (!presetContext.isUserPremium && inGenerationContext) {
            masterView.addChild(presetContext.getWatermark(width, height))
        }
        masterView.filter = lutFilter
        masterView.init(width, height)
    }

    override fun buildControllers() {
        if (controllers.size > 0) {
            presetContext.controllerCallback?.onControllersReceived(controllers)
        } else {
            val bgOpacityController = ControlItem()
            // The bg control fades the blended rectangle and the fg control fades the overlay
            // copy; the list is sent in the order bg opacity, fg opacity, then intensity.
            bgOpacityController.name = presetContext.getString(R.string.opacity) + " bg"
            bgOpacityController.value = defaultOpacity
            bgOpacityController.onControllerUpdated = {
                triangle.graphics.opacity = bgOpacityController.value
            }
            val intensityController = ControlItem()
            intensityController.name = presetContext.getString(R.string.intensity)
            intensityController.value = defaultIntensity
            intensityController.onControllerUpdated = {
                lutFilter.intensity = intensityController.value
                lutFilter.applyIntensity()
            }
            val fgOpacityController = ControlItem()
            fgOpacityController.name = presetContext.getString(R.string.opacity) + " fg"
            fgOpacityController.value = defaultOpacity
            fgOpacityController.onControllerUpdated = {
                triangleFg.graphics.opacity = fgOpacityController.value
            }
            controllers.add(bgOpacityController)
            controllers.add(fgOpacityController)
            controllers.add(intensityController)
            presetContext.controllerCallback?.onControllersReceived(controllers)
        }
    }

    override fun onDraw() {
        super.onDraw()
        // The glitch time follows the frame counter and is pushed with applyParameters on each
        // frame.
        glitchFilter.time = frameCounter.toFloat()
        glitchFilter.applyParameters()
        // The standalone rectangle is drawn before the master view, so the background blend
        // samples its position for this frame.
        triangle.draw(frameCounter)

        masterView.draw(frameCounter)
    }
}
