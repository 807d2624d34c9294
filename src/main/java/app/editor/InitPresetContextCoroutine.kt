/*
 * Prepares the view model's preset loader from its stored bitmap, photo ratio and the given index,
 * loads the preset store, then returns the readiness flag.
 */
package app.editor

import android.content.Context

class InitPresetContextCoroutine(private val viewModel: EditorViewModel,private val context:Context, private val presetIndex:Int){


    suspend fun run(): Boolean {
        viewModel.ready = viewModel.presetLoader.prepare(
            viewModel.bitmapBase64,
            context,
            viewModel.photoRatio,
            presetIndex
        )

        viewModel.presetStore.load()
        return viewModel.ready
    }
}
