package app.effects

import app.shader.GlitchFilter
import com.priralio.expose.R
import controls.ControlItem
import core.BaseEffect
import gpu.filter.GlImageFilter

/**
 * Applies a glitch shader to the photo.
 */
class SpikePreset(
    /**
     * Creates watermark layers.
     */
    private val info: PresetContext
) : BaseEffect() {
    /**
     * The layer containing the photo.
     */
    private val backgroundLayer = GlImageFilter()

    /**
     * The effect editing the image.
     */
    private val effect = GlitchFilter()

    /**
     * Initializes the effect controls.
     */
    override fun addIntensityControl() {
        // Controls are built once; later calls show the same list again instead of adding a second
        // slider.
        val list = controls
        if (list.size > 0) {
            info.listener?.showControls(controls)
            return
        }
        // The slider covers 0 to 0.3 and starts at the 0.06 default, not at the effect's current
        // intensity.
        val b = ControlItem().also { b ->
            b.value = INTENSITY
            b.min = 0f
            b.max = 0.3f
            b.label = info.getStringOrEmpty(R.string.intensity)
            b.onChange = {
                effect.intensity = b.value
                effect.uploadBitmap()
            }
        }
        controls.add(b)
        info.listener?.showControls(controls)
    }

    /**
     * Updates the shader and draws the frame.
     */
    override fun onDrawFrame() {
        super.onDrawFrame()
        // time follows the animation each frame, replacing the 1 set in onSurfaceChanged.
        effect.time = frameIndex.toFloat()
        effect.uploadBitmap()
        renderPipeline.onDraw(frameIndex)
    }

    /**
     * @inheritDoc
     */
    override fun onSurfaceChanged(width: Int, height: Int) {
        super.onSurfaceChanged(width, height)
        effect.time = 1f
        backgroundLayer.onInit(width, height)
        backgroundLayer.setBitmap(info.photo)
        renderPipeline.addChild(backgroundLayer)
        // The watermark is added only while exporting and only when not skipped.
        if (!info.skipWatermark) {
            if (isExporting) {
                renderPipeline.addChild(info.createWatermarkLayer(width, height))
            }
        }
        // The glitch is the sink, so it processes every child layer, including the watermark.
        renderPipeline.sink = effect
        if (!isExporting) {
            effect.intensity = (INTENSITY)
        }
        renderPipeline.onInit(width, height)
    }

    companion object {
        /**
         * The default intensity of the effects.
         */
        private const val INTENSITY = 0.06f
    }
}
