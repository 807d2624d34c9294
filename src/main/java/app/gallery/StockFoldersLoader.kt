/*
 * Posts a fixed list of six category names to the selector's folderLiveData.
 */
package app.gallery

import selector.SelectorViewModel

class StockFoldersLoader(val viewModel: SelectorViewModel) {

    fun load() {
        val items = listOf("All", "Popular", "Sky", "Nature", "People", "Summer")

        viewModel.folderLiveData.postValue(items)
    }
}
