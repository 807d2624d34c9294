/*
 * Animates the photo revealed through a painted drip. A FrameSequence renders frames from the
 * "$id/drip" asset folder into a frame buffer. The photo passes through a crop filter and then a
 * mask filter that reads that buffer's red channel. init wires the chain and scales, and onDraw
 * updates and draws the sequence before the master view on every frame.
 */
package com.priralio.expose.presets

import com.priralio.pixeljig.scene.SceneComposition
import com.priralio.pixeljig.scene.filter.CropFilter
import com.priralio.pixeljig.scene.filter.FilterChain
import com.priralio.pixeljig.scene.filter.MaskFilter
import com.priralio.pixeljig.scene.filter.PassThroughFilter
import com.priralio.pixeljig.scene.view.FrameSequence
import com.priralio.pixeljig.scene.view.Image

class PaintSceneComposition(private val presetContext: PresetContext, private val id: String): SceneComposition() {
    private val background = Image()
    /**
     * "drip3" runs 300 frames, and any other id runs 150.
     */
    private val paintFrameCount = if (id == "drip3") 300 else 150
    private val frameSequence = FrameSequence(presetContext.context, "$id/drip", false, frameCount = paintFrameCount)
    private val maskFilter = MaskFilter(true, MaskFilter.Channel.RED)

    private val cropFilter = CropFilter()
    private val chain = FilterChain();

    override fun init(width: Int, height: Int) {
        super.init(width, height)

        frameCount = paintFrameCount

        frameSequence.scaleType = Image.ScaleType.FitWidth

        frameSequence.init(width, height)

        background.setBitmap(presetContext.photo)
        maskFilter.setTexId2(frameSequence.frameBufferTextureId);
        chain.addFilter(cropFilter)
        chain.addFilter(maskFilter)
        background.filter = chain
        masterView.addChild(background)

        if (!presetContext.isUserPremium && inGenerationContext) {
            masterView.addChild(presetContext.getWatermark(width, height))
        }

        masterView.setFilter(PassThroughFilter())
        masterView.init(width, height)

        cropFilter.setCropped(false)

        frameSequence.transform.setScaleX(1.4f);
        frameSequence.transform.setScaleY(1.4f);

        // This is evaluated left to right as (1 / projectionScaleY) * scaleY, so a
        // projectionScaleY of 2 with the 1.4 scale gives 0.7. It reads the scale, so it must stay
        // after the setScale calls.
        cropFilter.setCropHeight(1.0f / frameSequence.projectionScaleY * frameSequence.transform.scaleY)
        cropFilter.init(width, height)

        if (inGenerationContext) {
            frameSequence.alreadyAppliedFit = true
        }
    }

    override fun onDraw() {
        super.onDraw()

        // The sequence is not a child of masterView, so it is drawn here first, leaving the mask
        // texture at the current frame.
        frameSequence.updateFrame(frameCounter)
        frameSequence.draw(frameCounter)

        masterView.draw(frameCounter)
    }
}
