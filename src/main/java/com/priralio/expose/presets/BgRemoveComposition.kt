/*
 * Composites the user's photo as a background with the extracted foreground on top, tinted by a
 * color blend against an animated frame sequence. init wires the sequence's framebuffer texture
 * into the foreground's blend filter. onDraw renders the sequence before the master view so the
 * blend reads the current frame. Touch transforms are queued on the sequence rather than applied
 * at once.
 */
package com.priralio.expose.presets

import com.priralio.pixeljig.scene.SceneComposition
import com.priralio.pixeljig.scene.filter.ColorBlendFilter
import com.priralio.pixeljig.scene.filter.PassThroughFilter
import effect.Transform
import com.priralio.pixeljig.scene.view.FrameSequence
import com.priralio.pixeljig.scene.view.Image

class BgRemoveComposition(private var presetContext: PresetContext, bgId: String, bounce: Boolean, frameCount: Int) : SceneComposition() {
    /**
     * Frames are looked up under bgId plus "/bg"; bounce and frameCount pass straight through to
     * the sequence.
     */
    private var frameSequence = FrameSequence(presetContext.context, bgId + "/bg", bounce, frameCount)
    private var blendFilter = ColorBlendFilter()
    private var fg = Image()
    private var bg = Image()

    override fun init(width: Int, height: Int) {
        super.init(width, height)

        bg.scaleType = Image.ScaleType.FitWidth
        bg.bitmap = presetContext.photo

        frameSequence.scaleType = Image.ScaleType.FitHeight
        frameSequence.init(width, height)
        fg.bitmap = presetContext.foreground
        // Read after frameSequence.init, so the blend's second texture is the initialized
        // sequence's framebuffer.
        blendFilter.texId2 = frameSequence.frameBufferTextureId
        fg.filter = blendFilter

        masterView.addChild(bg)
        masterView.addChild(fg)
        if (!presetContext.isUserPremium && inGenerationContext) {
            masterView.addChild(presetContext.getWatermark(width, height))
        }

        masterView.filter = PassThroughFilter()
        masterView.init(width, height)

        if (inGenerationContext) {
            frameSequence.alreadyAppliedFit = true
        }
    }

    override fun onTouchEvent(transform: Transform) {
        frameSequence.queueTouchEvent(transform)
    }

    override fun onDraw() {
        super.onDraw()
        frameSequence.updateFrame(frameCounter)
        frameSequence.draw(frameCounter)
        masterView.draw(frameCounter)
    }
}
