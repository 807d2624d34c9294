package app.effects

import animation.Keyframe
import app.shader.DarkenEffect
import app.shader.FrameEffect
import app.shader.TintEffect
import com.priralio.expose.R
import controls.ControlItem
import core.BaseEffect
import gpu.filter.GlImageFilter

/**
 * Displays images with chromatic aberration.
 */
class SplitPreset(
    /**
     * Creates watermark layers.
     */
    private val info: PresetContext,

    /**
     * Skip the photo layer.
     */
    private val skipBase: Boolean
) : BaseEffect() {
    /**
     * The layer containing the photo.
     */
    private val baseLayer = GlImageFilter()

    /**
     * The layer containing the darkened foreground.
     */
    private val backgroundLayer = GlImageFilter()

    /**
     * The layer moving red.
     */
    private val redLayer = GlImageFilter()

    /**
     * The layer moving cyan.
     */
    private val cyanLayer = GlImageFilter()

    /**
     * A red tint.
     */
    private val redTint = TintEffect()

    /**
     * A cyan tint.
     */
    private val cyanTint = TintEffect()

    /**
     * Darkens the top layer.
     */
    private val darkenEffect = DarkenEffect()

    /**
     * The translation keyframe of the red layer.
     */
    private lateinit var redTranslateAnimation: Keyframe

    /**
     * The translation keyframe of the cyan layer.
     */
    private lateinit var blueTranslateAnimation: Keyframe

    /**
     * Initializes the effect controls.
     */
    override fun addIntensityControl() {
        val list = controls
        if (list.size > 0) {
            info.listener?.showControls(controls)
            return
        }

        // The slider starts at the 0.3 default offset and ranges from 0.1 to 0.6.
        val b = ControlItem().apply {
            value = offset
            min = 0.1f
            max = 0.6f
            label = info.getStringOrEmpty(R.string.split)
            // This relies on the translate keyframes, which onSurfaceChanged creates only outside
            // export. Red ends at -value and cyan at +value, so the two layers stay mirrored.
            onChange = {
                redTranslateAnimation.end = -value
                blueTranslateAnimation.end = value
                redTranslateAnimation.current = redTranslateAnimation.end - redTranslateAnimation.start
                blueTranslateAnimation.current = blueTranslateAnimation.end - blueTranslateAnimation.start
            }
        }

        controls.add(b)

        info.listener?.showControls(controls)
    }

    /**
     * Draws the layers.
     */
    override fun onDrawFrame() {
        super.onDrawFrame()
        renderPipeline.onDraw(frameIndex)
    }

    /**
     * Creates effects.
     */
    override fun onSurfaceChanged(width: Int, height: Int) {
        super.onSurfaceChanged(width, height)

        baseLayer.texture.load(info.photo, 2)

        backgroundLayer.texture.load(info.foreground, 2)
        backgroundLayer.sink = darkenEffect

        // Channel values are divided by 255 into the 0 to 1 range; here 210, 30, 30 gives a red
        // tint.
        redTint.color = floatArrayOf(210f / 255f, 30f / 255f, 30f / 255f)
        redTint.updateUniforms()

        redLayer.sink = redTint
        redLayer.texture.load(info.foreground, 2)

        // Both colour layers fade from opacity 0 to 0.55 over the effect's duration.
        redLayer.addAnimation(Keyframe(0f, 0.55f, frameCount, "opacity"))

        cyanTint.color = floatArrayOf(50f / 255f, 220f / 255f, 220f / 255f)
        cyanTint.updateUniforms()
        // Both tints are refreshed after their colours and uniforms are set.
        cyanTint.refresh()
        redTint.refresh()

        cyanLayer.sink = cyanTint
        cyanLayer.texture.load(info.foreground, 2)
        cyanLayer.addAnimation(Keyframe(0f, 0.55f, frameCount, "opacity"))

        if (!isExporting) {
            // Red and cyan move by the same offset in opposite directions along x.
            redTranslateAnimation = Keyframe(0f, -offset, frameCount, "translateX")
            blueTranslateAnimation = Keyframe(0f, offset, frameCount, "translateX")

            redLayer.addAnimation(redTranslateAnimation)
            cyanLayer.addAnimation(blueTranslateAnimation)
        }

        // glitch_7 passes skipBase = true, which leaves out the photo, so only the three
        // foreground layers are added.
        if (!skipBase) {
            renderPipeline.addChild(baseLayer)
        }
        renderPipeline.addChild(redLayer)
        renderPipeline.addChild(backgroundLayer)
        renderPipeline.addChild(cyanLayer)
        if (!info.skipWatermark) {
            if (isExporting) {
                renderPipeline.addChild(info.createWatermarkLayer(width, height))
            }
        }
        renderPipeline.sink = FrameEffect()
        renderPipeline.onInit(width, height)
    }

    /**
     * @inheritDoc
     */
    override fun reset() {
        // Only the translate keyframes are reset, and the reset is queued.
        runOnDraw {
            redTranslateAnimation.reset()
            blueTranslateAnimation.reset()
        }
    }

    companion object {
        /**
         * The default layer offset.
         */
        private const val offset = 0.3f
    }
}
