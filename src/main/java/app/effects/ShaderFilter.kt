/*
 * Plays two videos, from mp4PathA and mp4PathB, each decoded from startMs by its own
 * VideoDecodeFilter. Each video is passed through a MultiOverlayFilter built from the same raw
 * shader text. The first pass overlays the photo at opacity 0 and the second overlays the
 * foreground at opacity 1, both using the given blendMode and clip 1. Both passes are children of
 * renderPipeline, which ends in a FrameEffect. onInit sets frameCount to the shorter video's
 * length and scales both passes by the output height over the primary texture's height.
 */
package app.effects

import app.shader.FrameEffect
import app.shader.MultiOverlayFilter
import com.priralio.expose.R
import effect.Transform
import gpu.filter.VideoDecodeFilter
import java.io.BufferedReader
import java.io.InputStreamReader
import core.BaseEffect

class ShaderFilter(
        private var presetContext: PresetContext,
        mp4PathA: String,
        mp4PathB: String,
        private val blendMode: Int,
        startMs: Int
)
    : BaseEffect() {
    private val clip = 1f
    private val scale = 2

    private var primaryPass: VideoDecodeFilter =
            VideoDecodeFilter(presetContext.context, mp4PathA,startMs)
    private var secondaryPass: VideoDecodeFilter =
            VideoDecodeFilter(presetContext.context, mp4PathB,startMs)
    private val primaryParams: MultiOverlayFilter
    private val secondaryParams: MultiOverlayFilter

    init {
        // The shader text is read once as UTF-8, and use closes the reader. context!! throws if
        // presetContext.context is null.
        val shaderString = BufferedReader(InputStreamReader(presetContext.context!!.resources.openRawResource(R.raw.shader), Charsets.UTF_8)).use {
            it.readText()
        }
        primaryParams = MultiOverlayFilter(shaderString)
        // Each pass gets its own filter instance, so their overlay bitmaps and opacities stay
        // separate.
        secondaryParams = MultiOverlayFilter(shaderString)
    }

    override fun onInit(width: Int, height: Int) {
        super.onInit(width, height)
        primaryPass.apply {
            scaleType = scale
            sink = primaryParams
        }
        primaryParams.apply {
            overlayBitmaps[0] = presetContext.photo
            overlay0Opacity = 0f
            overlay0Clip = clip
            overlay0BlendMode = blendMode.toFloat()
        }

        secondaryPass.apply {
            scaleType = scale
            sink = secondaryParams
        }

        secondaryParams.apply {
            overlayBitmaps[0] = presetContext.foreground
            overlay0Opacity = 1f
            overlay0Clip = clip
            overlay0BlendMode = blendMode.toFloat()
        }

        renderPipeline.addChild(primaryPass)
        renderPipeline.addChild(secondaryPass)
        if (!presetContext.skipWatermark && isExporting) {
            renderPipeline.addChild(presetContext.createWatermarkLayer(width, height))
        }
        renderPipeline.sink = FrameEffect()
        renderPipeline.onInit(width, height)

        // For example, clips of 300 and 240 frames give a frameCount of 240, so the sequence ends
        // with the shorter video.
        frameCount = primaryPass.frameCount.coerceAtMost(secondaryPass.frameCount)
        if (!initialized) {
            // The texture height is read after renderPipeline.onInit. For example, an output
            // height of 1920 over a texture height of 1080 gives about 1.78, applied to the x and
            // y scale of both passes.
            aspectRatio = height.toFloat() / primaryPass.oesTexture.height
            primaryPass.transform.apply {
                scaleX = aspectRatio
                scaleY = aspectRatio
            }
            secondaryPass.transform.apply {
                scaleX = aspectRatio
                scaleY = aspectRatio
            }
            initialized = false
        }
    }

    override fun onDraw() {
        super.onDraw()
        renderPipeline.onDraw(frameIndex)
    }
    /**
     * The same transform goes to both passes, so the two videos move together.
     */
    override fun setTransform(transform: Transform) {
        primaryPass.setTransform(transform)
        secondaryPass.setTransform(transform)
    }
}
