package com.priralio.pixeljig.scene

import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.os.SystemClock
import android.view.MotionEvent
import com.priralio.pixeljig.gpu.GPUDeviceInfo
import com.priralio.pixeljig.scene.controller.TouchController
import java.util.LinkedList
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class SceneRenderer(
    preset: SceneComposition?
) : GLSurfaceView.Renderer {
    private var width = 0
    private var height = 0
    private var prevTime: Long = System.nanoTime()

    private val presetQueue = LinkedList<Runnable>()

    private var preset: SceneComposition? = preset
    private val touchController = TouchController()

    private lateinit var gpuDeviceInfo: GPUDeviceInfo

    override fun onSurfaceCreated(unused: GL10?, config: EGLConfig?) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f)

        // Query and print the GPU device info.
        gpuDeviceInfo = GPUDeviceInfo(unused)
        gpuDeviceInfo.print()
    }

    override fun onDrawFrame(gl: GL10?) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        val milliseconds = SystemClock.uptimeMillis() % 2500L

        // Trigger re-draw in the 3d scene
        preset?.onDraw()

        // nanos per frame (measure of receptiveness)
        val dt: Long = System.nanoTime() - prevTime

        // Resets the reference point after taking the per-frame delta.
        prevTime = System.nanoTime()

        // Once drawing has occurred, apply pending preset changes.
        changePresetIfNeeded()
    }

    override fun onSurfaceChanged(unused: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        this.width = width
        this.height = height
        // Re-sent on every surface change so the preset always has the current size.
        preset?.init(width, height)
    }

    fun onTouchEvent(e: MotionEvent) {
        preset?.onTouchEvent(touchController.handleTouch(e, width, height))
    }

    /**
     * May be called from any thread. The swap is queued and applied on the GL thread at the end of
     * onDrawFrame.
     */
    fun updatePreset(sceneComposition: SceneComposition?) {
        synchronized(presetQueue) {
            // Disposes the old preset before the new one is initialized. Uses the width and height
            // current when it runs, not when queued. A null argument just removes the preset.
            presetQueue.addLast(Runnable {
                preset?.dispose()

                sceneComposition?.init(width, height)
                sceneComposition?.buildControllers()
                preset = sceneComposition
            })
        }
    }

    private fun changePresetIfNeeded() {
        synchronized(presetQueue) {
            // Runs every pending change in FIFO order. The lock is held meanwhile, so updatePreset
            // callers wait.
            while(presetQueue.isNotEmpty()) {
                val presetRunnable = presetQueue.removeFirst()
                presetRunnable.run()
            }
        }
    }
}
