/*
 * Places an animated background, a frame sequence read from the folder named by bgId, behind the
 * foreground cut-out. The foreground's colors are graded by a LUT chosen for that background. The
 * bounce flag and frame count go straight to the sequence, and scaleType is applied in init.
 * onDraw advances the sequence to the current frame and then draws the master view, which holds
 * the sequence, the foreground and, when the conditions hold, a watermark.
 */
package com.priralio.expose.presets

import com.priralio.expose.R
import com.priralio.expose.util.BitmapUtil
import com.priralio.pixeljig.scene.SceneComposition
import com.priralio.pixeljig.scene.filter.LUTFilter
import com.priralio.pixeljig.scene.filter.PassThroughFilter
import com.priralio.pixeljig.scene.view.FrameSequence
import com.priralio.pixeljig.scene.view.Image

class LiveBgComposition(
        private val presetContext: PresetContext,
        private val bgId: String,
        private val scaleType: Image.ScaleType,
        bounce: Boolean,
        frameCount: Int): SceneComposition() {

    /**
     * The frames path comes from bgId, so "bg1" reads from "bg1/bg".
     */
    private val bg = FrameSequence(presetContext.context, "$bgId/bg", bounce, frameCount)
    private val fg = Image()
    private val lutFilter = LUTFilter()

    // LUT that matches the foreground's colors to the animated background; 0 for unknown backgrounds
    private fun selectColorMatcher(): Int {
        return when (bgId) {
            "bg1" -> R.drawable.triangle_matcher_lut
            "bg2" -> R.drawable.tunnel_lut_matcher
            else -> 0
        }
    }

    override fun init(width: Int, height: Int) {
        super.init(width, height)
        bg.setScaleType(scaleType)
        fg.setBitmap(presetContext.foreground)
        // The LUT resource depends on bgId through selectColorMatcher, so "bg2" loads the tunnel
        // matcher.
        lutFilter.setTextureBitmap(BitmapUtil.decodeResourceWithoutUpscale(presetContext.context?.resources, selectColorMatcher()))
        fg.setFilter(lutFilter)
        masterView.addChild(bg)
        masterView.addChild(fg)
        if (!presetContext.isUserPremium && inGenerationContext) {
            masterView.addChild(presetContext.getWatermark(width, height))
        }
        masterView.setFilter(PassThroughFilter())
        masterView.init(width, height)
    }

    override fun onDraw() {
        super.onDraw()
        // bg is a child of the master view, so it needs no separate draw call; only its frame
        // index is advanced here, and masterView.draw renders it.
        bg.updateFrame(frameCounter)
        masterView.draw(frameCounter)
    }
}
