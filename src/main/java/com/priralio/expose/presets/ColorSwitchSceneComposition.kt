/*
 * Cycles one photo through four monochrome tints by swapping the master view's filter every 30
 * frames, and falls back to a pass-through filter after frame 120. init colors and initializes the
 * four filters, and buildControllers gives one shared intensity control that drives all of them.
 * The watermark is added only for non-premium users while output is being generated.
 */
package com.priralio.expose.presets

import com.priralio.expose.R
import com.priralio.pixeljig.scene.SceneComposition
import controls.ControlItem
import com.priralio.pixeljig.scene.filter.MonochromeFilter
import com.priralio.pixeljig.scene.filter.PassThroughFilter
import com.priralio.pixeljig.scene.view.Image

class ColorSwitchSceneComposition(private var presetContext: PresetContext) : SceneComposition() {
    private var photo = Image()
    private var redFilter = MonochromeFilter()
    private var blueFilter = MonochromeFilter()
    private var greenFilter = MonochromeFilter()
    private var purpleFilter = MonochromeFilter()

    private val passThroughFilter = PassThroughFilter()

    /**
     * Starting intensity for both the preview filters and the intensity control, so the slider
     * opens at the value the preview shows.
     */
    private val defaultIntensity = 0.6f

    override fun init(width: Int, height: Int) {
        super.init(width, height)

        photo.bitmap = presetContext.photo

        // Colors are 0..255 RGB channels scaled to 0..1, so 251/255f is about 0.98.
        redFilter.setColor(251/255f, 0/255f, 45/255f)
        redFilter.init(width, height)
        blueFilter.setColor(51/255f, 37/255f, 210/255f)
        blueFilter.init(width, height)
        purpleFilter.setColor(205/255f, 0/255f, 163/255f)
        purpleFilter.init(width, height)
        greenFilter.setColor(71/255f, 214/255f, 120/255f)
        greenFilter.init(width, height)

        // Only the preview sets the default intensity here; during generation the filters keep
        // whatever intensity they already carry, such as one set through the control.
        if (!inGenerationContext) {
            redFilter.intensity = defaultIntensity
            blueFilter.intensity = defaultIntensity
            purpleFilter.intensity = defaultIntensity
            greenFilter.intensity = defaultIntensity
        }
        redFilter.applyIntensity()
        redFilter.applyColor()
        blueFilter.applyColor()
        blueFilter.applyIntensity()
        purpleFilter.applyIntensity()
        purpleFilter.applyColor()
        greenFilter.applyIntensity()
        greenFilter.applyColor()

        masterView.addChild(photo)
        if (!presetContext.isUserPremium && inGenerationContext) {
            masterView.addChild(presetContext.getWatermark(width, height))
        }
        masterView.filter = passThroughFilter
        masterView.init(width, height)
    }

    override fun buildControllers() {
        // A second call re-sends the existing list instead of adding another control.
        if (controllers.size > 0) {
            presetContext.controllerCallback?.onControllersReceived(controllers)
        } else {
            val controller = ControlItem()
            controller.value = defaultIntensity
            controller.name = presetContext.getString(R.string.intensity)
            controller.onControllerUpdated = {
                redFilter.intensity = controller.value
                greenFilter.intensity = controller.value
                purpleFilter.intensity = controller.value
                blueFilter.intensity = controller.value
            }
            controllers.add(controller)
            presetContext.controllerCallback?.onControllersReceived(controllers)
        }
    }

    override fun onDraw() {
        super.onDraw()
        // The ranges share their end frames and the first matching branch wins, so frame 30 is
        // red, 31 is blue, 60 is blue, and 121 or any negative frame gets the pass-through.
        if (0 <= frameCounter && 30 >= frameCounter) {
            masterView.filter  = redFilter
        } else if (30 <= frameCounter && 60 >= frameCounter) {
            masterView.filter = blueFilter
        } else if (60 <= frameCounter && 90 >= frameCounter) {
            masterView.filter = greenFilter
        } else if (90 <= frameCounter && 120 >= frameCounter) {
            masterView.filter = purpleFilter
        } else {
            masterView.filter = passThroughFilter
        }
        masterView.draw(frameCounter)
    }
}
