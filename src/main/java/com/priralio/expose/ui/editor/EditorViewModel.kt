/*
 * Holds editor state and runs two steps on the IO dispatcher: loading the preset cache for
 * photoUri, then encoding preset to an mp4. photoUri should be set before initPresetContext, and
 * preset must be assigned before generateVimage. Filter lists read dataSource, so it must be
 * assigned first.
 */
package com.priralio.expose.ui.editor

import android.content.Context
import androidx.lifecycle.ViewModel
import com.priralio.expose.presets.PresetContext
import com.priralio.expose.ui.data.DataSource
import com.priralio.expose.ui.data.Filter
import com.priralio.expose.ui.data.FilterGroup
import app.media.MediaSaver
import com.priralio.pixeljig.encoder.Zencoder
import com.priralio.pixeljig.scene.SceneComposition
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EditorViewModel: ViewModel() {

    var isInitialized = false
    val presetContext = PresetContext()
    var photoUri: String? = null
    var vimagePath: String? = null
    var selectedPresetId: String = "glitch_1"
    var sceneAspectRatio: Float = 1f
    lateinit var preset: SceneComposition
    lateinit var dataSource: DataSource

    /**
     * Stores the cache result in isInitialized and returns that same value.
     */
    suspend fun initPresetContext(context: Context) = withContext(Dispatchers.IO) {
        isInitialized = presetContext.initCache(this@EditorViewModel.photoUri, context)
        isInitialized
    }

    suspend fun generateVimage(context: Context, outputWidth: Int, outputHeight: Int) = withContext(Dispatchers.IO) {
        preset.dispose()
        preset.inGenerationContext = true
        val zencoder = Zencoder(context, preset)
        // The name is the current epoch milliseconds, so a call at time t ms targets t.mp4 in the
        // app's external files dir.
        val outputFilePath = MediaSaver.getVimageFile(context, Calendar.getInstance().timeInMillis.toString())
        zencoder.setOutputFilePath(outputFilePath)
        val success = zencoder.encodeToMp4(outputWidth, outputHeight)
        // The path is read back from the encoder, not taken from outputFilePath, and is set even
        // when encoding fails.
        vimagePath = zencoder.getOutputFilePath()
        success
    }

    fun getFilters(): List<Filter> = dataSource.getEditorFilters()

    fun getFilterGroupList(): List<FilterGroup> = dataSource.getFilterGroups()

}
