package app.effects

import android.graphics.BitmapFactory
import app.shader.CellRainFilter
import app.shader.TintEffect
import com.priralio.expose.R
import gpu.filter.GlImageFilter
import core.BaseEffect
import controls.ControlItem

class FallingTextFilter(private var presetContext: PresetContext):BaseEffect(){

    private var backLayer: GlImageFilter = GlImageFilter()
    private var frontLayer: GlImageFilter = GlImageFilter()
    private var fallingRenderer: CellRainFilter = CellRainFilter()
    private var colorRenderer: TintEffect = TintEffect()

    private var defaultStrength = 0.5f
    private var defaultFallers = 10f

    override fun buildControls() {
        // Controls are built once. Later calls re-show the existing list, so the values already
        // set stay.
        if(controls.size>0){
            presetContext.listener?.showControls(controls)
            return
        }

        controls.add(ControlItem().apply {
            value = defaultStrength
            label = "Filter"
            onChange = {
                colorRenderer.setIntensity(value)
            }
        })
        controls.add(ControlItem().apply {
            // The fallers slider runs from 5 to 20 and starts at 10.
            value = defaultFallers
            minValue = 5f
            maxValue = 20f
            label = "Falling"
            onChange = {
                fallingRenderer.apply {
                    this.fallers = value
                    // updateFallers is queued with runOnDraw rather than called inside the
                    // change callback.
                    runOnDraw(Runnable { updateFallers() })
                }
            }
        })
        presetContext.listener?.showControls(controls)
    }

    override fun onInit(width: Int, height: Int) {
        super.onInit(width, height)
        frameCount = 180
        fallingRenderer.time = 1f
        fallingRenderer.overlayBitmap = BitmapFactory.decodeResource(presetContext.context?.resources, R.drawable.font_texture,BitmapFactory.Options().apply {
            inScaled = false
        })
        backLayer.setBitmap(presetContext.photo)
        frontLayer.setBitmap(presetContext.foreground)
        colorRenderer.setColor(floatArrayOf(0.18039216f,0.54901963f,0.28235295f))
        // Only outside export are the default intensity and speed pushed into the renderers here.
        if(!isExporting){
            colorRenderer.setIntensity(defaultStrength)
            fallingRenderer.fallers = defaultFallers
            fallingRenderer.runOnDraw(Runnable { fallingRenderer.updateFallers() })
        }
        colorRenderer.prepare()
        colorRenderer.applyColor()
        // The speed update is queued in every mode, so outside export it is queued twice.
        fallingRenderer.runOnDraw(Runnable { fallingRenderer.updateFallers() })

        backLayer.sink = fallingRenderer
        renderPipeline.addChild(backLayer)
        renderPipeline.addChild(frontLayer)
        if(!presetContext.skipWatermark && isExporting){
            renderPipeline.addChild(presetContext.createWatermarkLayer(width,height))
        }
        // The tint renderer is the pipeline sink and draws to the screen. The rain pass applies
        // only to the photo layer.
        colorRenderer.outputToScreen = true
        renderPipeline.sink = colorRenderer
        renderPipeline.onInit(width, height)
    }

    override fun onDraw() {
        super.onDraw()
        // The frame index goes through time and is uploaded before each pipeline draw.
        fallingRenderer.time = frameIndex.toFloat()
        fallingRenderer.uploadBitmap()
        renderPipeline.onDraw(frameIndex)
    }

    override fun release() {
        runOnDraw {

        }
    }
}
