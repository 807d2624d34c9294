/*
 * Tints the photo and the extracted foreground with two different monochrome filters and swaps the
 * pair every 30 frames, so the two layers contrast. init colors and initializes five filters, and
 * one intensity control from buildControllers drives all five. Past frame 120 the layers keep a
 * blue and yellow pair rather than losing the tint. The master view itself stays on a pass-through
 * filter; the tints sit on the two images.
 */
package com.priralio.expose.presets

import com.priralio.expose.R
import com.priralio.pixeljig.scene.SceneComposition
import controls.ControlItem
import com.priralio.pixeljig.scene.filter.MonochromeFilter
import com.priralio.pixeljig.scene.filter.PassThroughFilter
import com.priralio.pixeljig.scene.view.Image

class ColorSwitchSplitSceneComposition(private var presetContext: PresetContext) : SceneComposition() {
    private var photo = Image()
    private var foreground = Image()

    private var redFilter = MonochromeFilter()
    private var blueFilter = MonochromeFilter()
    private var greenFilter = MonochromeFilter()
    private var purpleFilter = MonochromeFilter()
    /**
     * Yellow is used only in the fallback branch of onDraw, for frames outside 0..120.
     */
    private var yellowFilter = MonochromeFilter()

    private val passThroughFilter = PassThroughFilter()

    private val defaultIntensity = 0.6f

    override fun init(width: Int, height: Int) {
        super.init(width, height)
        photo.bitmap = presetContext.photo
        foreground.bitmap = presetContext.foreground
        redFilter.setColor(251/255f, 0/255f, 45/255f)
        redFilter.init(width, height)
        blueFilter.setColor(51/255f, 37/255f, 210/255f)
        blueFilter.init(width, height)
        purpleFilter.setColor(205/255f, 0/255f, 163/255f)
        purpleFilter.init(width, height)
        greenFilter.setColor(71/255f, 214/255f, 120/255f)
        greenFilter.init(width, height)
        yellowFilter.setColor(209/255f, 212/255f, 11/255f)
        yellowFilter.init(width, height)

        // During generation the five intensities are left as they are, so a value chosen through
        // the control carries into the output.
        if (!inGenerationContext) {
            redFilter.intensity = defaultIntensity
            blueFilter.intensity = defaultIntensity
            purpleFilter.intensity = defaultIntensity
            greenFilter.intensity = defaultIntensity
            yellowFilter.intensity = defaultIntensity
        }

        redFilter.applyIntensity()
        redFilter.applyColor()
        blueFilter.applyColor()
        blueFilter.applyIntensity()
        purpleFilter.applyIntensity()
        purpleFilter.applyColor()
        greenFilter.applyIntensity()
        greenFilter.applyColor()
        yellowFilter.applyColor()
        yellowFilter.applyIntensity()

        // The foreground is added after the photo, and a watermark, when present, is added after
        // both.
        masterView.addChild(photo)
        masterView.addChild(foreground)
        if (!presetContext.isUserPremium && inGenerationContext) {
            masterView.addChild(presetContext.getWatermark(width, height))
        }
        masterView.filter = passThroughFilter
        masterView.init(width, height)
    }

    override fun buildControllers() {
        // Repeated calls only re-send the existing control, so this method never adds a duplicate.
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
                yellowFilter.intensity = controller.value
            }
            controllers.add(controller)
            presetContext.controllerCallback?.onControllersReceived(controllers)
        }
    }

    override fun onDraw() {
        super.onDraw()
        // Overlapping bounds resolve to the first branch. Frame 30 is a red photo with a green
        // foreground, frame 31 swaps to green and red, and frame 90 is blue over purple.
        if (0 <= frameCounter && 30 >= frameCounter) {
            photo.filter = redFilter
            foreground.filter  = greenFilter
        } else if (30 <= frameCounter && 60 >= frameCounter) {
            photo.filter = greenFilter
            foreground.filter = redFilter
        } else if (60 <= frameCounter && 90 >= frameCounter) {
            photo.filter = blueFilter
            foreground.filter  = purpleFilter
        } else if (90 <= frameCounter && 120 >= frameCounter) {
            photo.filter = purpleFilter
            foreground.filter = blueFilter
        } else {
            // Every frame past 120, and any negative frame, lands here.
            photo.filter = blueFilter
            foreground.filter  = yellowFilter
        }
        masterView.draw(frameCounter)
    }
}
