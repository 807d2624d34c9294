/*
 * Layers the photo under a dark tint, a spider-web image and two particle animations, then passes
 * the whole stack through a spotlight shader that follows frame time. Three sliders set the tint
 * intensity, the spotlight position and the web opacity. onSizeChanged loads the bitmaps, sets the
 * shader parameters and builds the pipeline with spotlightEffect as its sink. onUpdate then feeds
 * frameIndex to the spotlight and to both particle assets before each draw.
 */
package app.effects

import android.graphics.BitmapFactory
import core.BaseEffect
import controls.ControlItem
import app.shader.SpotlightEffect
import app.shader.TintEffect
import com.priralio.expose.R
import gpu.filter.BrightnessFilter
import gpu.filter.GlImageFilter
import effect.Transform
import java.io.IOException

/**
 * Both particle filters are created as fields while this constructor runs, and the constructor is
 * declared to throw IOException.
 */
class ParticleSpotlightPreset @Throws(IOException::class) constructor(var presetContext: PresetContext) : BaseEffect() {
    var particleLayer = GlImageFilter()
    var particlesAsset = BrightnessFilter(presetContext.context, "particles1", true, "png")
    /**
     * Both particle filters load the same asset; they differ only in the brightness, opacity and
     * flip set in onSizeChanged.
     */
    var particlesAsset2 = BrightnessFilter(presetContext.context, "particles1", true, "png")
    var tintEffect = TintEffect()
    var spotlightEffect = SpotlightEffect()
    var spiderWebLayer = GlImageFilter()

    val spiderWebDefault = 0.4f
    val particleIntensity = 0.7f

    val spotlightStart = 80.0f
    val spotlightEnd = 150.0f
    val spotlightWidth = 20.0f

    override fun buildControls() {
        if (controls.size > 0) {
            presetContext.listener?.setControls(controls)
            return
        }
        val particleItem = ControlItem()
        particleItem.value = particleIntensity
        particleItem.label = presetContext.getStringOrEmpty(R.string.intensity)
        particleItem.onChange = {
            tintEffect.setIntensity(particleItem.value)
        }

        val range = spotlightEnd - spotlightStart
        val spotlightItem = ControlItem()
        // With start 80, end 150 and width 20, the slider starts at 70 + 20 = 90 within 20..150.
        spotlightItem.value = range + spotlightWidth
        spotlightItem.min = spotlightWidth
        spotlightItem.max = spotlightEnd
        spotlightItem.label = presetContext.getStringOrEmpty(R.string.spotlight)
        // The slider runs opposite to x: x = 150 − value + 20, so value 20 gives x 150, value 150
        // gives x 20, and the starting 90 gives 80.
        spotlightItem.onChange = {
            spotlightEffect.x = spotlightItem.max - spotlightItem.value + spotlightItem.min
            spotlightEffect.updateSpotlight()
        }
        val spiderWebItem = ControlItem()
        spiderWebItem.value = spiderWebDefault
        spiderWebItem.label = presetContext.getStringOrEmpty(R.string.spider_web)
        spiderWebItem.onChange = {
            spiderWebLayer.colorAdjust.opacity = spiderWebItem.value
        }
        controls.add(particleItem)
        controls.add(spotlightItem)
        controls.add(spiderWebItem)
        presetContext.listener?.setControls(controls)
    }

    /**
     * This empty override means the preset ignores transforms.
     */
    override fun setTransform(transform: Transform) {
    }

    override fun onSizeChanged(width: Int, height: Int) {
        super.onSizeChanged(width, height)

        particleLayer.texture.set(presetContext.getPhoto(), 2)
        spiderWebLayer.texture.set(
            BitmapFactory.decodeResource(
                presetContext.context?.resources,
                R.drawable.spider_web,
                BitmapFactory.Options().apply {
                    // inScaled = false decodes the web image at its own pixel size instead of
                    // scaling it for screen density.
                    inScaled = false
                }
            ),
            2
        )
        spiderWebLayer.scaleType = 3
        // Defaults are written here only outside export. While exporting these are left to the
        // controls' onChange handlers.
        if (!isExporting) {
            spiderWebLayer.colorAdjust.opacity = spiderWebDefault
        }
        tintEffect.colors = floatArrayOf(20f / 255f, 40f / 255f, 80f / 255f)
        tintEffect.uploadColor()
        if (!isExporting) {
            tintEffect.setIntensity(particleIntensity)
            // Outside export x starts at 150 − 80 + 20 = 90.
            spotlightEffect.x = spotlightEnd - spotlightStart + spotlightWidth
        }
        tintEffect.updateColor()
        spotlightEffect.updateSpotlight()
        // The tint is initialised after its colour and intensity are set, and then becomes the
        // photo layer's sink.
        tintEffect.onInit(width, height)

        // set up photo layer and effect
        particleLayer.sink = tintEffect

        // A photo ratio above 1 selects scale type 1, otherwise 2. Both particle layers follow the
        // same rule.
        particlesAsset2.scaleType =
            if (presetContext.photoRatio > 1) 1 else 2
        particlesAsset2.colorAdjust.brightness = 0.7f

        particlesAsset.scaleType =
            if (presetContext.photoRatio > 1) 1 else 2
        particlesAsset.colorAdjust.brightness = 0.8f
        particlesAsset.colorAdjust.opacity = 0.7f
        particlesAsset.transform.flipped = true

        // Children are added in this order: tinted photo, spider web, dimmer particles, brighter
        // flipped particles, then the watermark while exporting only.
        renderPipeline.addChild(particleLayer)
        renderPipeline.addChild(spiderWebLayer)
        renderPipeline.addChild(particlesAsset2)
        renderPipeline.addChild(particlesAsset)
        if (!presetContext.skipWatermark && isExporting) {
            renderPipeline.addChild(presetContext.createWatermarkLayer(width, height))
        }

        renderPipeline.sink = spotlightEffect
        renderPipeline.onInit(width, height)
    }

    override fun onUpdate() {
        super.onUpdate()

        // The spotlight time follows the frame number and is re-uploaded every frame before the
        // pipeline draws.
        spotlightEffect.time = frameIndex.toFloat()
        spotlightEffect.uploadBitmap()

        // Both particle assets step to the same frame; they are pipeline children, so no separate
        // onDraw is called for them here.
        particlesAsset2.updateFrame(frameIndex)
        particlesAsset.updateFrame(frameIndex)

        renderPipeline.onDraw(frameIndex)
    }
}
