/*
 * Renders the photo through a darken pass, adds a VHS overlay image above it, then runs the whole
 * stack through noiseEffect, whose time advances each frame. Two sliders set the overlay's opacity
 * and the shader's intensity. onSizeChanged must run before onUpdate: it decodes the noise and
 * overlay bitmaps, wires both layers and an optional watermark, and sets noiseEffect as the
 * pipeline sink.
 */
package app.effects

import android.graphics.BitmapFactory
import core.BaseEffect
import controls.ControlItem
import app.shader.CrtFilter
import app.shader.DarkenEffect
import com.priralio.expose.R
import gpu.filter.GlImageFilter

/**
 * VHS look: a noise shader over the photo with a VHS overlay layer on top.
 */
class VhsNoisePreset(var presetContext: PresetContext) : BaseEffect() {
    var noiseLayer = GlImageFilter()
    var vhsLayer = GlImageFilter()
    var noiseEffect = CrtFilter()

    /**
     * Read only as the opacity slider's starting value; onSizeChanged never applies it to
     * vhsLayer.
     */
    var opacity = 1.0f

    override fun buildControls() {
        if (controls.size > 0) {
            // A repeat call keeps the existing two items and only publishes them again.
            presetContext.listener?.setControls(controls)
            return
        }
        val opacityItem = ControlItem()
        opacityItem.value = opacity
        opacityItem.label = presetContext.getStringOrEmpty(R.string.opacity)
        // The slider value goes straight to the overlay layer's opacity.
        opacityItem.onChange = {
            vhsLayer.colorAdjust.opacity = opacityItem.value
        }

        val intensityItem = ControlItem()
        intensityItem.value = 1.0f
        intensityItem.min = 0.9f
        intensityItem.max = 1.2f
        intensityItem.label = presetContext.getStringOrEmpty(R.string.intensity)
        // The intensity is re-uploaded on each change, the same way onUpdate re-uploads the
        // time.
        intensityItem.onChange = {
            noiseEffect.intensity = intensityItem.value
            noiseEffect.uploadBitmap()
        }
        controls.add(opacityItem)
        controls.add(intensityItem)
        presetContext.listener?.setControls(controls)
    }

    override fun onSizeChanged(width: Int, height: Int) {
        super.onSizeChanged(width, height)
        noiseEffect.time = 1f
        val res = presetContext.context?.resources
        val options = BitmapFactory.Options()
        // inScaled = false keeps the noise bitmap at its pixel size regardless of screen density.
        options.inScaled = false
        noiseEffect.overlayBitmap = BitmapFactory.decodeResource(res, R.drawable.noise_bnw_64, options)

        // A new DarkenEffect is created on each size change to act as the photo layer's sink.
        noiseLayer.sink = DarkenEffect()
        noiseLayer.texture.set(presetContext.getPhoto(), 2)

        val res2 = presetContext.context?.resources
        val options2 = BitmapFactory.Options()
        options2.inScaled = false
        vhsLayer.texture.set(
            BitmapFactory.decodeResource(
                res2,
                R.drawable.vhs_overlay,
                options2
            ),
            2
        )
        vhsLayer.scaleType = 1

        renderPipeline.addChild(noiseLayer)
        renderPipeline.addChild(vhsLayer)
        if (!presetContext.skipWatermark && isExporting) {
            renderPipeline.addChild(presetContext.createWatermarkLayer(width, height))
        }

        // noiseEffect receives the combined output of both layers and any watermark.
        renderPipeline.sink = noiseEffect
        renderPipeline.onInit(width, height)
    }

    override fun onUpdate() {
        super.onUpdate()
        // time starts at 1 during setup and then follows the frame number, re-uploaded every
        // frame.
        noiseEffect.time = frameIndex.toFloat()
        noiseEffect.uploadBitmap()
        renderPipeline.onDraw(frameIndex)
    }
}
