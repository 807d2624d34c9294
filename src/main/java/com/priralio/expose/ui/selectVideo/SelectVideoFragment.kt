package com.priralio.expose.ui.selectVideo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import api.ApiClient
import databinding.FragmentVideoSelectBinding
import app.editor.EditorFragmentArgs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.list.PexelsAdapter
import app.media.MediaSaver
import model.VideoItem
import selectvideo.SelectVideoScrollListener
import selectvideo.SelectVideoViewModel

class SelectVideoFragment : Fragment(), PexelsAdapter.OnPexelsClickListener {

    companion object {
        private val TAG = SelectVideoFragment::class.simpleName
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = FragmentVideoSelectBinding.inflate(inflater, container, false)
        // binding is non-null only between onCreateView and onDestroyView. Every !! below depends
        // on that window.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The grid's layout manager outlives the view; detached here, it can go to the next list.
        binding!!.itemsList.setLayoutManager(null)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.videos.observe(viewLifecycleOwner) {
                items ->
            // replace the list and notify the range past the previous end
            val nbItemsBefore = adapter.items.size
            adapter.items = ArrayList<VideoItem>()
            adapter.items.addAll(items)
            // The list holds every page loaded so far, so only positions from the old size onward
            // are new. With 20 items before and 30 after, positions 20 to 29 are inserted.
            adapter.notifyItemRangeInserted( nbItemsBefore  , adapter.items.size - nbItemsBefore)
            // Cleared whenever a new list arrives.
            isLoading = false
        }

        // Each new URL starts a download on the IO dispatcher in the fragment's lifecycleScope, so
        // it is cancelled when the fragment is destroyed.
        viewModel.selectedVideoUrl.observe(viewLifecycleOwner) { videoUrl ->
            lifecycleScope.launch(Dispatchers.IO) {

                // download the selected video and save it
                val response = ApiClient.service().download(videoUrl)

                // Throws if the fragment is detached by the time the download returns.
                MediaSaver.saveResponse(response, requireContext(), true)
            }
        }

        binding!!.itemsList.setLayoutManager(layoutManager)
        binding!!.itemsList.setAdapter(adapter)
        binding!!.itemsList.addOnScrollListener(SelectVideoScrollListener(this))
    }

    private var binding: FragmentVideoSelectBinding? = null
    private val viewModel: SelectVideoViewModel by activityViewModels()
    private val args: EditorFragmentArgs by navArgs()
    /**
     * Two-column grid. It is created when the fragment is constructed, not when its view is
     * created.
     */
    private val layoutManager = GridLayoutManager(context, 2)
    private val adapter = PexelsAdapter(this)
    var isLoading = false

    override fun onPexelsClick(item: VideoItem?) {
        throw NullPointerException()
    }


}
