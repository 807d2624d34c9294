/*
 * Animates the photo through a GlowingNeonFrameFilter set on the whole master view, and adds the
 * watermark only for non-premium users in a generation context. init must run before onDraw, which
 * feeds the frame counter to the filter as its time before each draw.
 */
package com.priralio.expose.presets

import com.priralio.pixeljig.scene.SceneComposition
import com.priralio.pixeljig.scene.filter.GlowingNeonFrameFilter
import com.priralio.pixeljig.scene.view.Image

/**
Glowing Neon Frame
 */

class Neon1SceneComposition(private var presetContext: PresetContext) : SceneComposition() {

    private var background: Image = Image()

    private var glitchFilter: GlowingNeonFrameFilter =
        GlowingNeonFrameFilter()

    override fun init(width: Int, height: Int) {
        super.init(width, height)

        glitchFilter.setTime(1f)

        background.init(width, height)
        background.setBitmap(presetContext.photo)

        masterView.addChild(background)

        if (!presetContext.isUserPremium && inGenerationContext) {
            masterView.addChild(presetContext.getWatermark(width, height))
        }

        masterView.filter = glitchFilter

        masterView.init(width, height)
    }

    override fun onDraw() {
        super.onDraw()
        glitchFilter.setTime(frameCounter.toFloat())
        glitchFilter.applyParameters()
        masterView.draw(frameCounter)
    }

}
