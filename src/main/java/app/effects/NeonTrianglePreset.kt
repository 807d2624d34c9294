/*
 * Places the foreground between neon triangle images that animate in scale and opacity over the
 * photo. onSizeChanged loads two copies each of the top and bottom triangle and gives each pair
 * one shared set of scaleX, scaleY and opacity keyframes. It stacks the top triangles under the
 * foreground and the bottom ones over it. onUpdate only draws the pipeline, and onTransform moves
 * the four triangles together.
 */
package app.effects

import animation.Keyframe
import core.BaseEffect
import com.priralio.expose.R
import effect.Transform
import gpu.filter.GlImageFilter
import app.media.BitmapUtils
import app.shader.FrameEffect

class NeonTrianglePreset(var context: PresetContext) : BaseEffect() {
    var baseLayer = GlImageFilter()
    var glitchLayer = GlImageFilter()
    var sourceLayer = GlImageFilter()
    var topNeonA = GlImageFilter()
    var bottomNeonA = GlImageFilter()
    var topNeonB = GlImageFilter()
    var bottomNeonB = GlImageFilter()

    override fun onSizeChanged(width: Int, height: Int) {
        super.onSizeChanged(width, height)
        mode = 2

        baseLayer.texture.load(context.getPhoto(), 2)
        bottomNeonA.texture.load(BitmapUtils.decodeResourceWithoutUpscale(context.context?.resources, R.drawable.neon_triangle_bottom), 2)
        topNeonA.texture.load(BitmapUtils.decodeResourceWithoutUpscale(context.context?.resources, R.drawable.neon_triangle_top), 2)
        bottomNeonB.texture.load(BitmapUtils.decodeResourceWithoutUpscale(context.context?.resources, R.drawable.neon_triangle_bottom), 2)
        topNeonB.texture.load(BitmapUtils.decodeResourceWithoutUpscale(context.context?.resources, R.drawable.neon_triangle_top), 2)

        // The B keyframes use different value pairs from the A keyframes below, with the same
        // frameCount*2 length, so the two copies of each triangle are animated differently.
        val kfScaleX = Keyframe(1.2f, 0.8f, frameCount*2, "scaleX")
        val kfScaleY = Keyframe(1.2f, 0.8f, frameCount*2, "scaleY")
        val kfOpacity = Keyframe(0f, 2f, frameCount*2, "opacity")

        val kfScaleX1 = Keyframe(1.0f, 0.6f, frameCount*2, "scaleX")
        val kfScaleY1 = Keyframe(1.0f, 0.6f, frameCount*2, "scaleY")
        val kfOpacity1 = Keyframe(1.0f, -1f, frameCount*2, "opacity")

        // Each Keyframe object is added to two layers, the top and bottom triangle of the same
        // pair.
        bottomNeonA.addAnimation(kfScaleX1)
        bottomNeonA.addAnimation(kfScaleY1)
        bottomNeonA.addAnimation(kfOpacity1)

        topNeonA.addAnimation(kfScaleX1)
        topNeonA.addAnimation(kfScaleY1)
        topNeonA.addAnimation(kfOpacity1)

        bottomNeonB.addAnimation(kfScaleX)
        bottomNeonB.addAnimation(kfScaleY)
        bottomNeonB.addAnimation(kfOpacity)

        topNeonB.addAnimation(kfScaleX)
        topNeonB.addAnimation(kfScaleY)
        topNeonB.addAnimation(kfOpacity)


        sourceLayer.texture.load(context.getForeground(), 2)

        glitchLayer.scaleType = 1

        // Adding order is stacking order: topNeonA and topNeonB draw under sourceLayer, and the
        // bottom pair draws over it.
        renderPipeline.addChild(baseLayer)
        renderPipeline.addChild(topNeonA)
        renderPipeline.addChild(topNeonB)
        renderPipeline.addChild(sourceLayer)
        renderPipeline.addChild(bottomNeonA)
        renderPipeline.addChild(bottomNeonB)

        if (!context.skipWatermark && isExporting) {
            renderPipeline.addChild(context.createWatermarkLayer(width, height))
        }
        renderPipeline.sink = FrameEffect()
        renderPipeline.onInit(width, height)
    }

    override fun onUpdate() {
        super.onUpdate()
        renderPipeline.onDraw(frameIndex)
    }

    override fun onInit() {
        runOnDraw {
            buildAnimations()
            buildControls()
        }
    }

    /**
     * The photo and foreground ignore the transform; only the four triangle layers move.
     */
    override fun onTransform(transform: Transform) {
        topNeonA.setTransform(transform)
        topNeonB.setTransform(transform)
        bottomNeonA.setTransform(transform)
        bottomNeonB.setTransform(transform)
    }
}
