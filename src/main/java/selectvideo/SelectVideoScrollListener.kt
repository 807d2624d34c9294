package selectvideo

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priralio.expose.ui.selectVideo.SelectVideoFragment

/**
 * Loads the next page of videos once the end of the grid comes into view; the fragment's
 * isLoading keeps one request at a time.
 */
class SelectVideoScrollListener(private val fragment: SelectVideoFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val layoutManager = recyclerView.layoutManager as GridLayoutManager
        if (layoutManager.itemCount <= layoutManager.findLastVisibleItemPosition() + 3 && !fragment.isLoading) {
            fragment.isLoading = true
            // The fragment's view model (activityViewModels): the activity's instance.
            val viewModel = ViewModelProvider(fragment.requireActivity())[SelectVideoViewModel::class.java]
            viewModel.loadPage(viewModel.page)
        }
    }
}
