/*
 * Holds the frame count at which SceneComposition's frame counter wraps.
 */
package com.priralio.pixeljig.scene

class SceneConfig {
    companion object {
        const val MAX_FRAME_COUNT = 150
    }
}
