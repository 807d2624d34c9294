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
    /** The catalog's pro flag; isPro goes back to it while the user is unpaid. */
    val isProDefault: Boolean = isPro

    /** The filter the editor shows; tapping it again opens its adjustments. */
    var selected: Boolean = false

    /** Whether the mask button shows at full strength for this filter. */
    val maskOpaque: Boolean = false

    /** Every filter delivers adjustable controls. */
    val hasSettings: Boolean = true
}
