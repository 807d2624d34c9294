/*
 * Reruns the preset loader's prepare with the current view model data; its result is dropped, and
 * ready stays unchanged.
 */
package app.editor

import android.content.Context

class ReInitPresetContextCoroutine(private val viewModel: EditorViewModel, private val context: Context, private val presetIndex:Int) {

    fun run() {
        viewModel.presetLoader.prepare(viewModel.bitmapBase64, context, viewModel.photoRatio, presetIndex)
    }

}
