package selectvideo

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.VideoItem
import org.json.JSONObject

/**
 * The videos of the API's list, page by page (videos holds every page loaded so far), and the
 * address of the video to download.
 */
class SelectVideoViewModel : ViewModel() {
    val videos = MutableLiveData<List<VideoItem>>()
    val selectedVideoUrl = MutableLiveData<String>()
    /** The next page to request. */
    var page = 1
    private val loaded = mutableListOf<VideoItem>()

    init {
        loadPage(page)
    }

    /** Loads the given page; a failed request posts the list unchanged. */
    fun loadPage(page: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val items = JSONObject(ApiClient.service().videos(page).string()).getJSONArray("videos")
                for (i in 0 until items.length()) {
                    loaded.add(VideoItem(items.getJSONObject(i).getString("url")))
                }
                this@SelectVideoViewModel.page = page + 1
            } catch (e: Exception) {
                Log.w("SelectVideoViewModel", "video list request failed: page $page", e)
            }
            videos.postValue(ArrayList(loaded))
        }
    }
}
