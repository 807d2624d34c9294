package selector

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.gallery.StockFoldersLoader
import com.priralio.expose.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import stock.PhotoItem
import java.net.URL
import java.net.URLEncoder

/**
 * Client of the stock-photo API: the categories, and the photos of the current category, page by
 * page (photos holds every page loaded so far). The API's address is the "stock_api_url" entry of
 * the "settings" preferences, R.string.stock_api_url when unset.
 */
class SelectorViewModel(application: Application) : AndroidViewModel(application) {
    val photos = MutableLiveData<List<PhotoItem>>()
    val folderLiveData = MutableLiveData<List<String>>()
    /** The next page of the current category to request. */
    var page = 1
    private var category = "All"
    private var loaded = mutableListOf<PhotoItem>()

    init {
        StockFoldersLoader(this).load()
        onCategorySelected(category)
    }

    fun onCategorySelected(name: String) {
        category = name
        page = 1
        loaded = mutableListOf()
        loadPage(page)
    }

    /** Loads the given page of the current category; a failed request posts the list unchanged. */
    fun loadPage(page: Int) {
        val list = loaded
        val query = "photos?category=" + URLEncoder.encode(category, "UTF-8") + "&page=" + page
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val items = JSONObject(URL(baseUrl() + query).readText()).getJSONArray("photos")
                for (i in 0 until items.length()) {
                    list.add(PhotoItem(items.getJSONObject(i).getString("src")))
                }
                this@SelectorViewModel.page = page + 1
            } catch (e: Exception) {
                Log.w(TAG, "stock photo request failed: $query", e)
            }
            // A reply for a category left meanwhile is dropped.
            if (list === loaded) photos.postValue(ArrayList(list))
        }
    }

    private fun baseUrl(): String = stockApiUrl(getApplication<Application>())

    companion object {
        private const val TAG = "SelectorViewModel"

        /** The stock API's address: the "stock_api_url" setting, R.string.stock_api_url when unset. */
        fun stockApiUrl(context: Context): String =
            context.getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getString("stock_api_url", null) ?: context.getString(R.string.stock_api_url)
    }
}
