package core

import controls.ControlItem
import effect.Transform
import java.util.LinkedList

/**
 * An animated effect over the photo. setSize sizes it and runs the init hooks; advance draws one
 * frame. Each effect overrides the hooks of its own naming: onInit(w, h), onSizeChanged or
 * onSurfaceChanged to build, onDraw, onUpdate or onDrawFrame to draw, buildControls or
 * addIntensityControl for its sliders.
 */
abstract class BaseEffect {
    var width = 0
    var height = 0

    /**
     * The sliders, built once and handed to the preset context's control panel.
     */
    val controls: MutableList<ControlItem> = ArrayList()

    /**
     * Frames in one loop of the animation.
     */
    var frameCount = 150
    var loops = 1
    var mode = 0
    var initialized = false
    var aspectRatio = 1f

    /**
     * While paused, advance keeps drawing the same frame.
     */
    var paused = false
    var started = false

    /**
     * True while the video is generated: the watermark is added and the controls keep their
     * values.
     */
    var isExporting = false

    /**
     * The frame being drawn, 0 until frameCount - 1.
     */
    var frameIndex = 0

    /**
     * The compositor; replaced by a new one on every setSize.
     */
    var renderPipeline = MasterView()

    private val pendingTasks = LinkedList<Runnable>()

    /**
     * Needs a current GL context. Rebuilds the compositor through the init hooks, then builds the
     * controls.
     */
    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
        renderPipeline = MasterView()
        onInit(width, height)
        onSizeChanged(width, height)
        onSurfaceChanged(width, height)
        onInit()
    }

    /**
     * Runs the queued tasks and draws the current frame, then steps to the next one.
     */
    fun advance() {
        synchronized(pendingTasks) {
            while (pendingTasks.isNotEmpty()) {
                pendingTasks.removeFirst().run()
            }
        }
        onDraw()
        onUpdate()
        onDrawFrame()
        if (!paused) {
            frameIndex = (frameIndex + 1) % frameCount
        }
    }

    fun pause() {
        paused = true
    }

    open fun reset() {
        frameIndex = 0
    }

    /**
     * Queues a block for the next advance, on the draw thread.
     */
    fun runOnDraw(block: () -> Unit) {
        synchronized(pendingTasks) {
            pendingTasks.addLast(Runnable(block))
        }
    }

    /**
     * A gesture on the view.
     */
    fun applyTransform(transform: Transform) {
        setTransform(transform)
        onTransform(transform)
        onEvent(transform)
        applyParams(transform)
    }

    open fun onInit(width: Int, height: Int) {}
    open fun onSizeChanged(width: Int, height: Int) {}
    open fun onSurfaceChanged(width: Int, height: Int) {}

    /**
     * After sizing: the animations, then the controls unless generating.
     */
    open fun onInit() {
        buildAnimations()
        if (!isExporting) {
            buildControls()
            addIntensityControl()
        }
    }

    open fun onDraw() {}
    open fun onUpdate() {}
    open fun onDrawFrame() {}
    open fun buildControls() {}
    open fun addIntensityControl() {}
    open fun buildAnimations() = onPrepareAnimation()
    open fun onPrepareAnimation() {}
    open fun setTransform(transform: Transform) {}
    open fun onTransform(transform: Transform) {}
    open fun onEvent(transform: Transform) {}
    open fun applyParams(ioTransform: Transform) {}
    open fun refresh() {}

    /**
     * Frees the compositor's GL resources, on the draw thread.
     */
    open fun release() {
        if (renderPipeline.outputWidth > 0) renderPipeline.destroy()
    }
}
