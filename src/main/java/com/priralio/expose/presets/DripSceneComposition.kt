/*
 * Shows the photo masked by the red channel of a 150-frame drip animation, with the foreground
 * cut-out above it and a watermark when the conditions hold. The frame sequence is never added as
 * a child. It renders into its own framebuffer, and the mask filter reads that framebuffer's
 * texture. Each onDraw first moves the sequence to the current frame and draws it, then draws the
 * master view, so the mask tracks the animation. Touch gestures move the drip sequence rather than
 * the photo.
 */
package com.priralio.expose.presets

import com.priralio.expose.R
import com.priralio.expose.util.BitmapUtil
import com.priralio.pixeljig.scene.SceneComposition
import com.priralio.pixeljig.scene.filter.FilterChain
import com.priralio.pixeljig.scene.filter.GrayscaleFilter
import com.priralio.pixeljig.scene.filter.MaskFilter
import com.priralio.pixeljig.scene.filter.OverlayBlendFilter
import com.priralio.pixeljig.scene.filter.PassThroughFilter
import com.priralio.pixeljig.scene.filter.PsychedelicFilter
import effect.Transform
import com.priralio.pixeljig.scene.view.FrameSequence
import com.priralio.pixeljig.scene.view.Image
import java.io.IOException

/**
 * The constructor declares IOException, so callers have to handle it when they create this scene.
 */
class DripSceneComposition @Throws(IOException::class) constructor(private val presetContext: PresetContext, private val id: String) : SceneComposition() {
    private val background = Image()
    private val foreground = Image()
    /**
     * false and 150 sit in the same positions where LiveBgComposition passes its bounce flag and
     * frame count.
     */
    private val frameSequence = FrameSequence(presetContext.context, "drip1/drip", false, 150)
    private val blendFilter = OverlayBlendFilter()
    private val grayscaleFilter = GrayscaleFilter()
    private val maskFilter = MaskFilter(true, MaskFilter.Channel.RED)
    private val chain = FilterChain()
    private val glitchFilter = PsychedelicFilter()

    override fun init(width: Int, height: Int) {
        super.init(width, height)
        glitchFilter.setTime(1f)
        glitchFilter.setNoiseTextureBitmap(BitmapUtil.decodeResourceWithoutUpscale(presetContext.context?.resources, R.drawable.rgbnoise))
        glitchFilter.setUseMainFrameBuffer(true)
        frameSequence.setScaleType(Image.ScaleType.FitHeight)
        // The sequence is initialised before its texture id is read below, so the mask can bind
        // it.
        frameSequence.init(width, height)
        background.setBitmap(presetContext.photo)
        foreground.init(width, height)
        foreground.setBitmap(presetContext.foreground)
        // The drip animation's red channel masks the background
        maskFilter.setTexId2((frameSequence.getFrameBufferTextureId()))
        background.setFilter(maskFilter)
        masterView.addChild(background)
        masterView.addChild(foreground)
        if (!presetContext.isUserPremium && inGenerationContext) {
            masterView.addChild(presetContext.getWatermark(width, height))
        }
        masterView.setFilter(PassThroughFilter())
        masterView.init(width, height)
        // The already-applied-fit flag is set only in generation context, and only after the
        // master view has been initialised.
        if (inGenerationContext) {
            frameSequence.isAlreadyAppliedFit = true
        }
    }

    override fun onTouchEvent(transform: Transform) {
        frameSequence.queueTouchEvent(transform)
    }

    override fun onDraw() {
        super.onDraw()
        glitchFilter.setTime(frameCounter.toFloat())
        glitchFilter.applyParameters()
        // The frame is advanced and drawn before masterView.draw, so the mask samples this frame
        // and not the previous one.
        frameSequence.updateFrame(frameCounter)
        frameSequence.draw(frameCounter)
        masterView.draw(frameCounter)
    }
}
