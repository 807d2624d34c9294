package task

import effect.Transform
import gpu.filter.GlFilterBase

/**
 * Applies a gesture transform to a layer. Fields: 1 translation, 2 scale, 4 rotation. The
 * translation comes in view pixels and is turned into -1..1 with y up.
 */
class SetTransformTask(val filter: GlFilterBase, val transform: Transform, val fields: Int) : Runnable {
    override fun run() {
        if (fields and 1 != 0 && filter.outputWidth > 0 && filter.outputHeight > 0) {
            filter.transform.translateX = transform.translateX * 2f / filter.outputWidth
            filter.transform.translateY = -transform.translateY * 2f / filter.outputHeight
        }
        if (fields and 2 != 0) {
            filter.transform.scaleX = transform.scaleX
            filter.transform.scaleY = transform.scaleY
        }
        if (fields and 4 != 0) filter.transform.rotation = transform.rotation
    }
}
