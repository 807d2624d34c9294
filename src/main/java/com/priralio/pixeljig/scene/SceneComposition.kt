package com.priralio.pixeljig.scene

import com.priralio.pixeljig.annotation.GLThread
import controls.ControlItem
import effect.Transform
import core.MasterView

/**
 * Styles the 3d world scene and maps user gestures to it.
 */
@GLThread
abstract class SceneComposition {
    /**
     * contains a list of objects to be drawn. Results in a 3 dimensional picture (or scene)
     */
    protected var masterView = MasterView()

    /**
     * maps user gestures to responses in the 3d scene
     */
    protected var controllers: MutableList<ControlItem> = ArrayList()

    var width = 0
    var height = 0
    var inGenerationContext = false

    var frameCount = SceneConfig.MAX_FRAME_COUNT

    /**
     * Starts at -1 so the first onDraw yields frame 0.
     */
    var frameCounter = -1

    /**
     * Overrides should call super so width and height are stored.
     */
    open fun init(width: Int, height: Int) {
        // Initialize all models or objects that need it here.
        this.width = width
        this.height = height
    }

    open fun onDraw() {
        // Cycles 0..frameCount-1, i.e. 0..149 by default. A frameCount of 0 throws
        // ArithmeticException.
        frameCounter = (frameCounter + 1) % frameCount
    }

    open fun buildControllers() {}

    open fun onTouchEvent(transform: Transform) {}

    open fun dispose() {
        masterView.destroy()
    }
}
