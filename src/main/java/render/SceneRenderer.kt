package render

import android.opengl.GLES20
import android.opengl.GLSurfaceView
import core.BaseEffect
import java.util.LinkedList
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Draws the effect live on the GL thread. Setting effect releases the old one and sizes the new one
 * to the surface, out of generating mode, which builds its controls.
 */
class SceneRenderer(
    effect: BaseEffect?
) : GLSurfaceView.Renderer {
    private var width = 0
    private var height = 0

    val pendingActions = LinkedList<Runnable>()

    var effect: BaseEffect? = effect
        set(value) {
            if (value !== field) field?.release()
            field = value
            value?.isExporting = false
            if (width > 0 && height > 0) value?.setSize(width, height)
        }

    val gestureState = GestureState()

    /**
     * While the mask is edited over the photo, the effect is not drawn.
     */
    var maskEnabled = false

    override fun onSurfaceCreated(unused: GL10?, config: EGLConfig?) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f)
    }

    override fun onDrawFrame(gl: GL10?) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        if (!maskEnabled) effect?.advance()

        // Once drawing has occurred, apply pending changes.
        synchronized(pendingActions) {
            while (pendingActions.isNotEmpty()) {
                pendingActions.removeFirst().run()
            }
        }
    }

    override fun onSurfaceChanged(unused: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        this.width = width
        this.height = height
        // Re-sent on every surface change so the effect always has the current size.
        effect?.setSize(width, height)
    }

    /**
     * The gesture SceneView tracks: translation in view pixels, scale and rotation in degrees.
     */
    class GestureState {
        var scale = 1f
        var baseScale = 1f
        var rotation = 0f
        var baseRotation = 0f
        var translateX = 0f
        var translateY = 0f
        var dragOffsetX = 0f
        var dragOffsetY = 0f
        var prevFirstX = 0f
        var prevFirstY = 0f
        var prevSecondX = 0f
        var prevSecondY = 0f
        var firstPointerId = -1
        var secondPointerId = -1
        var canDrag = true
    }
}
