package app.effects

import assets.AssetFiles
import com.priralio.pixeljig.jni.JNIScene
import controls.ControlItem
import core.BaseEffect

/**
 * Renders a native scene with the photo and its foreground.
 */
class JniScenePreset(
    /**
     * Creates watermark layers.
     */
    private val info: PresetContext,

    /**
     * The name of the scene file.
     */
    private val base: String
) : BaseEffect() {
    /**
     * The JNI scene.
     */
    companion object {
        /**
         * The scene is shared by all instances, so each surface change loads a new scene into it.
         */
        val scene = JNIScene()
    }

    /**
     * Loads the scene and its controls.
     */
    override fun onSurfaceChanged(width: Int, height: Int) {
        // A surface only 4 pixels wide is ignored.
        if (width == 4) {
            return
        }

        frameCount = 240
        super.onSurfaceChanged(width, height)

        val file = AssetFiles.getFile(info.context, base, base)
        scene.loadScene(file.absolutePath, width, height)
        scene.setBitmap(false, true, info.foreground)
        scene.setBitmap(false, false, info.photo)
        // Controls are built from the scene's controllers only outside export, and only once.
        if (!isExporting) {

            val list = controls
            if (list.size > 0) {
                info.listener?.showControls(controls)
            } else {
                scene.controllers.forEach { c ->
                    ControlItem().also { b ->
                        b.value = c.value
                        b.min = c.min
                        b.max = c.max
                        b.setName(c.name)
                        b.id = c.id
                        b.onChange = {
                            scene.updateUniform(c.id, b.value)
                        }
                        controls.add(b)
                    }
                }
                info.listener?.showControls(controls)
            }
        }

        // Stored values are pushed again after every scene load, so a reload keeps the slider
        // positions.
        controls.forEach {
            scene.updateUniform(it.id, it.value)
        }

        initialized = true
    }

    /**
     * Draws the scene.
     */
    override fun onDrawFrame() {
        if (!initialized) {
            return
        }
        super.onDrawFrame()
        scene.drawScene(frameIndex)
    }

    /**
     * @inheritDoc
     */
    override fun onPrepareAnimation() {
    }

    /**
     * @inheritDoc
     */
    override fun reset() {
        // The reset is queued rather than run on the calling thread.
        runOnDraw { scene.reset() }
    }
}
