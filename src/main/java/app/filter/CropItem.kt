/*
 * Holds one crop option: identifiers, two thumbnail ints, active flag and ratio.
 */
package app.filter

data class CropItem(
    var id: String,
    var name: String,
    var activeThumbnailUri: Int,
    var inActiveThumbnailUri: Int,
    var isActive: Boolean,
    var cropRatio: Float
)
