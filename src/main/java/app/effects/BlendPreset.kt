/*
 * Composites a photo with a blend texture, a colour-graded foreground and an animated noise pass.
 * onSizeChanged decodes every bitmap, connects each layer to its effect and builds renderPipeline.
 * onUpdate then advances the noise and draws blendLayer before the pipeline, because blendLayer is
 * not a pipeline child and mixEffect reads its texture. buildControls binds three sliders to
 * mixEffect opacity, lutEffect intensity and noiseEffect intensity, and onSizeChanged resets those
 * values unless exporting.
 */
package app.effects

import android.graphics.BitmapFactory
import core.BaseEffect
import com.priralio.expose.R
import controls.ControlItem
import gpu.filter.GlImageFilter
import app.shader.FilterGroup
import app.shader.FrameEffect
import app.shader.GlitchFilter
import app.shader.LutEffect
import app.shader.MixEffect

class BlendPreset(var context: PresetContext, var blendResId: Int) : BaseEffect() {
    var backLayer = GlImageFilter()
    var blendLayer = GlImageFilter()
    var frontLayer = GlImageFilter()
    var noiseEffect = GlitchFilter(true)
    var lutEffect = LutEffect()
    var mixEffect = MixEffect()
    /**
     * Filled in onSizeChanged with mixEffect and then noiseEffect, in that order, and used as
     * backLayer's sink.
     */
    var transformEffect = FilterGroup()

    val opacityDefault = 0.8f
    val intensityDefault = 0.2f
    val glitchDefault = 0.2f

    override fun buildControls() {
        // Controls are built only once. Later calls hand the same list back to the listener, so
        // each onChange closure stays bound to this instance's effects.
        if (controls.size > 0) {
            context.listener?.setControls(controls)
            return
        }

        val controlMask = ControlItem().apply {
            label = context.getStringOrEmpty(R.string.blending)
            value = opacityDefault
            onChange = {
                mixEffect.opacity = value
                mixEffect.update()
            }
        }

        val controlIntensity = ControlItem().apply {
            label = context.getStringOrEmpty(R.string.intensity)
            value = intensityDefault
            onChange = {
                lutEffect.intensity = value
                lutEffect.update()
            }
        }

        // Only this slider sets its own step and max. Moving it re-uploads the noise bitmap
        // instead of calling update().
        val controlOpacity = ControlItem().apply {
            label = context.getStringOrEmpty(R.string.glitch_control)
            step = 0.1f
            max = 0.4f
            value = glitchDefault
            onChange = {
                noiseEffect.intensity = value
                noiseEffect.uploadBitmap()
            }
        }

        controls.add(controlMask)
        controls.add(controlIntensity)
        controls.add(controlOpacity)

        context.listener?.setControls(controls)
    }

    override fun onSizeChanged(width: Int, height: Int) {
        super.onSizeChanged(width, height)

        lutEffect.lutBitmap = BitmapFactory.decodeResource(context.context?.resources, R.drawable.cyberpunk_lut, BitmapFactory.Options().apply { inScaled = false })
        noiseEffect.time = 1f
        noiseEffect.overlayBitmap = BitmapFactory.decodeResource(context.context?.resources, R.drawable.rgbnoise, BitmapFactory.Options().apply { inScaled = false })

        frontLayer.texture.load(context.getForeground(), 2)
        frontLayer.sink = lutEffect
        backLayer.texture.load(context.getPhoto(), 2)

        blendLayer.texture.load(BitmapFactory.decodeResource(context.context?.resources, blendResId,
            BitmapFactory.Options().apply {
                inScaled = false
            }), 2)
        // Wide photos get scaleType 1 and others get scaleType 2. For example, photoRatio 1.5
        // gives 1, while 1.0 or 0.75 gives 2.
        blendLayer.scaleType = if (context.photoRatio > 1f) 1 else 2
        // blendLayer is initialised here because renderPipeline never does it. Its textureId has
        // to exist before the next line hands it to mixEffect.
        blendLayer.onInit(width, height)

        mixEffect.overlayTextureId = blendLayer.textureId

        // Reset to the default control values
        if (!isExporting) {
            // While exporting, this block is skipped, so the effects keep whatever values the
            // sliders last wrote.
            lutEffect.intensity = intensityDefault
            mixEffect.opacity = opacityDefault
            noiseEffect.intensity = glitchDefault
        }

        // Clearing first keeps repeated size changes from adding mixEffect and noiseEffect to the
        // group twice.
        transformEffect.filters.clear()
        transformEffect.addFilter(mixEffect)
        transformEffect.addFilter(noiseEffect)

        backLayer.sink = transformEffect

        renderPipeline.addChild(backLayer)
        renderPipeline.addChild(frontLayer)

        // The watermark is added only for exports that don't skip it. It is added last, so it sits
        // above both layers.
        if (!context.skipWatermark && isExporting) {
            renderPipeline.addChild(context.createWatermarkLayer(width, height))
        }
        renderPipeline.sink = FrameEffect()
        renderPipeline.onInit(width, height)
    }

    override fun onUpdate() {
        super.onUpdate()

        // Time follows the frame index, so frame 12 sets time 12.0.
        noiseEffect.time = frameIndex.toFloat()
        noiseEffect.uploadBitmap()
        blendLayer.onDraw(frameIndex)
        renderPipeline.onDraw(frameIndex)
    }

    override fun onInit() {
        runOnDraw {
            buildAnimations()
            buildControls()
        }
    }
}
