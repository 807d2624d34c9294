/*
 * Draws the foreground cut-out with an animated glow over the unfiltered photo, and it adds no
 * watermark. init attaches the glow filter to the foreground only. Each onDraw passes the frame
 * counter to the filter as its time before drawing, so the glow changes from frame to frame.
 */
package com.priralio.expose.presets

import com.priralio.pixeljig.scene.SceneComposition
import com.priralio.pixeljig.scene.filter.GlowFilter
import com.priralio.pixeljig.scene.filter.PassThroughFilter
import com.priralio.pixeljig.scene.view.Image

class GlowOutlineSceneComposition(private val presetContext: PresetContext): SceneComposition() {
    private val background = Image()
    private val foreground = Image()
    private val glitchFilter = GlowFilter()

    override fun init(width: Int, height: Int) {
        super.init(width, height)
        glitchFilter.setTime(1F)
        background.setBitmap(presetContext.photo)
        foreground.setBitmap(presetContext.foreground)
        masterView.addChild(background)
        foreground.setFilter(glitchFilter)
        masterView.addChild(foreground)
        masterView.setFilter(PassThroughFilter())
        masterView.init(width, height)
    }

    override fun onDraw() {
        super.onDraw()
        // At frame 12, for example, the glow time becomes 12f.
        glitchFilter.setTime(frameCounter.toFloat())
        glitchFilter.applyParameters()
        masterView.draw(frameCounter)
    }
}
