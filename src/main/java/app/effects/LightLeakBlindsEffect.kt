/*
 * Animates window-blind shadows and a light leak over the preset photo using four layers: the
 * plain photo, two copies of the blind texture, and the leak texture. onSizeChanged decodes each
 * texture unscaled and attaches keyframes for Y position and opacity on the blinds and for X
 * position and opacity on the leak. It then adds the layers and initialises renderPipeline.
 * onUpdate draws the top blind and then the whole pipeline at the current frame. No controls are
 * built and Transform events are ignored.
 */
package app.effects

import android.graphics.BitmapFactory
import com.priralio.expose.R
import effect.Transform
import gpu.filter.GlImageFilter
import core.BaseEffect
import animation.Keyframe
import app.shader.FrameEffect

class LightLeakBlindsEffect(presetContext: PresetContext) : BaseEffect() {

    var preset: PresetContext = presetContext

    var baseFilter: GlImageFilter = GlImageFilter()
    var overlayFilter: GlImageFilter = GlImageFilter()
    var blindsFilterTop: GlImageFilter = GlImageFilter()
    var blindsFilterBottom: GlImageFilter = GlImageFilter()
    var lightLeakFilter: GlImageFilter = GlImageFilter()

    /**
     * No sliders are built here, so nothing is passed to preset.listener for this effect.
     */
    override fun buildControls() {
    }

    override fun onSizeChanged(width: Int, height: Int) {
        super.onSizeChanged(width, height)

        baseFilter.texture.setBitmap(preset.getPhoto(), 2)
        // Each decode passes Options with inScaled off, so the blind and leak bitmaps keep their
        // pixel size rather than being scaled for screen density.
        blindsFilterTop.texture.setBitmap(BitmapFactory.decodeResource(
                preset.context?.resources,
                R.drawable.window_blind_1,
                BitmapFactory.Options().also({ options ->
                    options.inScaled = false
                })), 2)

        blindsFilterBottom.texture.setBitmap(BitmapFactory.decodeResource(
                preset.context?.resources,
                R.drawable.window_blind_1,
                BitmapFactory.Options().also({ options ->
                    options.inScaled = false
                })), 2)

        lightLeakFilter.texture.setBitmap(BitmapFactory.decodeResource(
                preset.context?.resources,
                R.drawable.light_leak,
                BitmapFactory.Options().also({ options ->
                    options.inScaled = false
                })), 2)

        // Blind keyframes span frameCount * 2; the light-leak keyframes below span frameCount.
        val blindsStart = Keyframe(0.2f, -0.2f, frameCount * 2, "translateY")
        // The top blind's opacity keyframe takes 0 and 2 while the bottom blind's takes 1 and -1,
        // so the two blinds get different opacity keyframes over the same span.
        val blindsOpacityIn = Keyframe(0f, 2f, frameCount * 2, "opacity")
        val blindsEndTop = Keyframe(0f, -0.4f, frameCount * 2, "translateY")
        val blindsOpacityOut = Keyframe(1f, -1f, frameCount * 2, "opacity")

        // With frameCount 90, for example, the blind keyframes span 180 frames and the leak
        // keyframes span 90.
        val lightLeakInKeyframe = Keyframe(0.4f, 0f, frameCount, "translateX")
        val lightLeakOpacityKeyframe = Keyframe(0.8f, 0.6f, frameCount, "opacity")

        // Both blinds use scaleType 1 only when preset.photoRatio is above 1, otherwise 2; a
        // ratio of exactly 1 gives 2.
        blindsFilterTop.scaleType = if (preset.photoRatio > 1f) 1 else 2
        blindsFilterTop.addAnimation(blindsStart)
        blindsFilterTop.addAnimation(blindsOpacityIn)


        lightLeakFilter.addAnimation(lightLeakInKeyframe)
        lightLeakFilter.addAnimation(lightLeakOpacityKeyframe)

        blindsFilterBottom.scaleType = if (preset.photoRatio > 1f) 1 else 2
        blindsFilterBottom.addAnimation(blindsEndTop)
        blindsFilterBottom.addAnimation(blindsOpacityOut)

        // overlayFilter gets a scale type but is never added to renderPipeline.
        overlayFilter.scaleType = 1
        // The two blinds are initialised here before they are added to renderPipeline; baseFilter
        // and lightLeakFilter get no separate onInit call.
        blindsFilterTop.onInit(width, height)
        blindsFilterBottom.onInit(width, height)

        renderPipeline.addChild(baseFilter)
        renderPipeline.addChild(blindsFilterTop)
        renderPipeline.addChild(blindsFilterBottom)
        renderPipeline.addChild(lightLeakFilter)

        // The watermark is added only when it is not skipped and the effect is exporting.
        if (!preset.skipWatermark && isExporting) {
            renderPipeline.addChild(preset.createWatermarkLayer(width, height))
        }

        renderPipeline.sink = FrameEffect()
        renderPipeline.onInit(width, height)
    }

    override fun onEvent(ev: Transform) {
    }

    override fun onUpdate() {
        super.onUpdate()
        // The top blind gets its own onDraw call before the pipeline draw at the same frameIndex;
        // the bottom blind is drawn only through the pipeline.
        blindsFilterTop.onDraw(frameIndex)
        renderPipeline.onDraw(frameIndex)
    }
}
