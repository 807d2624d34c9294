package app.editor

import android.content.Context
import androidx.lifecycle.ViewModel
import app.effects.PresetContext
import app.filter.FilterCatalog
import app.filter.FilterItem
import core.BaseEffect
import app.store.PresetStore

class EditorViewModel : ViewModel() {
    /**
     * Must be assigned before filters is read, or lateinit throws.
     */
    lateinit var dataSource: FilterCatalog
    lateinit var preset: BaseEffect
    /** ready is set on the loading thread before the preset is made on the main thread. */
    val hasPreset: Boolean
        get() = ::preset.isInitialized
    var bitmapBase64: String? = null
    /**
     * ScrollToSelectedFilter selects the filter with this id once the strip holds one.
     */
    var presetId: String? = "glitch_3"
    var outputPath: String? = null
    var ready = false
    val presetLoader: PresetContext = PresetContext()
    val presetStore = PresetStore()
    var scale: Float = 1.0f
    var photoRatio: Float = 1.0f
    val filters: List<FilterItem>
        get() = dataSource.filters

    suspend fun initPresetContext(context: Context, size: Int) = InitPresetContextCoroutine(this, context, size).run()

    fun reInitPresetContext(context: Context, size: Int) = ReInitPresetContextCoroutine(this, context, size).run()

    fun generateVimage(context: Context?, width: Int, height: Int) =
        GenerateVimageCoroutine(this, context, width, height).generate()
}
