/*
 * Tints two stacked layers, the photo and the foreground, with colour pairs that swap over time,
 * and all five tints follow one intensity slider. onSizeChanged loads both bitmaps, configures and
 * uploads the tints, and adds both layers plus an optional watermark under a plain passEffect
 * sink. The colour comes from each layer's own sink, so onUpdate reassigns both layers' sinks
 * every frame before drawing. refresh queues the same pair choice on the draw queue, so a reloaded
 * scene is rewired for the current frame.
 */
package app.effects

import core.BaseEffect
import controls.ControlItem
import app.shader.FrameEffect
import app.shader.TintEffect
import com.priralio.expose.R
import gpu.filter.GlImageFilter

class DualColorCyclePreset(var presetContext: PresetContext) : BaseEffect() {

    var primaryLayer = GlImageFilter()
    var secondaryLayer = GlImageFilter()

    var redTint = TintEffect()
    var blueTint = TintEffect()
    var magentaTint = TintEffect()
    var greenTint = TintEffect()
    var yellowTint = TintEffect()

    val passEffect = FrameEffect()

    val defaultIntensity = 0.6f

    override fun buildControls() {
        // Re-entering only re-publishes the built list, so there is still a single intensity item.
        if (controls.size > 0) {
            presetContext.listener?.setControls(controls)
            return
        }
        val intensityItem = ControlItem()
        intensityItem.value = defaultIntensity
        intensityItem.label = presetContext.getStringOrEmpty(R.string.intensity)
        // Every tint, yellow included, gets the same slider value.
        intensityItem.onChange = {
            redTint.setIntensity(intensityItem.value)
            greenTint.setIntensity(intensityItem.value)
            magentaTint.setIntensity(intensityItem.value)
            blueTint.setIntensity(intensityItem.value)
            yellowTint.setIntensity(intensityItem.value)
        }
        controls.add(intensityItem)
        presetContext.listener?.setControls(controls)
    }

    override fun onSizeChanged(width: Int, height: Int) {
        super.onSizeChanged(width, height)

        mode = 2

        // set up photo layers
        primaryLayer.setBitmap(presetContext.getPhoto())
        // The foreground bitmap feeds a second layer, added to the pipeline after the photo layer
        // and tinted on its own.
        secondaryLayer.setBitmap(presetContext.getForeground())

        // red
        redTint.setColor(floatArrayOf(251f / 255, 0f, 45f / 255))
        redTint.onInit(width, height)

        // blue
        blueTint.setColor(floatArrayOf(51f / 255, 37f / 255, 210f / 255))
        blueTint.onInit(width, height)

        // magenta
        magentaTint.setColor(floatArrayOf(205f / 255, 0f, 163f / 255))
        magentaTint.onInit(width, height)

        // green
        greenTint.setColor(floatArrayOf(71f / 255, 214f / 255, 120f / 255))
        greenTint.onInit(width, height)

        // yellow
        yellowTint.setColor(floatArrayOf(209f / 255, 212f / 255, 11f / 255))
        // Channels are 8-bit values over 255, e.g. 209f / 255 ≈ 0.82 for yellow's red channel.
        yellowTint.onInit(width, height)

        // Outside export all five tints start at the 0.6 default.
        if (!isExporting) {
            redTint.setIntensity(defaultIntensity)
            blueTint.setIntensity(defaultIntensity)
            magentaTint.setIntensity(defaultIntensity)
            greenTint.setIntensity(defaultIntensity)
            yellowTint.setIntensity(defaultIntensity)
        }

        redTint.updateColor()
        redTint.uploadColor()

        blueTint.uploadColor()
        blueTint.updateColor()

        magentaTint.updateColor()
        magentaTint.uploadColor()

        greenTint.updateColor()
        greenTint.uploadColor()

        yellowTint.uploadColor()
        yellowTint.updateColor()

        renderPipeline.addChild(primaryLayer)
        renderPipeline.addChild(secondaryLayer)
        if (!presetContext.skipWatermark && isExporting) {
            renderPipeline.addChild(presetContext.createWatermarkLayer(width, height))
        }

        // The pipeline sink stays passEffect; the tinting happens in the per-layer sinks set in
        // onUpdate and refresh.
        renderPipeline.sink = passEffect
        renderPipeline.onInit(width, height)
    }

    override fun refresh() {
        runOnDraw {
            // Refresh repeats onUpdate's pair selection for the current frame on the draw
            // queue, once the photo texture has a width. The two tables must be kept in step.
            if (primaryLayer.texture.width > 0) {
                val frame = frameIndex
                if (frame in (0..30)) {
                    primaryLayer.sink = redTint
                    secondaryLayer.sink = greenTint
                } else if (frame in (30..60)) {
                    primaryLayer.sink = greenTint
                    secondaryLayer.sink = redTint
                } else if (frame in (60..90)) {
                    primaryLayer.sink = blueTint
                    secondaryLayer.sink = magentaTint
                } else if (frame in (90..120)) {
                    primaryLayer.sink = magentaTint
                    secondaryLayer.sink = blueTint
                } else {
                    // Yellow is used only in this branch, for frames above 120 or below 0.
                    primaryLayer.sink = blueTint
                    secondaryLayer.sink = yellowTint
                }
            }
        }
    }

    override fun onUpdate() {
        super.onUpdate()
        // swap the tint pair every 30 frames
        val frame = frameIndex
        // Shared end points resolve to the earlier branch: frame 30 gives red over green, frame 31
        // green over red; blue over magenta covers 61–90 and magenta over blue 91–120.
        if (frame in (0..30)) {
            primaryLayer.sink = redTint
            secondaryLayer.sink = greenTint
        } else if (frame in (30..60)) {
            primaryLayer.sink = greenTint
            secondaryLayer.sink = redTint
        } else if (frame in (60..90)) {
            primaryLayer.sink = blueTint
            secondaryLayer.sink = magentaTint
        } else if (frame in (90..120)) {
            primaryLayer.sink = magentaTint
            secondaryLayer.sink = blueTint
        } else {
            // yellowTint only ever appears on the secondary layer, for frames above 120 or below
            // 0.
            primaryLayer.sink = blueTint
            secondaryLayer.sink = yellowTint
        }
        renderPipeline.onDraw(frame)
    }
}
