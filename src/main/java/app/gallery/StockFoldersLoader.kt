package app.gallery

import s3.a

class StockFoldersLoader(val viewModel: StockViewModel) {

    fun load() {
        // "All" here is capitalized, unlike the "all" GalleryViewModel uses.
        val items = a.y(arrayOf("All", "Popular", "Sky", "Nature", "People", "Summer"))

        viewModel.folders.value.i(items)
    }
}
