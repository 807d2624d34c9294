/*
 * Builds a split-colour glitch scene from three copies of the foreground bitmap: one grayscale and
 * two tinted through MonochromeFilter, placed over the photo unless fgOnly is set. The tinted
 * copies fade in and, when not in generation context, slide horizontally in opposite directions.
 * init connects bitmaps, filters and animations to the inherited masterView, and onDraw draws that
 * view at the inherited frameCounter. buildControllers adds one slider that rewrites both slide
 * targets, so init must already have run outside generation context to create those two lateinit
 * animations.
 */
package com.priralio.expose.presets

import com.priralio.expose.R
import com.priralio.pixeljig.scene.SceneComposition
import com.priralio.pixeljig.scene.animation.Animation
import controls.ControlItem
import com.priralio.pixeljig.scene.filter.GrayscaleFilter
import com.priralio.pixeljig.scene.filter.MonochromeFilter
import com.priralio.pixeljig.scene.filter.PassThroughFilter
import com.priralio.pixeljig.scene.view.Image

class BgGlitchSceneComposition6(private var presetContext: PresetContext, private var fgOnly: Boolean) : SceneComposition() {

    private var photo: Image = Image()
    private var defaultForeground: Image = Image()
    private var redForeground: Image = Image()
    private var blueForeground: Image = Image()
    private var redFilter: MonochromeFilter = MonochromeFilter()
    private var blueFilter: MonochromeFilter = MonochromeFilter()
    private var grayscaleFilter: GrayscaleFilter = GrayscaleFilter()
    /**
     * Default split distance: the red copy slides toward its negative and the blue copy toward its
     * positive, and the slider starts at this value.
     */
    private val defaultTranslateValue = 0.3f
    lateinit var redTranslateAnimation: Animation
    lateinit var blueTranslateAnimation: Animation

    override fun init(width: Int, height: Int) {
        super.init(width, height)

        photo.setBitmap(presetContext.photo)

        defaultForeground.setBitmap(presetContext.foreground)
        defaultForeground.setFilter(grayscaleFilter)

        redFilter.setColor(floatArrayOf(0.8235294f, 0.11764706f, 0.11764706f))
        redForeground.setFilter(redFilter)
        redForeground.setBitmap(presetContext.foreground)
        // Built with 0.0, 0.55, frameCount, "opacity" and "Linear", so each tinted copy stops
        // short of full opacity; frameCount is read after super.init has run.
        val redForegroundAlphaAnimation = Animation(0.0f, 0.55f, frameCount, "opacity", "Linear")
        redForeground.addAnimation(redForegroundAlphaAnimation)

        blueFilter.setColor(floatArrayOf(0.19607843f, 0.8627451f, 0.8627451f))
        // applyIntensity runs for both tints only after both setColor calls, including the red one
        // made above.
        blueFilter.applyIntensity()
        redFilter.applyIntensity()
        blueForeground.setFilter(blueFilter)
        blueForeground.setBitmap(presetContext.foreground)
        val blueForegroundAlphaAnimation = Animation(0.0f, 0.55f, frameCount, "opacity", "Linear")
        blueForeground.addAnimation(blueForegroundAlphaAnimation)

        // Slide animations are created only outside generation context; during generation they
        // stay unassigned and the tinted copies only fade.
        if (!inGenerationContext) {
            redTranslateAnimation = Animation(0.0f, -defaultTranslateValue, frameCount, "translateX", "Linear")
            blueTranslateAnimation = Animation(0.0f, defaultTranslateValue, frameCount, "translateX", "Linear")
            redForeground.addAnimation(redTranslateAnimation)
            blueForeground.addAnimation(blueTranslateAnimation)
        }

        if (!fgOnly) {
            masterView.addChild(photo)
        }
        masterView.addChild(redForeground)
        masterView.addChild(defaultForeground)
        masterView.addChild(blueForeground)

        if (!presetContext.isUserPremium && inGenerationContext) {
            masterView.addChild(presetContext.getWatermark(width, height))
        }

        masterView.setFilter(PassThroughFilter())
        masterView.init(width, height)
    }

    override fun buildControllers() {
        // On a later call the existing list is sent again instead of being rebuilt, so sliders are
        // never duplicated.
        if (!controllers.isEmpty()) {
            presetContext.controllerCallback?.onControllersReceived(controllers)
            return
        }

        val translateController = ControlItem()
        translateController.value = defaultTranslateValue
        translateController.min = 0.1f
        translateController.max = 0.6f
        translateController.name = presetContext.getString(R.string.split)

        translateController.setOnControllerUpdated {
            // For a slider value of 0.5, red's target becomes -0.5 and blue's becomes 0.5;
            // calcChangeInValue follows each setToVal so the stored change uses the new target.
            redTranslateAnimation.setToVal(-translateController.value)
            blueTranslateAnimation.setToVal(translateController.value)
            redTranslateAnimation.calcChangeInValue()
            blueTranslateAnimation.calcChangeInValue()
        }

        controllers.add(translateController)
        presetContext.controllerCallback?.onControllersReceived(controllers)
    }

    override fun onDraw() {
        super.onDraw()
        masterView.draw(frameCounter)
    }
}
