/*
 * Blends a bundled image asset onto the foreground layer, drawn over the photo, through a
 * luminosity blend. onSizeChanged initialises the asset filter, hands its texture id to the blend
 * effect and stacks the photo, the blended foreground and an optional watermark. onUpdate advances
 * and draws the asset before drawing the pipeline, so the blend samples the asset for the current
 * frame. refresh rewires the foreground on the draw queue.
 */
package app.effects

import core.BaseEffect
import app.shader.FrameEffect
import app.shader.LuminosityBlendFilter
import gpu.filter.BrightnessFilter
import gpu.filter.GlImageFilter
import effect.Transform
import java.io.IOException

/**
 * The asset filter is built as a field initialiser inside this constructor, which is declared to
 * throw IOException to its callers.
 */
class ImageOverlayPreset @Throws(IOException::class) constructor(var presetContext: PresetContext, assetName: String) : BaseEffect() {

    var imageAsset = BrightnessFilter(presetContext.context, assetName, false, "jpg")
    var overlayEffect = LuminosityBlendFilter()

    var imageLayer = GlImageFilter()
    var sourceLayer = GlImageFilter()

    override fun onSizeChanged(width: Int, height: Int) {
        super.onSizeChanged(width, height)

        // set up source layer and the image asset
        sourceLayer.scaleType = 1
        sourceLayer.texture.set(presetContext.getPhoto(), 2)

        imageAsset.scaleType = 2
        imageAsset.onInit(width, height)

        // the foreground goes on the top layer and the asset texture feeds the
        // blend effect
        imageLayer.texture.set(presetContext.getForeground(), 2)
        // imageAsset.onInit has already run above, so this id belongs to the initialised asset.
        overlayEffect.overlayTextureId = imageAsset.textureId
        imageLayer.sink = overlayEffect

        renderPipeline.addChild(sourceLayer)
        renderPipeline.addChild(imageLayer)
        if (!presetContext.skipWatermark && isExporting) {
            renderPipeline.addChild(presetContext.createWatermarkLayer(width, height))
        }

        // render
        renderPipeline.sink = FrameEffect()
        renderPipeline.onInit(width, height)
    }

    override fun onUpdate() {
        super.onUpdate()

        // update the asset and draw
        imageAsset.updateFrame(frameIndex)
        imageAsset.onDraw(frameIndex)

        renderPipeline.onDraw(frameIndex)
    }

    override fun refresh() {
        runOnDraw {
            // Nothing happens until the foreground texture has a width, i.e. after onSizeChanged
            // has loaded it.
            if (imageLayer.texture.width > 0) {
                imageLayer.texture.set(presetContext.getForeground(), 2)
                overlayEffect.overlayTextureId = imageAsset.textureId
                imageLayer.sink = overlayEffect
            }
        }
    }

    /**
     * Transforms move only the image asset, not the photo or foreground layers.
     */
    override fun setTransform(transform: Transform) = imageAsset.setTransform(transform)
}
