/*
 * Draws the photo through a FilterGroup in which MixEffect blends in the vintage_tex_2 texture and
 * CrtFilter follows it. The photo layer feeds that group, and renderPipeline ends in a
 * FrameEffect. The slider sets MixEffect's opacity, starting from 0.7, and each frame advances
 * CrtFilter's time to frameIndex before drawing.
 */
package app.effects

import android.graphics.BitmapFactory
import core.BaseEffect
import com.priralio.expose.R
import controls.ControlItem
import effect.Transform
import gpu.filter.GlImageFilter
import app.shader.CrtFilter
import app.shader.FilterGroup
import app.shader.FrameEffect
import app.shader.MixEffect

class VintagePreset : BaseEffect {

    var context: PresetContext
    var pipeline: GlImageFilter
    var secondaryPipeline: GlImageFilter
    var compositor: FilterGroup
    var textureNode: MixEffect
    var overlayNode: CrtFilter

    var intensity = 0.7f

    constructor(presetContext: PresetContext) : super() {
        pipeline = GlImageFilter()
        secondaryPipeline = GlImageFilter()
        compositor = FilterGroup()
        textureNode = MixEffect()
        overlayNode = CrtFilter()
        context = presetContext
    }

    override fun addIntensityControl() {
        if (controls.size > 0) {
            context.listener?.showControls(controls)
            return
        }
        val item = ControlItem()
        item.value = intensity
        item.title = context.getStringOrEmpty(R.string.intensity)
        // The slider writes the texture blend's opacity and calls update() so the new value takes
        // effect.
        item.onChange = {
            textureNode.opacity = item.value
            textureNode.update()
        }
        controls.add(item)
        context.listener?.showControls(controls)
    }

    override fun onSurfaceChanged(width: Int, height: Int) {
        super.onSurfaceChanged(width, height)

        pipeline.setBitmap(context.getPhoto())
        secondaryPipeline.setBitmap(context.getPhoto())
        textureNode.setSize(width, height)

        val res = context.context?.resources
        val noise = BitmapFactory.decodeResource(res, R.drawable.vintage_tex_2, BitmapFactory.Options().apply {
            inScaled = false
        })

        textureNode.textureBitmap = noise
        // During preview the 0.7 default is applied; during export it is skipped and the current
        // opacity is kept.
        if (!isExporting) {
            textureNode.opacity = intensity
        }
        textureNode.update()
        // compositor is created once in the constructor, so clearing it stops a repeat surface
        // change from appending both filters a second time.
        compositor.filters.clear()
        compositor.addFilter(textureNode)
        compositor.addFilter(overlayNode)

        pipeline.sink = compositor
        renderPipeline.addChild(pipeline)

        if (!context.skipWatermark && isExporting)
            renderPipeline.addChild(context.createWatermarkLayer(width, height))

        renderPipeline.sink = FrameEffect()
        renderPipeline.onInit(width, height)
    }

    override fun applyParams(ioTransform: Transform) {

    }

    override fun onDrawFrame() {
        super.onDrawFrame()
        overlayNode.time = frameIndex.toFloat()
        overlayNode.update()
        renderPipeline.onDraw(frameIndex)
    }
}
