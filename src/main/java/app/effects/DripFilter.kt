package app.effects

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import com.priralio.expose.R
import app.shader.ChannelBlendFilter
import app.shader.FrameEffect
import app.shader.NoiseDisplaceFilter
import effect.Transform
import gpu.filter.BrightnessFilter
import gpu.filter.GlImageFilter
import core.BaseEffect

class DripFilter(var presetContext: PresetContext):BaseEffect() {
    private var sourceLayer: GlImageFilter = GlImageFilter()
    private var secondLayer: GlImageFilter = GlImageFilter()
    private var whiteLayer: GlImageFilter = GlImageFilter()
    private var dripImage = BrightnessFilter(presetContext.context,"drip1",false,"jpg")
    private var blendRenderer = ChannelBlendFilter(true, 1)
    private var overlayRenderer = NoiseDisplaceFilter()

    override fun onInit(width: Int, height: Int) {
        super.onInit(width, height)

        whiteLayer.texture.loadBitmap(Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888).also {
            val canvas = Canvas(it)
            canvas.drawColor(Color.WHITE)
        },2)

        overlayRenderer.time = 1f
        overlayRenderer.overlayBitmap = BitmapFactory.decodeResource(presetContext.context?.resources, R.drawable.rgbnoise,BitmapFactory.Options().apply {
            inScaled = false
        })

        overlayRenderer.outputToScreen = true

        dripImage.apply {
            // A photo ratio above 1 selects scale type 1. Any other ratio, including 0 and
            // negatives, selects 2. It is set before onInit so the drip image initialises with it.
            scaleType = if(presetContext.photoRatio>1){
                1
            }else{
                2
            }
            onInit(width, height)
        }
        sourceLayer.texture.loadBitmap(presetContext.photo,2)

        secondLayer.onInit(width, height)
        secondLayer.texture.loadBitmap(presetContext.foreground,2)

        // The blend renderer reads the drip image's texture, so dripImage must be initialised
        // above before its id is taken here.
        blendRenderer.overlayTextureId = dripImage.textureId
        sourceLayer.sink = blendRenderer
        // Children are added white base, photo (through the blend), then foreground. The watermark
        // comes last, only while exporting and only when not skipped.
        renderPipeline.addChild(whiteLayer)
        renderPipeline.addChild(sourceLayer)
        renderPipeline.addChild(secondLayer)
        if(!presetContext.skipWatermark && isExporting){
            renderPipeline.addChild(presetContext.createWatermarkLayer(width,height))
        }
        renderPipeline.sink = FrameEffect()
        renderPipeline.onInit(width, height)
    }

    override fun onDraw() {
        super.onDraw()
        // time carries the frame index on every draw and is then uploaded. The 1 set in onInit
        // holds only until the first frame.
        overlayRenderer.time = frameIndex.toFloat()
        overlayRenderer.uploadBitmap()
        // The drip image is advanced and drawn before the pipeline, whose blend reads its texture.
        dripImage.updateFrame(frameIndex)
        dripImage.onDraw(frameIndex)
        renderPipeline.onDraw(frameIndex)
    }

    override fun setTransform(transform: Transform) {
        dripImage.setTransform(transform)
    }

    override fun release() {
        runOnDraw {

        }
    }
}
