/*
 * Builds an animated film-strip look over the preset photo. The photo is drawn twice: once as is,
 * and once through filterChain, which holds a texture mix, a CRT-style filter and a channel blend.
 * Two strip layers with Y keyframes sit on top of it. onSizeChanged must run before onUpdate,
 * because it loads every texture, wires the chain and fills renderPipeline. onUpdate then advances
 * the CRT time and draws both masks before drawing the pipeline. The single intensity slider
 * writes vintageEffect's opacity, the same field onSizeChanged resets when not exporting.
 */
package app.effects

import app.media.BitmapUtils
import app.shader.ChannelBlendFilter
import app.shader.CrtFilter
import app.shader.FilterGroup
import app.shader.FrameEffect
import app.shader.MixEffect
import com.priralio.expose.R
import effect.Transform
import gpu.filter.GlImageFilter
import core.BaseEffect
import animation.Keyframe
import controls.ControlItem

class FilmStripEffect(presetContext: PresetContext) : BaseEffect() {

    var preset = presetContext

    var baseFilter = GlImageFilter()
    var overlayFilter = GlImageFilter()
    var filmStripTop = GlImageFilter()
    var filmStripBottom = GlImageFilter()
    var filmMaskTop = GlImageFilter()
    var filmMaskBottom = GlImageFilter()
    /**
     * The two blend filters differ only in their first constructor argument, and each takes its
     * overlay texture id from one of the mask filters in onSizeChanged.
     */
    var filmRollA = ChannelBlendFilter(true, 4)
    var filmRollB = ChannelBlendFilter(false, 4)

    var filterChain = FilterGroup()
    var vintageEffect = MixEffect()
    var finishRenderer = CrtFilter()

    val defaultIntensity = 0.7f

    override fun buildControls() {
        // Check if initialized earlier
        if (controls.size > 0) {
            preset.listener?.show(controls)
            return
        }

        // The slider starts at defaultIntensity, the value onSizeChanged gives vintageEffect when
        // not exporting, so the control and the render match when first shown.
        run {
            val item = ControlItem()
            item.apply {
                value = defaultIntensity
                label = preset.getStringOrEmpty(R.string.intensity)
                onChange = {
                    vintageEffect.opacity = value
                    vintageEffect.update()
                }
            }
            controls.add(item)
        }

        preset.listener?.show(controls)
    }

    override fun onSizeChanged(width: Int, height: Int) {
        super.onSizeChanged(width, height)

        // Each photo layer gets its own upload of the same photo; only overlayFilter's copy is
        // routed through filterChain below.
        baseFilter.texture.setBitmap(preset.getPhoto(), 2)
        overlayFilter.texture.setBitmap(preset.getPhoto(), 2)

        val bmStrip = BitmapUtils.decodeResourceWithoutUpscale(preset.context?.resources, R.drawable.film_strip)
        filmStripTop.texture.setBitmap(bmStrip, 2)
        // The bottom strip and both masks make their own decode calls rather than reusing bmStrip.
        filmStripBottom.texture.setBitmap(BitmapUtils.decodeResourceWithoutUpscale(preset.context?.resources, R.drawable.film_strip), 2)

        filmMaskTop.texture.setBitmap(BitmapUtils.decodeResourceWithoutUpscale(preset.context?.resources, R.drawable.filmroll_1_mask), 2)
        filmMaskBottom.texture.setBitmap(BitmapUtils.decodeResourceWithoutUpscale(preset.context?.resources, R.drawable.filmroll_1_mask), 2)

        filmStripTop.scaleType = 2
        filmStripBottom.scaleType = 2
        filmMaskTop.scaleType = 2
        filmMaskBottom.scaleType = 2

        // Both strip keyframes span frameCount * 2.
        val movePositiveUp = Keyframe(2f, -2f, frameCount * 2, "translateY")
        val moveNegativeDown = Keyframe(0f, -4f, frameCount * 2, "translateY")

        filmStripTop.addAnimation(movePositiveUp)
        filmStripBottom.addAnimation(moveNegativeDown)

        // The masks are initialised before their textureId values are read on the next lines.
        filmMaskTop.onInit(width, height)
        filmMaskBottom.onInit(width, height)

        // The top mask feeds filmRollB and the bottom mask feeds filmRollA; only filmRollB is
        // added to filterChain.
        filmRollB.overlayTextureId = filmMaskTop.textureId
        filmRollA.overlayTextureId = filmMaskBottom.textureId

        vintageEffect.onInit(width, height)
        vintageEffect.textureBitmap = BitmapUtils.decodeResourceWithoutUpscale(preset.context?.resources, R.drawable.vintage_tex_2)
        // While exporting the intensity keeps its value; update() runs either way, so that
        // value is applied.
        if (!isExporting) {
            vintageEffect.opacity = defaultIntensity
        }
        vintageEffect.update()
        // Clearing first keeps a repeated onSizeChanged from appending the same three filters to
        // the chain again.
        filterChain.filters.clear()
        filterChain.addFilter(vintageEffect)
        filterChain.addFilter(finishRenderer)
        filterChain.addFilter(filmRollB)
        overlayFilter.sink = filterChain

        // Layers are added in this order: plain photo, filtered photo, top strip, bottom strip,
        // and the watermark last when it is added.
        renderPipeline.addChild(baseFilter)
        renderPipeline.addChild(overlayFilter)
        renderPipeline.addChild(filmStripTop)
        renderPipeline.addChild(filmStripBottom)

        if (!preset.skipWatermark && isExporting) {
            renderPipeline.addChild(preset.createWatermarkLayer(width, height))
        }

        renderPipeline.sink = FrameEffect()
        renderPipeline.onInit(width, height)
    }

    /**
     * Transform events are ignored by this effect.
     */
    override fun onEvent(ev: Transform) {

    }

    override fun onUpdate() {
        super.onUpdate()

        // finishRenderer.time follows the frame index, and uploadBitmap is re-run after the
        // change.
        finishRenderer.time = frameIndex.toFloat()
        finishRenderer.uploadBitmap()
        // The masks are not children of renderPipeline, so they are drawn here directly at the
        // same frameIndex as the pipeline draw that follows.
        filmMaskTop.onDraw(frameIndex)
        filmMaskBottom.onDraw(frameIndex)

        renderPipeline.onDraw(frameIndex)
    }
}
