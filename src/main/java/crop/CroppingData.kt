/*
 * Original and cropped image sizes, their ratios, and the crop's top-left origin.
 */
package crop

data class CroppingData(
    var originalWidth: Int,
    var originalHeight: Int,
    var croppedWidth: Int,
    var croppedHeight: Int,
    var originalRatio: Float,
    var croppedRatio: Float,
    var startingX: Float,
    var startingY: Float
)
