/*
 * Stacks the photo, two copies of an overlay image and the foreground, each with its own effect.
 * The photo goes through lutEffectA, overlay copy A through a time-driven ShiftEffect, and the
 * foreground through lutEffectB. Overlay copy B has no sink, and its opacity is the only slider.
 * onUpdate advances the shift effect by the frame index before drawing.
 */
package app.effects

import core.BaseEffect
import com.priralio.expose.R
import controls.ControlItem
import gpu.filter.GlImageFilter
import app.media.BitmapUtils
import app.shader.FrameEffect
import app.shader.LutEffect
import app.shader.ShiftEffect

class OverlayPreset(var context: PresetContext, var overlayResId : Int) : BaseEffect() {
    var baseLayer = GlImageFilter()
    var lutLayerA = GlImageFilter()
    var lutLayerB = GlImageFilter()
    var sourceLayer = GlImageFilter()
    var colorEffect = ShiftEffect()
    var lutEffectA = LutEffect()
    var lutEffectB = LutEffect()

    var blendDefault = 0.7f
    var opacityDefault = 0.5f

    override fun buildControls() {
        // Controls are built once; later calls only republish the existing list.
        if (controls.size > 0) {
            context.listener?.setControls(controls)
            return
        }

        val controlMask = ControlItem().apply {
            label = context.getStringOrEmpty(R.string.blending)
            value = blendDefault
            onChange = {
                lutLayerB.colorAdjust.opacity = value
            }
        }

        controls.add(controlMask)

        context.listener?.setControls(controls)
    }

    override fun onSizeChanged(width: Int, height: Int) {
        super.onSizeChanged(width, height)

        lutEffectA.lutBitmap = BitmapUtils.decodeResourceWithoutUpscale(context.context?.resources, R.drawable.cyberpunk_lut)
        lutEffectB.lutBitmap = BitmapUtils.decodeResourceWithoutUpscale(context.context?.resources, R.drawable.cyberpunk_lut)
        colorEffect.time = 1f

        lutLayerA.texture.load(BitmapUtils.decodeResourceWithoutUpscale(context.context?.resources, overlayResId), 2)

        lutLayerB.texture.load(BitmapUtils.decodeResourceWithoutUpscale(context.context?.resources, overlayResId), 2)

        sourceLayer.texture.load(context.getForeground(), 2)
        baseLayer.texture.load(context.getPhoto(), 2)

        // Both overlay copies use the same rule: photoRatio 1.5 gives scaleType 1, and 1.0 or less
        // gives 2.
        lutLayerA.scaleType = if (context.photoRatio > 1f) 1 else 2
        lutLayerB.scaleType = if (context.photoRatio > 1f) 1 else 2

        // Reset to the default control values
        if (!isExporting) {
            lutLayerB.colorAdjust.opacity = blendDefault
            // No slider changes lutEffectB's intensity, so outside exports it is reset to 0.5 each
            // time.
            lutEffectB.intensity = opacityDefault
        }
        // This runs even when exporting, after any reset, so lutEffectB applies whatever intensity
        // it currently holds.
        lutEffectB.update()

        lutLayerA.sink = colorEffect
        baseLayer.sink = lutEffectA
        sourceLayer.sink = lutEffectB

        // lutLayerB is added before lutLayerA, so copy A draws over copy B and the foreground
        // draws over both.
        renderPipeline.addChild(baseLayer)
        renderPipeline.addChild(lutLayerB)
        renderPipeline.addChild(lutLayerA)

        renderPipeline.addChild(sourceLayer)

        if (!context.skipWatermark && isExporting) {
            renderPipeline.addChild(context.createWatermarkLayer(width, height))
        }
        renderPipeline.sink = FrameEffect()
        renderPipeline.onInit(width, height)
    }

    override fun onUpdate() {
        super.onUpdate()
        colorEffect.time = frameIndex.toFloat()
        colorEffect.uploadBitmap()
        renderPipeline.onDraw(frameIndex)
    }

    override fun onInit() {
        runOnDraw {
            buildAnimations()
            buildControls()
        }
    }
}
