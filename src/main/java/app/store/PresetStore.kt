package app.store

/** The editor's preset store, loaded once the photo context is ready. It holds nothing yet. */
class PresetStore {
    fun load() {}
}
