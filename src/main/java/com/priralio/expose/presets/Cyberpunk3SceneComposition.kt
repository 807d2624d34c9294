/*
 * Builds a three-layer scene: the photo graded through a color LUT, a glitch overlay image scaled
 * to fit the width, and the foreground cut-out on top, with a watermark after them when the
 * conditions hold. init loads the bitmaps and attaches the filters, and it must run before any
 * frame is drawn. Each onDraw feeds the frame counter to the glitch filter as its time, then draws
 * the master view. Touch gestures move only the overlay.
 */
package com.priralio.expose.presets

import com.priralio.expose.R
import com.priralio.expose.util.BitmapUtil
import com.priralio.pixeljig.scene.SceneComposition
import com.priralio.pixeljig.scene.filter.LUTFilter
import com.priralio.pixeljig.scene.filter.PassThroughFilter
import com.priralio.pixeljig.scene.filter.PsychedelicFilter
import effect.Transform
import com.priralio.pixeljig.scene.view.Image

class Cyberpunk3SceneComposition(private val presetContext: PresetContext): SceneComposition() {
    private val background = Image()
    private val triangle = Image()
    private val fg = Image()
    private val glitchFilter = PsychedelicFilter()
    private val lutFilter = LUTFilter()


    override fun init(width: Int, height: Int) {
        super.init(width, height)
        lutFilter.setTextureBitmap(BitmapUtil.decodeResourceWithoutUpscale(presetContext.context?.resources, R.drawable.cyberpunk_lut))
        // This starting time only seeds the filter, because onDraw overwrites it on every frame.
        glitchFilter.setTime(1f)
        glitchFilter.setNoiseTextureBitmap(BitmapUtil.decodeResourceWithoutUpscale(presetContext.context?.resources, R.drawable.rgbnoise))
        background.setBitmap(presetContext.photo)
        triangle.setBitmap(BitmapUtil.decodeResourceWithoutUpscale(presetContext.context?.resources, R.drawable.glitch_rect))
        fg.setBitmap(presetContext.foreground)
        triangle.setScaleType(Image.ScaleType.FitWidth)
        triangle.setFilter(glitchFilter)
        background.setFilter(lutFilter)
        // Children go in as photo, overlay, foreground and then watermark, so the foreground sits
        // above the glitch overlay.
        masterView.addChild(background)
        masterView.addChild(triangle)
        masterView.addChild(fg)
        // Watermark only in exported output for non-premium users
        if (!presetContext.isUserPremium && inGenerationContext) {
            masterView.addChild(presetContext.getWatermark(width, height))
        }
        // The master view is initialised last, after every child and filter is attached.
        masterView.setFilter(PassThroughFilter())
        masterView.init(width, height)
    }

    override fun onTouchEvent(transform: Transform) {
        // Only the overlay takes the gesture, so the photo and the foreground stay fixed.
        triangle.queueTouchEvent(transform)
    }

    override fun onDraw() {
        super.onDraw()
        // The frame counter becomes the time, so frame 30 gives time 30f and each frame number
        // always yields the same glitch state.
        glitchFilter.setTime(frameCounter.toFloat())
        glitchFilter.applyParameters()
        masterView.draw(frameCounter)
    }
}
