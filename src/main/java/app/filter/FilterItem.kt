package app.filter

/** One filter of the catalog: its preset id, label, categories, preview video and thumbnail. */
data class FilterItem(
    val id: String,
    val name: String,
    val categories: List<FilterCategory> = listOf(),
    val uri: String,
    val previewURI: String,
    val isNew: Boolean = false,
    var isPro: Boolean = false,
    val isPremium: Boolean = false,
    val isClip: Boolean = false,
    val isFlipped: Boolean = false,
) {
    val presetId: String
        get() = id
    val title: String
        get() = name
    val mediaUri: String
        get() = uri
    val thumbnail: String
        get() = previewURI
}
