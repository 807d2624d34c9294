/*
 * Cycles a single photo layer through four colour tints on a fixed frame schedule, with one
 * intensity slider driving all four tints. onSizeChanged must run before onUpdate: it loads the
 * photo, gives each TintEffect its colour and size, uploads the colours and puts the photo, plus a
 * watermark when exporting, into renderPipeline. onUpdate then makes one tint the pipeline's sink
 * for the current frameIndex before drawing, so the tints take turns on the one pipeline rather
 * than being chained.
 */
package app.effects

import core.BaseEffect
import controls.ControlItem
import app.shader.FrameEffect
import app.shader.TintEffect
import com.priralio.expose.R
import gpu.filter.GlImageFilter

class ColorCyclePreset(var presetContext: PresetContext) : BaseEffect() {

    var sourceLayer = GlImageFilter()
    var redTint = TintEffect()
    var blueTint = TintEffect()
    var greenTint = TintEffect()
    var magentaTint = TintEffect()

    val passEffect = FrameEffect()

    val defaultIntensity = 0.6f

    override fun buildControls() {
        // A second call reuses the existing list and only re-publishes it, so the intensity item
        // is never added twice.
        if (controls.size > 0) {
            presetContext.listener?.setControls(controls)
            return
        }
        val intensityItem = ControlItem()
        intensityItem.value = defaultIntensity
        intensityItem.label = presetContext.getStringOrEmpty(R.string.intensity)
        // One slider value is written to all four tints, so they move together.
        intensityItem.onChange = {
            redTint.setIntensity(intensityItem.value)
            greenTint.setIntensity(intensityItem.value)
            magentaTint.setIntensity(intensityItem.value)
            blueTint.setIntensity(intensityItem.value)
        }
        controls.add(intensityItem)
        presetContext.listener?.setControls(controls)
    }

    override fun onSizeChanged(width: Int, height: Int) {
        super.onSizeChanged(width, height)

        mode = 2

        // set up photo layer
        sourceLayer.setBitmap(presetContext.getPhoto())

        // red
        redTint.setColor(floatArrayOf(251f / 255, 0f, 45f / 255))
        // Each colour is an 8-bit RGB component divided by 255 so every channel lies in 0..1, e.g.
        // 251f / 255 ≈ 0.984.
        redTint.onInit(width, height)

        // blue
        blueTint.setColor(floatArrayOf(51f / 255, 37f / 255, 210f / 255))
        blueTint.onInit(width, height)

        // magenta
        magentaTint.setColor(floatArrayOf(205f / 255, 0f, 163f / 255))
        magentaTint.onInit(width, height)

        greenTint.setColor(floatArrayOf(71f / 255, 214f / 255, 120f / 255))
        greenTint.onInit(width, height)
        // Outside export every tint starts at the 0.6 default. While exporting the intensities come
        // from the control.
        if (!isExporting) {
            redTint.setIntensity(defaultIntensity)
            greenTint.setIntensity(defaultIntensity)
            magentaTint.setIntensity(defaultIntensity)
            blueTint.setIntensity(defaultIntensity)
        }
        redTint.updateColor()
        redTint.uploadColor()

        blueTint.uploadColor()
        blueTint.updateColor()

        magentaTint.updateColor()
        magentaTint.uploadColor()

        greenTint.updateColor()
        greenTint.uploadColor()

        renderPipeline.addChild(sourceLayer)
        // The watermark is added only while exporting, and only when the context does not ask to
        // skip it.
        if (!presetContext.skipWatermark && isExporting) {
            renderPipeline.addChild(presetContext.createWatermarkLayer(width, height))
        }

        // passEffect is the sink until the first onUpdate, and again for any frame outside 0..120.
        renderPipeline.sink = passEffect
        renderPipeline.onInit(width, height)
    }

    override fun onUpdate() {
        super.onUpdate()
        // switch the tint every 30 frames, then fall back to the plain pass
        val frame = frameIndex
        // The ranges share their end points and the first match wins, so frame 30 stays red: red
        // covers 0–30, blue 31–60, green 61–90, magenta 91–120, and negative frames or frames from
        // 121 use passEffect.
        if (frame in (0..30)) {
            renderPipeline.sink = redTint
        } else if (frame in (30..60)) {
            renderPipeline.sink = blueTint
        } else if (frame in (60..90)) {
            renderPipeline.sink = greenTint
        } else if (frame in (90..120)) {
            renderPipeline.sink = magentaTint
        } else renderPipeline.sink = passEffect
        renderPipeline.onDraw(frame)
    }
}
