/*
 * Renders a 180-frame animated preset from the user's photo: a time-driven Matrix2Filter on the
 * background image, the unfiltered foreground image added after it, and a green MonochromeFilter
 * over the whole master view. init wires the images, filters and an optional watermark into
 * masterView, and it must finish before onDraw, which advances the glitch time each frame.
 * buildControllers exposes intensity and faller count, and their callbacks write into the same
 * filter objects that init configured.
 */
package com.priralio.expose.presets

import com.priralio.expose.util.BitmapUtil
import com.priralio.pixeljig.scene.SceneComposition
import controls.ControlItem
import com.priralio.pixeljig.scene.filter.Matrix2Filter
import com.priralio.pixeljig.scene.filter.MonochromeFilter
import com.priralio.pixeljig.scene.view.Image

class MatrixSceneComposition(private var presetContext: PresetContext) : SceneComposition() {

    private var background: Image = Image()
    private var foreground: Image = Image()

    private var glitchFilter: Matrix2Filter = Matrix2Filter()
    private var matrixGreenFilter: MonochromeFilter = MonochromeFilter()

    private val defaultIntensity = 0.5f
    private val defaultFallers = 10f

    override fun init(width: Int, height: Int) {
        super.init(width, height)

        // 60 * 3 gives 180 frames per loop.
        frameCount = 60 * 3

        glitchFilter.setTime(1f)
        glitchFilter.setNoiseTextureBitmap(BitmapUtil.decodeResourceWithoutUpscale(presetContext.context?.resources, com.priralio.expose.R.drawable.font_texture))

        background.setBitmap(presetContext.photo)
        foreground.setBitmap(presetContext.foreground)

        matrixGreenFilter.setColor(floatArrayOf(46f / 255f, 140f / 255f, 72f / 255f))

        // Defaults are written only outside a generation context. During generation the apply
        // calls below use whatever values the filters already carry, such as those last set by the
        // controllers.
        if (!inGenerationContext) {
            matrixGreenFilter.intensity = defaultIntensity
            glitchFilter.setFallers(defaultFallers)
        }
        matrixGreenFilter.applyIntensity()
        matrixGreenFilter.applyColor()
        glitchFilter.applyFallers()

        background.setFilter(glitchFilter)

        masterView.addChild(background)
        masterView.addChild(foreground)

        if (!presetContext.isUserPremium && inGenerationContext) {
            masterView.addChild(presetContext.getWatermark(width, height))
        }

        matrixGreenFilter.setUseMainFrameBuffer(true)
        masterView.filter = matrixGreenFilter

        masterView.init(width, height)
    }

    override fun buildControllers() {
        // A second call reuses the list already built instead of adding a duplicate pair, but
        // still hands it to the callback.
        if (controllers.size > 0) {
            presetContext.controllerCallback?.onControllersReceived(controllers)
            return
        }

        val filterController = ControlItem().apply {
            value = defaultIntensity
            name = "Filter"
            onControllerUpdated = {
                matrixGreenFilter.intensity = value
            }
        }

        // Unlike the intensity control, the falling count is bounded from 5 to 20 and starts at
        // 10.
        val fallersController = ControlItem().apply {
            value = defaultFallers
            min = 5f
            max = 20f
            name = "Falling"
            onControllerUpdated = {
                glitchFilter.setFallers(value)
            }
        }

        controllers.add(filterController)
        controllers.add(fallersController)
        presetContext.controllerCallback?.onControllersReceived(controllers)
    }

    override fun onDraw() {
        super.onDraw()
        glitchFilter.setTime(frameCounter.toFloat())
        glitchFilter.applyParameters()
        masterView.draw(frameCounter)
    }

}
