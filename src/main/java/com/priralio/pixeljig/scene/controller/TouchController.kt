/*
 * Turns touch events into pan and pinch values: one pointer drags, and two pointers drag by their
 * midpoint and zoom by their spread. State is held in fields between calls, so ACTION_DOWN must
 * come first to set the index that ACTION_MOVE reads. Each call returns a new Transform, and move
 * events write the running translation into it.
 */
package com.priralio.pixeljig.scene.controller

import android.util.Log
import android.view.MotionEvent
import effect.Transform
import kotlin.math.abs

class TouchController {
    private var touchStart = false

    private var firstPointerId = -1
    private var firstPointerIndex = -1
    private var secondPointerIndex = -1

    private var previousX1 = 0f
    private var previousY1 = 0f
    private var previousX2 = 0f
    private var previousY2 = 0f

    private var translateX = 0f
    private var translateY = 0f

    private var previousCenterX = 0f
    private var previousCenterY = 0f
    private var multiTouch = false

    fun handleTouch(e: MotionEvent, viewportWidth: Int, viewportHeight: Int): Transform {
        val transform = Transform(translateX, translateY, 1f, 1f, 0f)

        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // If there is no first pointer, this will be it
                if (firstPointerId == -1) {
                    firstPointerId = e.getPointerId(0)
                }
                // A pointer's id stays fixed, but its index can shift between events, so the index
                // is looked up again from the stored id.
                firstPointerIndex = e.findPointerIndex(firstPointerId)
                previousX1 = e.getX(firstPointerIndex)
                previousY1 = e.getY(firstPointerIndex)
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                // Get the second pointer (could be a finger) that touched the screen
                secondPointerIndex = if (firstPointerIndex == 0) {
                    1
                } else {
                    0
                }
                // This flag makes the next pinch move reset the previous midpoint, so the pan does
                // not jump by the gap to the new midpoint.
                touchStart = true
                Log.d(TAG, "Second pointer index=$secondPointerIndex")
            }

            MotionEvent.ACTION_MOVE -> {
                if (firstPointerIndex != -1) {
                    val x1 = e.getX(firstPointerIndex)
                    val y1 = e.getY(firstPointerIndex)
                    var currCenterX = viewportWidth / 2f
                    var currCenterY = viewportHeight / 2f

                    if (secondPointerIndex > -1) { //Double touch
                        multiTouch = true
                        val x2 = e.getX(secondPointerIndex)
                        val y2 = e.getY(secondPointerIndex)

                        // Previous positions are zero at start and after ACTION_UP, so the first
                        // pinch move only records positions; a pointer exactly at coordinate 0
                        // also skips this step.
                        if (previousX1 > 0 && previousX2 > 0 && previousY1 > 0 && previousY2 > 0) {
                            val prevDisX = abs(previousX1 - previousX2)
                            val currDisX = abs(x1 - x2)
                            val prevDisY = abs(previousY1 - previousY2)
                            val currDisY = abs(y1 - y2)

                            currCenterX = (x1 + x2) / 2
                            currCenterY = (y1 + y2) / 2
                            if (touchStart) {
                                previousCenterX = currCenterX
                                previousCenterY = currCenterY
                            }
                            // Scale is relative for each event, not accumulated. With width 1000,
                            // a spread growing from 200 to 300 px gives 2.4 * 100 / 1000 + 1 =
                            // 1.24, and pinching in gives less than 1.
                            val scaleFactor = Math.max((SCALE_FACTOR * (currDisX - prevDisX)) / viewportWidth + 1f,
                                (SCALE_FACTOR * (currDisY - prevDisY)) / viewportHeight + 1f)

                            translateX += (currCenterX - previousCenterX)
                            translateY += (currCenterY - previousCenterY)

                            transform.scaleX = scaleFactor
                            transform.scaleY = scaleFactor
                            transform.translateX = translateX
                            transform.translateY = translateY
                            touchStart = false
                        }

                        previousX2 = x2
                        previousY2 = y2

                        previousCenterX = currCenterX
                        previousCenterY = currCenterY
                    } else { //Single touch
                        // Right after a pinch, the previous position is set to the current one, so
                        // this event adds no pan.
                        if (multiTouch) {
                            previousX1 = x1
                            previousY1 = y1
                        }

                        translateX += (x1 - previousX1)
                        translateY += (y1 - previousY1)

                        transform.translateX = translateX
                        transform.translateY = translateY

                        multiTouch = false
                    }

                    previousX1 = x1
                    previousY1 = y1
                }
            }

            MotionEvent.ACTION_POINTER_UP -> {
                // Lifting a pointer while others remain returns ACTION_MOVE to single-touch
                // panning.
                secondPointerIndex = -1
            }

            MotionEvent.ACTION_UP -> {
                // Translation is kept here, so the next drag continues from where this one
                // stopped.
                firstPointerId = -1
                previousX2 = 0f
                previousY2 = 0f
                previousX1 = 0f
                previousY1 = 0f
            }
        }

        return transform
    }

    companion object {
        val TAG = TouchController::class.qualifiedName
        /**
         * Multiplies the change in spread before dividing by the viewport size; a larger value
         * zooms faster.
         */
        const val SCALE_FACTOR = 2.4f
    }
}
