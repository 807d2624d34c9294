/*
 * Home screen that lists filter compositions in a two-column staggered grid, with category chips
 * in a horizontal list above. Picking a category refilters the grid. Picking a filter first asks
 * for media-read permission and, once granted, navigates to that filter's preset detail. The
 * chosen filter is passed from openFilter to the permission callback through
 * HomeViewModel.selectedComposition. The activity-scoped PurchaseViewModel controls whether the
 * pro badge is shown and whether it reacts to taps. A presetId navigation argument opens the
 * matching filter automatically, once.
 */
package com.priralio.expose.ui.home

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.priralio.expose.R
import com.priralio.expose.VimageZApp
import crop.ProClickListener
import app.filter.FilterCatalog
import app.filter.FilterCategory
import app.filter.FilterItem
import filtergroup.FilterGroupAdapter
import filtergroup.FilterGroupListener
import filterlist.FilterAdapter
import filterlist.FilterNavigator
import homescreen.DoNothingClickListener
import homescreen.HomeFragmentArgs
import homescreen.HomeFragmentDirections
import homescreen.HomeViewModel
import im.ene.toro.widget.Container
import app.media.AppPrefs
import player.PlayerSelector
import purchase.PurchaseViewModel

class HomeFragment : Fragment(), FilterNavigator, FilterGroupListener {

    /**
     * Fragment-scoped. It holds the selected filter between the permission request and its
     * callback.
     */
    lateinit var homeViewModel: HomeViewModel

    lateinit var compositionAdapter: FilterAdapter
    lateinit var filterGroupAdapter: FilterGroupAdapter
    lateinit var proBadge: LinearLayout

    lateinit var activityResultLauncher: ActivityResultLauncher<Array<String>>

    /**
     * Scoped to the host activity, so purchase state is shared with other fragments in that
     * activity.
     */
    private val viewModel: PurchaseViewModel by activityViewModels()
    private val args by navArgs<HomeFragmentArgs>()

    val preferenceStore = AppPrefs.getInstance(VimageZApp.appContext)

    override fun onCategorySelected(category: FilterCategory) {
        filterCompositions(category)

        // indexOf returns -1 when the category is not in the adapter's list, which leaves no chip
        // marked as selected.
        filterGroupAdapter.selectedPosition = filterGroupAdapter.items.indexOf(category)
        filterGroupAdapter.notifyDataSetChanged()
    }

    override fun previewFilter(filter: FilterItem) {
        // TODO: preview filter
    }

    override fun openFilter(filter: FilterItem) {
        // This must be set before the launch, because the permission callback reads
        // selectedComposition through openPresetDetail.
        this.homeViewModel.selectedComposition = filter
        // API 33 and later replace broad storage reads with READ_MEDIA_IMAGES. Earlier versions
        // request READ_EXTERNAL_STORAGE.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            activityResultLauncher.launch(
                arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
            )
        }
        else
        {
            activityResultLauncher.launch(
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            )
        }

    }

    fun openPresetDetail()
    {
        val action: HomeFragmentDirections.ActionPresetDetail = HomeFragmentDirections.actionPresetDetail()
        action.setPresetId(this.homeViewModel.selectedComposition.id)

        try
        {
            // navigate throws IllegalArgumentException when the action is unknown from the current
            // destination, for example after a second tap once navigation has already happened.
            NavHostFragment.findNavController(this).navigate(action)
        }
        catch (exp: IllegalArgumentException){
            // Navigation errors are ignored
        }

    }

    fun filterCompositions(category: FilterCategory) {
        // ALL shows every composition. Any other category keeps only items that list it, so a
        // category with no matches leaves the grid empty.
        if(category == FilterCategory.ALL)
        {
            compositionAdapter.items = homeViewModel.compositions()
            compositionAdapter.notifyDataSetChanged()
        }
        else
        {
            val filters = homeViewModel.compositions().filter { item ->
                item.categories.contains(category)
            }
            compositionAdapter.items = filters.toMutableList()
            compositionAdapter.notifyDataSetChanged()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // dataSource must be set before compositions() and categories are read further down in
        // this method.
        homeViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        homeViewModel.dataSource = FilterCatalog(context)

        val root = inflater.inflate(R.layout.fragment_home, container, false)

        filterGroupAdapter = FilterGroupAdapter(this@HomeFragment)

        this.proBadge = root.findViewById<LinearLayout>(R.id.button_pro)

        val playerContainer = root.findViewById<Container>(R.id.container)

        // Two vertical columns. Items of different heights pack into whichever column is shorter.
        playerContainer.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        playerContainer.playerSelector =  PlayerSelector()

        compositionAdapter = FilterAdapter(
            requireContext(),
            this
        )

        playerContainer.adapter = compositionAdapter

        val recyclerViewCatalog = root.findViewById<RecyclerView>(R.id.recycler_view_categories)

        recyclerViewCatalog.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerViewCatalog.setHasFixedSize(true)
        recyclerViewCatalog.adapter = filterGroupAdapter

        // The grid starts unfiltered before the category list is filled.
        filterCompositions(FilterCategory.ALL)

        filterGroupAdapter.setItems(homeViewModel.dataSource.categories)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so
        // proBadge is never touched after that.
        viewModel.purchased.observe(viewLifecycleOwner, { bool: Boolean ->
            Log.d("PURCHASE_TEST", "asyncThing onViewCreated: $bool")

            this.proBadge.visibility = if(bool) View.GONE else View.VISIBLE
        })

        // When pro is disabled, the badge is faded to 25% and given a no-op listener instead of
        // being hidden.
        viewModel.proEnabled.observe(viewLifecycleOwner, { bool: Boolean ->
            if(bool)
            {
                this.proBadge.apply {
                    alpha = 1f
                    setOnClickListener(ProClickListener(fragment = this@HomeFragment))
                }
            }
            else
            {
                this.proBadge.apply {
                    alpha= 0.25f
                    setOnClickListener(DoNothingClickListener)
                }
            }
        })

        // Registration happens here, before the fragment is started, and before the presetId
        // handling below can call openFilter. Launching an uninitialised lateinit launcher would
        // throw.
        this.activityResultLauncher =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(),
                ActivityResultCallback<Map<String, Boolean>> { result ->
                // Handle Permission granted/rejected
                val permissionGranted = result[Manifest.permission.READ_MEDIA_IMAGES]
                // Only the requested permission appears in the result, so each API level is
                // satisfied by its own key.
                if(permissionGranted == true || result[Manifest.permission.READ_EXTERNAL_STORAGE] == true)
                {// Permission is granted.
                    openPresetDetail()
                }
                else
                {
                    Toast.makeText(requireContext(), requireActivity().getString(R.string.info_camera_permission_denied), Toast.LENGTH_SHORT).show()
                }
            })

        if(args.presetId != null)
        {
            // Each composition whose id matches triggers openFilter and its permission request.
            homeViewModel.compositions().forEach {
                if(it.id == args.presetId)
                {
                    openFilter(it)
                }
            }
            // The link is used once: a view rebuilt on return from crop must not open it again.
            args.arguments.remove("presetId")
            arguments?.clear()
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(resultCode == RESULT_OK && requestCode == 1000)
        {
            var imagePath: String? = data?.data.toString()
            return
        }
    }

    companion object {
        private val TAG = HomeFragment::class.simpleName
    }

}
