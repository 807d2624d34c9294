/*
 * Draws animated noise over the preset photo. vf holds the photo and has noiseRenderer as its
 * sink, and that renderer gets an RGB noise bitmap. onSizeChanged loads the noise, wires vf into
 * renderPipeline and must run before onUpdate, which sets the renderer's time to the frame index
 * and uploads. The single intensity slider writes straight into noiseRenderer and uploads at once.
 */
package app.effects

import android.graphics.BitmapFactory
import app.shader.FrameEffect
import app.shader.NoiseEffect
import com.priralio.expose.R
import gpu.filter.GlImageFilter
import core.BaseEffect
import controls.ControlItem

class IntensityNoiseEffect(presetContext: PresetContext) : BaseEffect() {

	var preset = presetContext
	var vf = GlImageFilter()
	var noiseRenderer = NoiseEffect()
	val defaultIntensity = 0.8f

	override fun buildControls() {
		// Check if initialized earlier
		if (controls.size > 0) {
			preset.listener?.show(controls)
			return
		}

		run {
			val item = ControlItem()
			item.apply {
				value = defaultIntensity
				label = preset.getStringOrEmpty(R.string.intensity)
				onChange = {
					noiseRenderer.intensity = value
					noiseRenderer.uploadBitmap()
				}
			}
			controls.add(item)
		}

		preset.listener?.show(controls)
	}

	override fun onSizeChanged(width: Int, height: Int) {
		super.onSizeChanged(width, height)
		// Time begins at 1 and is replaced by frameIndex on the first onUpdate, so frame 0 draws
		// with time 0.
		noiseRenderer.time = 1f
		val res = preset.context?.resources
		val opts = BitmapFactory.Options()
		opts.inScaled = false
		val noiseImg = BitmapFactory.decodeResource(res, R.drawable.rgbnoise, opts)
		noiseRenderer.overlayBitmap = noiseImg
		// While exporting the effect keeps the intensity it already has; only a live one starts at
		// defaultIntensity.
		if (!isExporting)
			noiseRenderer.intensity = defaultIntensity
		vf.sink = noiseRenderer
		vf.onInit(width, height)
		vf.setBitmap(preset.getPhoto())
		renderPipeline.addChild(vf)

		if (!preset.skipWatermark && isExporting) {
			renderPipeline.addChild(preset.createWatermarkLayer(width, height))
		}

		renderPipeline.sink = FrameEffect()
		renderPipeline.onInit(width, height)
	}

	override fun onUpdate() {
		super.onUpdate()
		noiseRenderer.time = frameIndex.toFloat()
		noiseRenderer.uploadBitmap()
		renderPipeline.onDraw(frameIndex)
	}

}
