/*
 * Plays animated grain over the preset photo. The photo filter vf has grainRenderer as its sink;
 * that renderer gets a decoded noise bitmap and has its time set to the frame index on each
 * update. onSizeChanged fixes the clip length, loads the noise, wires vf into renderPipeline and
 * must run before onUpdate. Two sliders set intensity and speed on the same renderer.
 */
package app.effects

import android.graphics.BitmapFactory
import app.shader.FrameEffect
import app.shader.PoliceOverlayFilter
import com.priralio.expose.R
import gpu.filter.GlImageFilter
import core.BaseEffect
import controls.ControlItem

class GrainSpeedEffect(presetContext: PresetContext) : BaseEffect() {
	var preset = presetContext
	var vf = GlImageFilter()
	var grainRenderer = PoliceOverlayFilter()
	val defaultSpeed = 3.5f
	val defaultIntensity = 0.7f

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
					grainRenderer.intensity = value
					grainRenderer.uploadBitmap()
				}
			}
			controls.add(item)
		}

		run {
			val item = ControlItem()
			item.apply {
				value = defaultSpeed
				// Speed is held between 3 and 5, so the default 3.5 sits near the low end, while
				// the intensity control sets no bounds here.
				min = 3f
				max = 5f
				label = preset.getStringOrEmpty(R.string.speed)
				onChange = {
					grainRenderer.speed = value
					grainRenderer.runOnDraw(grainRenderer::uploadBitmap)
				}
			}
			controls.add(item)
		}

		preset.listener?.show(controls)
	}

	override fun onSizeChanged(width: Int, height: Int) {
		super.onSizeChanged(width, height)
		// These are set after super.onSizeChanged, so they replace any frameCount and loops the
		// base class left.
		frameCount = 180
		loops = 2

		grainRenderer.time = 1f
		val res = preset.context?.resources
		val opts = BitmapFactory.Options()
		// With inScaled off, the noise keeps its pixel size instead of being scaled for screen
		// density.
		opts.inScaled = false
		val noiseImg = BitmapFactory.decodeResource(res, R.drawable.rgbnoise, opts)
		grainRenderer.overlayBitmap = noiseImg

		// While exporting, intensity and speed keep their values.
		if (!isExporting) {
			grainRenderer.intensity = defaultIntensity
			grainRenderer.speed = defaultSpeed
			grainRenderer.runOnDraw(grainRenderer::uploadBitmap)
		}

		grainRenderer.runOnDraw(grainRenderer::uploadBitmap)
		grainRenderer.uploadBitmap()
		vf.sink = grainRenderer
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
		// The filter's time starts at 1 and then follows the frame; uploadBitmap is re-run after each
		// change.
		grainRenderer.time = frameIndex.toFloat()
		grainRenderer.uploadBitmap()
		renderPipeline.onDraw(frameIndex)
	}
}
