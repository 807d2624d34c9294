/*
 * Builds a render pipeline with two layers: a background layer built from backgroundName, and the
 * foreground bitmap routed into either a LUT renderer or one of two tint renderers, all drawn
 * through a FrameEffect sink. lutResourceId picks the route: bg1 and bg2 map to LUT resources, and
 * every other name takes the tint path. onInit attaches the children and sinks, so it must run
 * before onDraw. For bg3, onDraw also swaps outputLayer's sink between the two tints according to
 * the background layer's frame index.
 */
package app.effects

import android.graphics.BitmapFactory
import app.shader.LutEffect
import app.shader.FrameEffect
import app.shader.TintEffect
import com.priralio.expose.R
import gpu.filter.BrightnessFilter
import gpu.filter.GlImageFilter
import core.BaseEffect

class BackgroundLutFilter(var presetContext: PresetContext, private var backgroundName:String, private var scaleType:Int): BaseEffect(){

    private var lutImage = BrightnessFilter(presetContext.context,backgroundName,false, "jpg")
    private var outputLayer : GlImageFilter = GlImageFilter()
    private var lutRenderer = LutEffect()
    private var firstTintRenderer = TintEffect()
    private var secondTintRenderer = TintEffect()
    override fun onInit(width: Int, height: Int) {
        super.onInit(width, height)
        // Only bg3 sets frameCount here, to 204. Other names keep whatever frameCount the base
        // class holds.
        if(backgroundName =="bg3"){
            frameCount = 204
        }
        lutImage.scaleType = scaleType
        outputLayer.texture.loadBitmap(presetContext.foreground,2)
        // lutResourceId is evaluated twice, and a result above 0 means a LUT resource exists.
        // inScaled false keeps the decoded LUT bitmap from being scaled for screen density.
        if(lutResourceId()>0){
            lutRenderer.lutBitmap = BitmapFactory.decodeResource(presetContext.context?.resources, lutResourceId(),BitmapFactory.Options().apply {
                inScaled = false
            })
            outputLayer.sink = lutRenderer
        }else{
            firstTintRenderer.apply {
                tintColor = floatArrayOf(0.22745098f, 1f, 0.99607843f)
                applyColor()
            }
            secondTintRenderer.apply {
                tintColor = floatArrayOf(0.5686275f, 0.03137255f, 0.99607843f)
                applyColor()
            }
            // Both tints get intensity 0.15 and the output size, but only firstTintRenderer is
            // attached here. secondTintRenderer is kept for the bg3 switch in onDraw.
            secondTintRenderer.setIntensity(0.15f)
            firstTintRenderer.setIntensity(0.15f)
            firstTintRenderer.setOutputSize(width,height)
            secondTintRenderer.setOutputSize(width,height)
            outputLayer.sink = firstTintRenderer
        }

        renderPipeline.addChild(lutImage)
        renderPipeline.addChild(outputLayer)

        if(!presetContext.skipWatermark && isExporting){
            renderPipeline.addChild(presetContext.createWatermarkLayer(width,height))
        }
        renderPipeline.sink = FrameEffect()
        renderPipeline.onInit(width, height)
    }

    override fun onDraw() {
        super.onDraw()
        if(backgroundName == "bg3"){
            // Indexes 0 to 50 select the first tint, and any other value selects the second; for
            // example, 51 switches to secondTintRenderer. The check reads lutImage.frameIndex
            // before updateFrame is called below for this draw.
            if(lutImage.frameIndex in 0 until 51){
                outputLayer.sink = firstTintRenderer
            }else{
                outputLayer.sink = secondTintRenderer
            }
        }
        lutImage.updateFrame(frameIndex)
        renderPipeline.onDraw(frameIndex)
    }
    override fun release() {
        runOnDraw {

        }
    }
    private fun lutResourceId():Int{
        // Returns 0 for any name other than bg1 and bg2, including bg3, which sends it down the
        // tint path.
        return when(backgroundName){
            "bg1"->{
                R.drawable.triangle_matcher_lut
            }
            "bg2"->{
                R.drawable.tunnel_lut_matcher
            }
            else->{
                return 0
            }
        }
    }
}
