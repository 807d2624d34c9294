/*
 * Stacks the photo, the foreground and two animated glitch-rectangle images, with the LUT effect
 * as the pipeline's sink. onSizeChanged decodes the bitmaps and sends the photo through mixEffect,
 * using glitchLayer's texture as the overlay. It also gives glitchLayer and frontLayer translateX
 * keyframes sized by frameCount. onUpdate draws glitchLayer on its own before the pipeline, since
 * glitchLayer is not a pipeline child. Three sliders drive the opacity of both glitch layers and
 * the LUT intensity.
 */
package app.effects

import animation.Keyframe
import core.BaseEffect
import com.priralio.expose.R
import controls.ControlItem
import gpu.filter.GlImageFilter
import app.media.BitmapUtils
import app.shader.DigitalGlitchFilter
import app.shader.LutEffect
import app.shader.MixEffect

class GlitchPreset(var context: PresetContext) : BaseEffect() {
    var backLayer = GlImageFilter()
    var glitchLayer = GlImageFilter()
    var frontLayer = GlImageFilter()
    var blendLayer = GlImageFilter()
    var noiseEffect = DigitalGlitchFilter()
    var lutEffect = LutEffect()
    var mixEffect = MixEffect()

    val intensityDefault = 0.2f
    val opacityDefault = 0.8f

    override fun buildControls() {
        // Controls are built once; later calls only republish the existing list.
        if (controls.size > 0) {
            context.listener?.setControls(controls)
            return
        }

        val controlMask = ControlItem().apply {
            setLabelText("${context.getStringOrEmpty(R.string.opacity)} bg")
            value = opacityDefault
            onChange = {
                glitchLayer.colorAdjust.opacity = value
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

        var controlOpacity = ControlItem().apply {
            setLabelText("${context.getStringOrEmpty(R.string.opacity)} fg")
            value = opacityDefault
            onChange = {
                frontLayer.colorAdjust.opacity = value
            }
        }

        // The list order is bg opacity, fg opacity, then intensity, which differs from the order
        // the items are declared in.
        controls.add(controlMask)
        controls.add(controlOpacity)
        controls.add(controlIntensity)

        context.listener?.setControls(controls)
    }

    override fun onSizeChanged(width: Int, height: Int) {
        super.onSizeChanged(width, height)
        mode = 2

        lutEffect.lutBitmap = BitmapUtils.decodeResourceWithoutUpscale(context.context?.resources, R.drawable.cyberpunk_lut)
        noiseEffect.time = 1f
        noiseEffect.overlayBitmap = BitmapUtils.decodeResourceWithoutUpscale(context.context?.resources, R.drawable.rgbnoise)

        blendLayer.texture.load(context.getForeground(), 2)
        backLayer.texture.load(context.getPhoto(), 2)
        glitchLayer.texture.load(BitmapUtils.decodeResourceWithoutUpscale(context.context?.resources, R.drawable.glitch_rect), 2)
        glitchLayer.scaleType = 1
        // glitchLayer is initialised directly because it is drawn outside renderPipeline. Its
        // textureId is read a few lines below.
        glitchLayer.onInit(width, height)

        frontLayer.texture.load(BitmapUtils.decodeResourceWithoutUpscale(context.context?.resources, R.drawable.glitch_rect), 2)
        frontLayer.scaleType = 1
        frontLayer.onInit(width, height)

        mixEffect.overlayTextureId = glitchLayer.textureId
        backLayer.sink = mixEffect

        // The two glitch rectangles get different translateX value pairs. frontLayer also keeps a
        // fixed translateY of -0.3.
        glitchLayer.addAnimation(Keyframe(0.2f, -0.2f, frameCount, "translateX"))
        frontLayer.transform.translateY = -0.3f
        frontLayer.addAnimation(Keyframe(-0.3f, 0.2f, frameCount, "translateX"))

        // Reset to the default control values
        if (!isExporting) {
            // Skipped when exporting so the slider values are kept. Both opacities share the 0.8
            // default.
            frontLayer.colorAdjust.opacity = opacityDefault
            glitchLayer.colorAdjust.opacity = opacityDefault
            lutEffect.intensity = intensityDefault
        }

        renderPipeline.addChild(backLayer)
        renderPipeline.addChild(blendLayer)
        renderPipeline.addChild(frontLayer)

        if (!context.skipWatermark && isExporting) {
            renderPipeline.addChild(context.createWatermarkLayer(width, height))
        }

        // Here lutEffect is the pipeline's sink, whereas the other presets shown use FrameEffect.
        renderPipeline.sink = lutEffect
        renderPipeline.onInit(width, height)
    }

    override fun onUpdate() {
        super.onUpdate()

        // Noise time follows the frame index, so frame 30 gives time 30.0.
        noiseEffect.time = frameIndex.toFloat()
        noiseEffect.uploadBitmap()
        glitchLayer.onDraw(frameIndex)
        renderPipeline.onDraw(frameIndex)
    }

    override fun onInit() {
        runOnDraw {
            buildAnimations()
            buildControls()
        }
    }
}
