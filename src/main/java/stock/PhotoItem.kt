package stock

/**
 * One stock photo of the list the stock-photo API returns; src is the image's address.
 */
data class PhotoItem(val src: String)
