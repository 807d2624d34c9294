/*
 * Hosts an OpenGL ES 3 surface drawn by a SceneRenderer and turns touches into pan, pinch scale
 * and twist rotation stored in the renderer's gestureState. One finger drags. Once a second finger
 * with pointer id 1 lands, dragging stops and the spacing and angle of the two fingers set scale
 * and rotation from values saved when a finger last lifted. Every event ends by passing a
 * Transform to the renderer's current effect, and presets reach the renderer through its
 * pendingActions queue.
 */
package com.priralio.pixeljig.scene

import android.content.Context
import android.graphics.PixelFormat
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.view.MotionEvent
import effect.Transform
import core.BaseEffect
import render.SceneRenderer
import kotlin.math.atan
import kotlin.math.sqrt

class SceneView(context: Context, attrs: AttributeSet?) : GLSurfaceView(context, attrs) {

    companion object {
        private val TAG = SceneView::class.simpleName
    }

    var preset: BaseEffect? = null
    var renderer : SceneRenderer

    init {
        setEGLContextClientVersion(3)
        setEGLConfigChooser(8, 8, 8, 8, 16, 0)
        holder.setFormat(PixelFormat.TRANSLUCENT)
        // preset is still null here, so the renderer starts without an effect until postPreset.
        renderer = SceneRenderer(preset)
        setRenderer(renderer)
    }

    fun postPreset(newPreset : BaseEffect) {
        // preset changes at once on this thread, so getSceneWidth and getSceneHeight reflect it
        // before renderer.effect does.
        preset = newPreset
        // The preset is handed over on the GL thread
        synchronized(renderer.pendingActions) {
            renderer.pendingActions.addLast { renderer.effect = newPreset }
        }
    }

    fun getSceneWidth() : Int {
        return preset?.width ?: 1
    }

    fun getSceneHeight() : Int {
        return preset?.height ?: 1
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        var e : BaseEffect? = renderer.effect
        if(e != null) {
            var scale = renderer.gestureState.scale
            // A zero finger distance at both times gives 0/0, a NaN; NaN or zero becomes 1 for
            // this transform only, leaving gestureState as is.
            if (scale.isNaN() || scale == 0f) scale = 1f
            // Built before the event is handled, so it carries the state left by earlier events;
            // rotation is negated.
            val transform = Transform(renderer.gestureState.translateX, renderer.gestureState.translateY, scale, scale, -renderer.gestureState.rotation)
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // The offset from content position to finger keeps the grabbed point under it:
                    // translateX 100 and rawX 250 give offset 150, so moving to rawX 300 yields
                    // translateX 150.
                    renderer.gestureState.dragOffsetX = event.rawX - renderer.gestureState.translateX
                    renderer.gestureState.dragOffsetY = event.rawY - renderer.gestureState.translateY
                    renderer.gestureState.firstPointerId = event.getPointerId(event.actionIndex)
                }
                MotionEvent.ACTION_UP -> {
                    renderer.gestureState.firstPointerId = -1
                    renderer.gestureState.canDrag = true
                }
                MotionEvent.ACTION_POINTER_UP -> {
                    renderer.gestureState.secondPointerId = -1
                    // Saving these makes the next pinch continue from where this one ended.
                    renderer.gestureState.baseScale = renderer.gestureState.scale;
                    renderer.gestureState.baseRotation = renderer.gestureState.rotation;
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    //FIXME We are only supporting 2 fingers for now.
                    if(event.getPointerId(event.actionIndex) == 1) {
                        renderer.gestureState.secondPointerId =
                            event.getPointerId(event.actionIndex)
                        if (renderer.gestureState.firstPointerId != -1 && renderer.gestureState.secondPointerId != -1 && event.findPointerIndex(
                                renderer.gestureState.firstPointerId
                            ) != -1 && event.findPointerIndex(renderer.gestureState.secondPointerId) != -1
                        ) {
                            renderer.gestureState.prevFirstX =
                                event.getX(event.findPointerIndex(renderer.gestureState.firstPointerId))
                            renderer.gestureState.prevFirstY =
                                event.getY(event.findPointerIndex(renderer.gestureState.firstPointerId))
                            renderer.gestureState.prevSecondX =
                                event.getX(event.findPointerIndex(renderer.gestureState.secondPointerId))
                            renderer.gestureState.prevSecondY =
                                event.getY(event.findPointerIndex(renderer.gestureState.secondPointerId))
                        }
                    }
                    // Any added finger disables dragging until ACTION_UP or ACTION_CANCEL, so
                    // lifting only the second finger does not resume it.
                    renderer.gestureState.canDrag = false
                }
                MotionEvent.ACTION_MOVE -> {
                    //FIXME We are only supporting 2 fingers for now.
                    if (renderer.gestureState.firstPointerId != -1 && renderer.gestureState.secondPointerId != -1 && event.findPointerIndex(
                            renderer.gestureState.firstPointerId
                        ) != -1 && event.findPointerIndex(renderer.gestureState.secondPointerId) != -1
                    ) {
                        val firstX =
                            event.getX(event.findPointerIndex(renderer.gestureState.firstPointerId))
                        val firstY =
                            event.getY(event.findPointerIndex(renderer.gestureState.firstPointerId))
                        val secondX =
                            event.getX(event.findPointerIndex(renderer.gestureState.secondPointerId))
                        val secondY =
                            event.getY(event.findPointerIndex(renderer.gestureState.secondPointerId))
                        // The prev positions are set only at pointer down, so distance and angle
                        // are measured against the pinch start.
                        val deltaPrevX = renderer.gestureState.prevSecondX - renderer.gestureState.prevFirstX
                        val deltaPrevY = renderer.gestureState.prevSecondY - renderer.gestureState.prevFirstY
                        val oldDist = sqrt(deltaPrevX * deltaPrevX + deltaPrevY * deltaPrevY)
                        val deltaX = secondX - firstX
                        val deltaY = secondY - firstY
                        val newDist = sqrt(deltaX * deltaX + deltaY * deltaY)
                        // For example, fingers 100 px apart at pointer down and 150 now, with
                        // baseScale 1, give 1.5.
                        renderer.gestureState.scale = newDist / oldDist * renderer.gestureState.baseScale
                        if(renderer.gestureState.scale < 0.01f) renderer.gestureState.scale = 0.01f
                        // atan of the slope spans only -90 to 90 degrees, so it cannot tell which
                        // finger lies on which side.
                        val oldAngle = atan((deltaPrevY/deltaPrevX).toDouble())
                        val newAngle = atan((deltaY/deltaX).toDouble())
                        val angleDelta = Math.toDegrees(oldAngle)-Math.toDegrees(newAngle)
                        // A negative product means the fingers swapped left-right order since
                        // pointer down, so another 180 degrees is taken off to cover the half-turn
                        // the slope hides.
                        if((renderer.gestureState.prevFirstX-renderer.gestureState.prevSecondX)*(firstX-secondX) < 0) {
                            renderer.gestureState.rotation = (renderer.gestureState.baseRotation-angleDelta-180).toFloat()
                        } else {
                            renderer.gestureState.rotation = (renderer.gestureState.baseRotation-angleDelta).toFloat()
                        }
                    } else if(renderer.gestureState.canDrag) {
                        // Raw screen coordinates minus the stored offset give the new position.
                        renderer.gestureState.translateX = event.rawX - renderer.gestureState.dragOffsetX
                        renderer.gestureState.translateY = event.rawY - renderer.gestureState.dragOffsetY
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    renderer.gestureState.firstPointerId = -1
                    renderer.gestureState.secondPointerId = -1
                    renderer.gestureState.canDrag = true
                }
                else -> {}
            }
            // Runs for every event while an effect is set, including ones that changed nothing.
            e.applyTransform(transform)
        }
        return true
    }

}
