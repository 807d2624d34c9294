/*
 * Bottom-sheet picker that gets one photo from a device gallery folder, a paged stock catalog or
 * the system content picker, then opens the crop screen with that photo and the preset id from the
 * navigation arguments. Gallery and stock modes share one photo list and one horizontal folder
 * strip: setupRecyclerViews and onStockClick swap the layout manager, adapters and paging scroll
 * listener, and isGalleryMode decides how folder taps are handled. Observers registered on two
 * activity-scoped view models feed the lists while the view exists. Every path that picks a photo
 * ends in navigateToCrop.
 */
package com.priralio.expose.ui.dialog.photoSelector

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.result.GetContentContract
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.priralio.expose.R
import databinding.FragmentPhotoSelectorBinding
import download.PexelsDownloader
import folders.FolderAdapter
import folders.ThemeProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import photoselect.MediaItemAdapter
import photoselect.PhotoPathAdapter
import photoselect.PhotoSelectorListener
import app.gallery.FolderListObserver
import app.gallery.FolderListUpdater
import app.gallery.GalleryViewModel
import app.gallery.ImageListObserver
import app.gallery.PhotoSelectorDialogFragmentArgs
import selector.SelectorViewModel
import app.gallery.StockListObserver
import stock.PhotoItem
import java.io.File

class PhotoSelectorDialogFragment : BottomSheetDialogFragment(), PhotoSelectorListener, ThemeProvider {
    /**
     * Both view models are scoped to the host activity, so their state outlives this dialog and is
     * shared with other fragments of that activity.
     */
    private val selectorViewModel: SelectorViewModel by activityViewModels()
    private val photoViewModel: GalleryViewModel by activityViewModels()
    /**
     * Set in onCreateView and cleared in onDestroy; every use goes through !!, so it must only be
     * touched while the view exists.
     */
    var binding: FragmentPhotoSelectorBinding? = null
    /**
     * Adapters are built once with this fragment as their listener; each mode has its own
     * FolderAdapter, so each keeps its own selectedIndex.
     */
    val photoAdapter = PhotoPathAdapter(this)
    val galleryFolderAdapter = FolderAdapter(this)
    val stockAdapter = MediaItemAdapter(this)
    val stockFolderAdapter = FolderAdapter(this)
    /**
     * Two vertical columns, used only in stock mode; the scroll listener reads its positions.
     */
    val staggeredLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    private val args: PhotoSelectorDialogFragmentArgs by navArgs()
    /**
     * Starting true blocks page requests until it is set false; the listener sets it true before
     * each request so later scroll events do not ask for the same page again.
     */
    var isLoading: Boolean = true
    var selectedFolder = "All"
    var selectedCategory = "All"
    private var gridLayoutManager: GridLayoutManager? = null
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            val totalItemCount = staggeredLayoutManager.itemCount
            // One position comes back per column and only the first column is checked; it is -1
            // when no item is fully visible.
            val lastVisibleItemPositions = staggeredLayoutManager.findLastCompletelyVisibleItemPositions(null)
            val lastVisibleItem: Int = lastVisibleItemPositions[0]
            val visibleThreshold = 3

            // Load more stock photos once the end of the list comes into view
            if (totalItemCount <= lastVisibleItem + visibleThreshold) {
                if (!isLoading) {
                    isLoading = true
                    // Requests the view model's current page number.
                    selectorViewModel.loadPage(selectorViewModel.page)
                }
            }
        }
    }

    private var isGalleryMode = true

    /**
     * Registered while the fragment is constructed, before it is created, as the Activity Result
     * API requires; a null result means the user cancelled, and nothing happens.
     */
    val pickImageLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(GetContentContract()) { result ->
            if (result != null) {
                navigateToCrop(result.toString())
            }
        }

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogThemePhotoSelect
    }


    /**
     * Inflated without attaching, because the dialog attaches the view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_photo_selector, container, false)
        binding = FragmentPhotoSelectorBinding.bind(view)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The parent of the top view is the sheet container; expanding it and disabling dragging
        // keeps a swipe on the lists from collapsing the sheet.
        val bottomSheet = binding!!.top.parent as View
        val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(bottomSheet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.isDraggable = false

        binding!!.buttonHide.setOnClickListener { onHideClick() }
        binding!!.buttonFolder.setOnClickListener { onFolderClick() }
        binding!!.buttonGallery.setOnClickListener { onGalleryClick() }
        binding!!.buttonStock.setOnClickListener { onStockClick() }


        selectorViewModel.photos.observe(viewLifecycleOwner, FolderListUpdater(this))
        selectorViewModel.folderLiveData.observe(viewLifecycleOwner, FolderListObserver(this))
        photoViewModel.folders.observe(viewLifecycleOwner, StockListObserver(this))
        photoViewModel.images.observe(viewLifecycleOwner, ImageListObserver(this))
        // The folder strip keeps this layout in both modes; only its adapter is swapped.
        binding!!.recyclerViewFolders.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Gallery mode is the starting mode.
        setupRecyclerViews()
    }

    private fun onHideClick() {
        dismiss()
    }

    private fun onFolderClick() {
        pickImageLauncher.launch("image/*")
    }

    private fun onGalleryClick() {
        setupRecyclerViews()
    }

    // Switches the lists to the stock photos with paged loading
    private fun onStockClick() {
        binding!!.galleryActiveView.visibility = View.GONE
        binding!!.stockActiveView.visibility = View.VISIBLE
        // Removing before adding keeps repeated taps from stacking duplicate listeners.
        binding!!.recyclerViewPhotos.removeOnScrollListener(scrollListener)
        binding!!.recyclerViewPhotos.addOnScrollListener(scrollListener)
        binding!!.recyclerViewPhotos.layoutManager = staggeredLayoutManager
        binding!!.recyclerViewPhotos.adapter = stockAdapter
        binding!!.recyclerViewFolders.adapter = stockFolderAdapter
        isGalleryMode = false
    }

    // Switches the lists to the device gallery
    fun setupRecyclerViews() {

        binding!!.stockActiveView.visibility = View.GONE
        binding!!.galleryActiveView.visibility = View.VISIBLE

        // Created once and reused on every switch back to gallery mode.
        if (gridLayoutManager == null) {
            gridLayoutManager = GridLayoutManager(context, 3)
        }
        // Without the listener no stock pages are requested while the gallery is shown.
        binding!!.recyclerViewPhotos.removeOnScrollListener(scrollListener)
        binding!!.recyclerViewPhotos.layoutManager = gridLayoutManager
        binding!!.recyclerViewPhotos.adapter = photoAdapter
        binding!!.recyclerViewFolders.adapter = galleryFolderAdapter

        isGalleryMode = true
    }

    /**
     * In gallery mode a tap loads that folder's images, highlights it and scrolls the grid to the
     * top; in stock mode it changes the category. indexOf gives -1 for an unknown name, so nothing
     * is highlighted.
     */
    override fun onFolderSelected(folderName: String) {
        if (isGalleryMode) {
            // Skipped when the fragment is no longer attached to a context.
            context?.let { ctx ->
                photoViewModel.loadGalleryImages(ctx.applicationContext, folderName)
                galleryFolderAdapter.selectedIndex = galleryFolderAdapter.items.indexOf(folderName)
                galleryFolderAdapter.notifyDataSetChanged()
                gridLayoutManager?.scrollToPosition(DEFAULT_POSITION)
            }
        } else {
            selectedCategory = folderName
            selectorViewModel.onCategorySelected(folderName)
            stockFolderAdapter.selectedIndex = stockFolderAdapter.items.indexOf(folderName)
            stockFolderAdapter.notifyDataSetChanged()
        }
    }

    override fun onPhotoSelected(photoPath: String) {
        navigateToCrop(photoPath)
    }

    /**
     * Navigates only if the current destination has the crop action, so a call when another screen
     * is already current does nothing.
     */
    private fun navigateToCrop(path: String) {
        val navController = findNavController()
        val arguments = bundleOf(
            "presetId" to args.presetId,
            "photoUri" to path)
        // Check if the destination exists and has the action
        navController.currentDestination?.let { destination ->
            if (destination.getAction(R.id.action_navigate_photo_select_to_crop) != null) {
                navController.navigate(
                        R.id.action_navigate_photo_select_to_crop,
                        arguments
                )
            }
        }
    }

    /**
     * Covers the sheet with a loading overlay, runs the download on the IO dispatcher, then
     * removes the overlay. The button elevation is dropped to 0 so the overlay draws above it and
     * restored afterwards. The coroutine is tied to the fragment lifecycle.
     */
    override fun onStockItemClick(photo: PhotoItem?) {

        binding!!.buttonHide.elevation = 0.0f
        binding!!.dialogFullScreen.loadingBackground.visibility = View.VISIBLE
        binding!!.dialogFullScreen.loadingAnimation.visibility = View.VISIBLE
        binding!!.dialogFullScreen.loadingAnimation.playAnimation()
        lifecycleScope.launch {
            val downloaded = withContext(Dispatchers.IO) {
                PexelsDownloader.getInstance().download(photo!!, this@PhotoSelectorDialogFragment)
            }
            binding!!.buttonHide.elevation = resources.getDimension(R.dimen.photo_selector_button_hide_elevation)
            binding!!.dialogFullScreen.loadingBackground.visibility = View.GONE
            binding!!.dialogFullScreen.loadingAnimation.visibility = View.GONE
            binding!!.dialogFullScreen.loadingAnimation.pauseAnimation()
            // The crop screen gets this fixed file path in the app-private pexels directory; it is
            // built here, apart from the download call.
            val photoPath = File(requireContext().getDir("pexels", Context.MODE_PRIVATE), "tmp_pexels.png").path

            // When the download reports failure the overlay is simply removed and the dialog stays
            // open.
            if (downloaded) {
                navigateToCrop(photoPath)
            }
        }
    }

    companion object {
        private val TAG = PhotoSelectorDialogFragment::class.simpleName
        /**
         * Position the gallery grid scrolls to after a folder change.
         */
        const val DEFAULT_POSITION = 0

    }

}
