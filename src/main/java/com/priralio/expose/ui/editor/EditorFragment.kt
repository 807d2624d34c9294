/*
 * Decodes a Base64 photo passed in the navigation arguments and loads a preset context on the IO
 * dispatcher. Once loading succeeds, it plays a preset in a SceneView over the photo. From there
 * the user can switch filters, tune the preset's controls with a seek bar, paint a mask that sets
 * the foreground, or save, which regenerates the output and navigates to the preview screen. The
 * fragment-scoped EditorViewModel keeps the preset, filter list and loaded state across view
 * recreation, so onViewCreated takes a full load path or a resume path depending on its ready
 * flag. The activity-scoped premium state switches the pro flags, the watermark and the save or
 * upgrade button.
 */
package com.priralio.expose.ui.editor

import app.list.ControllerListAdapter
import app.list.FilterListAdapter
import tracking.AnalyticsTracker
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.priralio.expose.R
import com.priralio.expose.VimageZApp
import com.priralio.pixeljig.scene.MaskingView
import com.priralio.pixeljig.scene.SceneView
import controls.ControlItem
import controls.ControlPanel
import app.editor.EditorFragmentArgs
import app.editor.EditorToPreviewArgs
import app.editor.EditorViewModel
import app.editor.ScrollToSelectedFilter
import filterlist.FilterNavigator
import purchase.PurchaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.filter.AugmentedController
import app.filter.FilterItem
import app.filter.FilterCatalog
import app.media.AppPrefs
import app.effects.PresetFactory
import kotlin.math.roundToInt

/**
 * Besides being a Fragment, it receives control taps from the controller list, filter taps through
 * FilterNavigator, and the preset's controls through ControlPanel once it is set as the preset
 * loader's listener.
 */
class EditorFragment : Fragment(), ControllerListAdapter.OnControllerClickListener, FilterNavigator, ControlPanel {
    // region Private Properties
    private val sharedViewModel: PurchaseViewModel by activityViewModels()
    private val args: EditorFragmentArgs by navArgs()

    /**
     * Created in onCreateView with ViewModelProvider(this), so it outlives the fragment's view and
     * still holds the loaded preset when the view is rebuilt.
     */
    lateinit var editorViewModel: EditorViewModel
    lateinit var sceneView: SceneView
    lateinit var maskingView: MaskingView
    lateinit var imageViewPhoto: ImageView
    lateinit var imageViewBrush: ImageView
    lateinit var imageViewErase: ImageView
    lateinit var viewMaskExit: FrameLayout
    lateinit var imageViewMaskApply: FrameLayout
    lateinit var imageViewWatermark: ImageView
    lateinit var imageViewRemoveWatermark: ImageView
    private lateinit var dialogFullScreenLoading: ConstraintLayout
    private lateinit var viewSave: RelativeLayout
    private lateinit var viewUpgrade: RelativeLayout
    lateinit var imageViewMask: ImageView
    private lateinit var lottieAnimationViewVimageGen: LottieAnimationView


    /**
     * Guards applyLayoutSizes so views are sized once. It is cleared on pause and after a
     * successful save so the next call sizes them again.
     */
    private var layoutApplied = false
    /**
     * True while a save is running. openFilter returns early on it, so the preset cannot be
     * swapped during generation.
     */
    var saving = false

    lateinit var recyclerViewFilters: RecyclerView
    lateinit var recyclerViewControllers: RecyclerView
    lateinit var seekbarController: SeekBar
    lateinit var applyController: FrameLayout

    lateinit var filterAdapter: FilterListAdapter
    private lateinit var controllerAdapter: ControllerListAdapter

    /**
     * Bound to the main looper in onViewCreated.
     */
    var mainHandler: Handler? = null

    /**
     * Holds the counter that each save increments under the key "GEN_COUNT".
     */
    private val preferenceStore: AppPrefs = AppPrefs.getInstance(VimageZApp.appContext)
    // endregion

    // region Lifecycle
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view model must exist before onViewCreated runs, since every later step reads from
        // it. Its data source is replaced on each view creation with a catalog built from the
        // current context.
        editorViewModel = ViewModelProvider(this).get(EditorViewModel::class.java)

        editorViewModel.dataSource = FilterCatalog(context)

        return inflater.inflate(R.layout.fragment_editor, container, false)
    }

    override fun onPause() {
        super.onPause()
        // Resetting here makes applyLayoutSizes resize the scene, photo and mask views when the
        // view is used again.
        layoutApplied = false
    }

    override fun onResume() {
        super.onResume()
        // The filter is looked up by the current preset id. When none matches, firstOrNull gives
        // null and updateUpgradeVisibility leaves the buttons unchanged.
        updateUpgradeVisibility(editorViewModel.filters.firstOrNull { item -> item.id == editorViewModel.presetId })
        // Back from the purchase screen (another activity), the paused preset plays again.
        if (editorViewModel.hasPreset) editorViewModel.preset.paused = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The handler is built on the main looper, so anything posted to it runs on the UI thread.
        mainHandler = Handler(Looper.getMainLooper())

        seekbarController = view.findViewById(R.id.seek_bar_controller)
        applyController = view.findViewById(R.id.btn_controller_apply)
        // Closing the adjustment panel hides the seek bar and control list and brings back the
        // filter list. The watermark returns only for non-premium users, matching resetMask.
        applyController.setOnClickListener {
            applyController.visibility = View.GONE
            seekbarController.visibility = View.GONE
            recyclerViewControllers.visibility = View.GONE
            recyclerViewFilters.visibility = View.VISIBLE

            if (!editorViewModel.presetLoader.isPremium) {
                showWatermark()
            }
        }
        val parentConstraintLayout: ConstraintLayout = view.findViewById(R.id.editor_parent)
        dialogFullScreenLoading = view.findViewById(R.id.dialog_full_screen)
        // Swallows touches while the loading overlay is shown
        dialogFullScreenLoading.setOnTouchListener { _, _ -> true }
        val overlayView: View = view.findViewById(R.id.tutorial_overlay_view)
        val tutorialText: TextView = view.findViewById(R.id.text_view_tutorial)
        val debugText: TextView = view.findViewById(R.id.text_view_debug)
        imageViewBrush = view.findViewById(R.id.image_view_brush)
        imageViewErase = view.findViewById(R.id.image_view_erase)
        viewMaskExit = view.findViewById(R.id.btn_mask_exit)
        imageViewMaskApply = view.findViewById(R.id.btn_mask_apply)
        imageViewWatermark = view.findViewById(R.id.image_view_watermark)
        imageViewRemoveWatermark = view.findViewById(R.id.image_view_watermark_remove)
        imageViewRemoveWatermark.setOnClickListener { navigateToPurchasely() }
        // Brush and erase only set the masking view's mode; the next strokes either paint or erase
        // the mask.
        imageViewBrush.setOnClickListener { maskingView.isErasing = false }
        imageViewErase.setOnClickListener { maskingView.isErasing = true }
        // Apply hands the painted mask to the preset: the photo's foreground follows it.
        imageViewMaskApply.setOnClickListener {
            resetMask()
            // The mask is copied before it is passed to updateForeground, and refresh then redraws
            // the preset with the new foreground.
            maskingView.updateMaskCopy()
            editorViewModel.presetLoader.updateForeground(maskingView.mask)
            editorViewModel.preset.refresh()
        }
        viewMaskExit.setOnClickListener { resetMask() }
        val context = requireContext()
        filterAdapter = FilterListAdapter(context, this)
        controllerAdapter = ControllerListAdapter(this)
        viewUpgrade = view.findViewById(R.id.view_upgrade)
        viewSave = view.findViewById(R.id.view_save)
        viewUpgrade.setOnClickListener { navigateToPurchasely() }
        imageViewMask = view.findViewById(R.id.image_view_mask_btn)
        // Enters mask mode. The renderer's mask is turned on, the photo, masking view and mask
        // tools are shown over the scene, and the filter and control panels and the watermark are
        // hidden. resetMask reverses each of these changes.
        imageViewMask.setOnClickListener {
            sceneView.renderer.maskEnabled = true

            imageViewPhoto.visibility = View.VISIBLE
            maskingView.visibility = View.VISIBLE
            imageViewBrush.visibility = View.VISIBLE
            imageViewErase.visibility = View.VISIBLE
            imageViewMaskApply.visibility = View.VISIBLE
            viewMaskExit.visibility = View.VISIBLE
            recyclerViewFilters.visibility = View.GONE
            applyController.visibility = View.GONE
            recyclerViewControllers.visibility = View.GONE
            seekbarController.visibility = View.GONE
            hideWatermark()
        }

        // All three argument values are copied into locals before the arguments bundle is cleared.
        val presetId = args.presetId
        val ratio = args.photoRatio
        val bitmapBase64 = args.bitmapString
        arguments?.clear()

        // Without a photo string there is nothing to edit, so the fragment navigates up and stops
        // setup here. Views set up after this point stay uninitialized.
        if (bitmapBase64 == null) {
            try {
                findNavController().navigateUp()
            } catch (e: IllegalArgumentException) {
            }
            return
        }

        // Base64.DEFAULT decoding turns the string back into the encoded image bytes, and
        // BitmapFactory decodes the whole array.
        val decodedString = Base64.decode(bitmapBase64, Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)

        // Stored on the view model so later loads, such as reInitPresetContext during a save, can
        // reach the photo and its ratio.
        editorViewModel.bitmapBase64 = bitmapBase64
        editorViewModel.photoRatio = ratio

        // The argument's preset id is taken only while the view model still holds the id
        // "glitch_3". Any other stored id, such as one picked by the user before the view was
        // rebuilt, is kept.
        if (editorViewModel.presetId == "glitch_3") {
            editorViewModel.presetId = presetId
        }

        sceneView = view.findViewById(R.id.scene_view)
        maskingView = view.findViewById(R.id.masking_view)
        imageViewPhoto = view.findViewById(R.id.image_view_photo)

        // First load. whenStarted defers the block until the fragment is at least started, so the
        // loading overlay and the following UI work only run while it is visible.
        if (!editorViewModel.ready) {
            lifecycleScope.launch {
                whenStarted {
                    showLoading()
                    val displayMetrics = DisplayMetrics()
                    activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)

                    // Wide photos scale the screen width down by the ratio; for example,
                    // widthPixels 1080 and ratio 1.5 give 720. A ratio of 1.0 or less uses a fixed
                    // 1080.
                    val previewWidth = if (editorViewModel.photoRatio > 1.0f) {
                        (displayMetrics.widthPixels / ratio).roundToInt()
                    } else {
                        1080
                    }

                    val loadContext = requireContext()
                    // Loading the preset context runs on the IO dispatcher and returns whether it
                    // succeeded. The rest of the block resumes on the main thread.
                    val loaded = withContext(Dispatchers.IO) {
                        editorViewModel.initPresetContext(loadContext, previewWidth)
                    }

                    // On failure a toast is shown only while the fragment still has a context, an
                    // exception is recorded to Crashlytics, and the editor closes.
                    if (!loaded) {
                        if (getContext() != null) {
                            Toast.makeText(getContext(), R.string.init_error_msg, Toast.LENGTH_LONG).show()
                        }

                        FirebaseCrashlytics.getInstance().recordException(Throwable("loadPhotoResampled fail"))
                        hideLoading()

                        try {
                            findNavController().navigateUp()
                        } catch (e: IllegalArgumentException) {
                        }
                    } else {
                        // On success the fragment becomes the loader's listener before the preset
                        // is created, so the preset's controls can reach onControllersReceived.
                        // The views are then sized before the preset is posted to the scene.
                        val presetContext = editorViewModel.presetLoader
                        presetContext.listener = this@EditorFragment
                        editorViewModel.preset = PresetFactory.createPreset(presetId, presetContext)

                        applyLayoutSizes()
                        sceneView.postPreset(editorViewModel.preset)
                        imageViewPhoto.setImageBitmap(editorViewModel.presetLoader.photo)
                        hideLoading()
                    }
                }
            }
        } else {
            // Already loaded, for example after returning from another screen, so the existing
            // preset is unpaused and shown again without reloading.
            editorViewModel.preset.paused = false

            applyLayoutSizes()
            imageViewPhoto.setImageBitmap(editorViewModel.presetLoader.photo)
            sceneView.postPreset(editorViewModel.preset)
        }

        recyclerViewFilters = view.findViewById(R.id.recycler_view_filters)
        // A horizontal list whose size does not depend on its items, as setHasFixedSize declares.
        recyclerViewFilters.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerViewFilters.setHasFixedSize(true)

        recyclerViewFilters.adapter = filterAdapter

        // This global layout listener is given the fragment, so it can bring the selected filter
        // into view after layout.
        recyclerViewFilters.viewTreeObserver.addOnGlobalLayoutListener(ScrollToSelectedFilter(this))

        recyclerViewControllers = view.findViewById(R.id.recycler_view_controller_groups)
        recyclerViewControllers.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerViewControllers.adapter = controllerAdapter

        // toMutableList copies the list but not its elements. The isPro changes made through
        // filterAdapter.items below therefore also show up in editorViewModel.filters.
        filterAdapter.items = editorViewModel.filters.toMutableList()
        filterAdapter.notifyDataSetChanged()

        // Observed with the view's lifecycle, so the observer is removed when the view is
        // destroyed and added again with the next view.
        sharedViewModel.premiumState()
                .observe(viewLifecycleOwner, Observer {
                    // Not premium: each filter's pro flag goes back to its default, the button
                    // matching the current filter is shown, and the watermark comes back.
                    if (!it) {
                        editorViewModel.presetLoader.isPremium = false

                        filterAdapter.items.forEach { filterItem ->
                            filterItem.isPro = filterItem.isProDefault
                        }

                        filterAdapter.notifyDataSetChanged()
                        updateUpgradeVisibility(editorViewModel.filters.firstOrNull { item -> item.id == editorViewModel.presetId })
                        showWatermark()
                    } else {
                        // Premium: no filter is marked pro, save is always offered, and the
                        // watermark is hidden.
                        editorViewModel.presetLoader.isPremium = true

                        filterAdapter.items.forEach { filterItem ->
                            filterItem.isPro = false
                        }

                        filterAdapter.notifyDataSetChanged()
                        showSaveButton()
                        hideWatermark()
                    }
                })



        // An IllegalArgumentException thrown while navigating is swallowed, so the tap does
        // nothing instead of crashing. The same pattern is used for the other navigation calls.
        view.findViewById<ImageView>(R.id.image_view_exit).setOnClickListener {
            try {
                findNavController().navigateUp()
            } catch (e: IllegalArgumentException) {
            }
        }
        // Save pauses rendering and sets saving, so openFilter refuses to swap presets until
        // generation ends.
        viewSave.setOnClickListener {
            saving = true
            sceneView.onPause()

            lifecycleScope.launch {
                whenStarted {
                    showLoading()

                    val initContext = requireContext()
                    withContext(Dispatchers.IO) {
                        // The preset context is rebuilt at width 1080 before generating, and the
                        // output size is then read from it.
                        editorViewModel.reInitPresetContext(initContext, 1080)
                    }

                    // The counter goes up before generation starts, so a failed attempt is counted
                    // as well.
                    preferenceStore.incrementCounter("GEN_COUNT")

                    val presetContext = editorViewModel.presetLoader
                    val height = presetContext.height
                    val width = presetContext.width
                    val generateContext = getContext()
                    // generateVimage runs on the IO dispatcher with the rebuilt width and height.
                    // It returns whether the output was written, and outputPath and scale are then
                    // passed on.
                    val generated = withContext(Dispatchers.IO) {
                        editorViewModel.generateVimage(generateContext, width, height)
                    }

                    if (generated) {
                        val bundle = Bundle()

                        bundle.putString("preset_id", editorViewModel.presetId)
                        AnalyticsTracker.firebaseAnalytics.logEvent("generate", bundle)

                        // The preview receives the scale set in applyLayoutSizes, the generated
                        // file path and the preset id.
                        val directions = EditorToPreviewArgs(
                            editorViewModel.scale,
                            editorViewModel.outputPath,
                            editorViewModel.presetId
                        )

                        try {
                            findNavController().navigate(directions)
                        } catch (e: IllegalArgumentException) {
                        }

                        // The context was rebuilt for saving, so the views must be resized when
                        // the editor is shown again.
                        layoutApplied = false
                    } else {
                        // On failure the loading overlay is removed and rendering resumes, leaving
                        // the editor usable.
                        Toast.makeText(getContext(), R.string.save_error_msg, Toast.LENGTH_SHORT).show()
                        hideLoading()
                        sceneView.onResume()
                    }

                    // Cleared after both outcomes, so filter taps work again.
                    saving = false
                }
            }
        }
        // This button also just navigates up.
        view.findViewById<ImageView>(R.id.image_view_debug_btn).setOnClickListener {
            try {
                findNavController().navigateUp()
            } catch (e: IllegalArgumentException) {
            }
        }
        lottieAnimationViewVimageGen = view.findViewById(R.id.lottie_animation_view_vimage_gen)
        val lottieAnimationViewPreview: LottieAnimationView =
                view.findViewById(R.id.lottie_animation_view_preview)

        // Remembers where the current touch on the scene started
        var touchDownX = 0f
        var touchDownY = 0f
        // The listener records the down position and returns false, so the event is not consumed
        // and the scene view still receives it.
        sceneView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                touchDownX = event.x
                touchDownY = event.y
            }

            false
        }
    }
    // endregion

    fun applyLayoutSizes() {
        // Returns at once if the sizes were already applied. The preset context must be loaded
        // first, since every size here is read from it.
        if (layoutApplied) return

        val presetContext = editorViewModel.presetLoader

        val width = presetContext.width
        val height = presetContext.height

        val aspectRatio = presetContext.aspectRatio
        // The view model's scale takes the context's aspect ratio, and the preview navigation
        // later passes that value on.
        editorViewModel.scale = aspectRatio

        // The scene, photo and masking views all get the context's width and height, so the mask
        // lines up with the rendered preset pixel for pixel.
        val layoutParams = sceneView.layoutParams
        layoutParams.width = width
        layoutParams.height = height
        sceneView.layoutParams = layoutParams

        val photoLayoutParams = imageViewPhoto.layoutParams
        photoLayoutParams.width = width
        photoLayoutParams.height = layoutParams.height
        imageViewPhoto.layoutParams = photoLayoutParams

        val maskingLayoutParams = maskingView.layoutParams
        maskingLayoutParams.width = width
        maskingLayoutParams.height = layoutParams.height
        maskingView.layoutParams = maskingLayoutParams

        // The masks are allocated at the same size, and the loader's mask bitmap is drawn into
        // them. An IllegalArgumentException is recorded, and layoutApplied is still set afterward.
        try {
            maskingView.initMasks(width, layoutParams.height)
            maskingView.drawMaskedBitmap(
                editorViewModel.presetLoader.maskBitmap(),
                width,
                layoutParams.height
            )
        } catch (e: IllegalArgumentException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        layoutApplied = true
    }

    private fun showLoading() {
        // The full-screen overlay swallows touches, so the editor cannot be used while it is
        // visible. The animation plays only while the overlay is shown.
        dialogFullScreenLoading.visibility = View.VISIBLE
        lottieAnimationViewVimageGen.visibility = View.VISIBLE
        lottieAnimationViewVimageGen.playAnimation()
    }

    private fun hideLoading() {
        dialogFullScreenLoading.visibility = View.GONE
        lottieAnimationViewVimageGen.visibility = View.GONE
        lottieAnimationViewVimageGen.pauseAnimation()
    }

    override fun onControllersReceived(controllers: List<ControlItem>) {
        // Each control is wrapped so the list can track a selected flag on it.
        val augmentedControllers = controllers.map { AugmentedController(controller = it) }.toMutableList()

        // Adapter updates are deferred until the fragment is started and run on the main thread,
        // since this callback can arrive from the loader.
        lifecycleScope.launch {
            whenStarted {
                controllerAdapter.items = augmentedControllers
                controllerAdapter.notifyDataSetChanged()
                // The first control is selected by default. Calling onControllerClick with it
                // binds the seek bar to it right away.
                val firstController = augmentedControllers.first()
                firstController.selected = true
                onControllerClick(firstController.controller)
            }
        }
    }

    override fun onControllerClick(controller: ControlItem) {
        // The tapped control is shown selected.
        controllerAdapter.items.forEach { it.selected = it.controller === controller }
        controllerAdapter.notifyDataSetChanged()
        val startPercentage = 0.0f
        // Maps the value into the 0 to 1 range of min to max. For example, min 0, max 2 and value
        // 0.5 give 0.25, so progress is 25.
        val percentage = (controller.value - controller.min) * 1.0f / (controller.max - controller.min) + startPercentage

        // Each click replaces the seek bar listener, so only the last control clicked receives
        // changes.
        seekbarController.progress = (percentage * 100.0f).toInt()
        seekbarController.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress set in code, such as the assignment above, is ignored, so binding a
                // control does not write its value back.
                if (!fromUser) return

                // The inverse mapping: progress 25 with min 0 and max 2 gives 0.25 × 2 + 0 = 0.5.
                // The control is then told to apply it.
                controller.value = ((progress / 100.0f - startPercentage) * (controller.max - controller.min)) / 1.0f + controller.min
                controller.onControllerUpdated()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    fun resetMask() {
        // Leaves mask mode without changing the mask. The photo and masking view become INVISIBLE,
        // so they keep their size, and the tools become GONE.
        sceneView.renderer.maskEnabled = false

        imageViewPhoto.visibility = View.INVISIBLE
        maskingView.visibility = View.INVISIBLE
        imageViewBrush.visibility = View.GONE
        imageViewErase.visibility = View.GONE
        imageViewMaskApply.visibility = View.GONE
        viewMaskExit.visibility = View.GONE
        recyclerViewFilters.visibility = View.VISIBLE

        // The watermark stays hidden for premium users.
        if (!editorViewModel.presetLoader.isPremium) {
            showWatermark()
        }
    }

    fun showSaveButton() {
        // Save and upgrade are mutually exclusive; showing one hides the other.
        viewSave.visibility = View.VISIBLE
        viewUpgrade.visibility = View.GONE
    }

    fun navigateToPurchasely() {
        // The preset is paused before leaving; onResume unpauses it on return.
        editorViewModel.preset.pause()

        // Navigates with an action ID and no arguments. The preset was paused just before this and
        // is unpaused in onResume.
        findNavController().navigate(ActionOnlyNavDirections(R.id.action_navigation_editor_to_purchasely))
    }

    fun showWatermark() {
        // The watermark and its remove button are always shown or hidden together. Tapping the
        // remove button opens the purchase screen.
        imageViewWatermark.visibility = View.VISIBLE
        imageViewRemoveWatermark.visibility = View.VISIBLE
    }

    fun hideWatermark() {
        imageViewWatermark.visibility = View.GONE
        imageViewRemoveWatermark.visibility = View.GONE
    }

    fun updateUpgradeVisibility(filter: FilterItem?) {
        // With no filter the current buttons stay as they are.
        if (filter == null) return

        // A pro filter shows upgrade in place of save. This runs after the premium observer has
        // cleared isPro, so premium users always get save.
        if (filter.isPro) {
            viewUpgrade.visibility = View.VISIBLE
            viewSave.visibility = View.GONE
        } else {
            showSaveButton()
        }
    }

    override fun previewFilter(filter: FilterItem) {}

    override fun openFilter(filter: FilterItem) {
        // Taps are ignored until the preset context has loaded and while a save is running.
        if (!editorViewModel.ready) return
        if (saving) return

        // Tapping the current preset opens its adjustment panel, and only when the filter is also
        // marked selected. Either way, the preset is not reloaded.
        if (editorViewModel.presetId == filter.id) {
            if (filter.selected) {
                val bundle = Bundle()

                bundle.putString("preset_id", editorViewModel.presetId)
                AnalyticsTracker.firebaseAnalytics.logEvent("adjustments_open", bundle)

                applyController.visibility = View.VISIBLE
                seekbarController.visibility = View.VISIBLE
                recyclerViewControllers.visibility = View.VISIBLE
                recyclerViewFilters.visibility = View.GONE
                imageViewWatermark.visibility = View.GONE
                imageViewRemoveWatermark.visibility = View.GONE
            }

            return
        }

        // The mask button is drawn fully opaque for filters with maskOpaque, and at alpha 128 of
        // 255 otherwise.
        if (filter.maskOpaque) {
            imageViewMask.imageAlpha = 255
        } else {
            imageViewMask.imageAlpha = 128
        }

        updateUpgradeVisibility(filter)
        // Rendering is paused while the preset is replaced and resumes after the new one is
        // posted.
        sceneView.onPause()

        val presetId = filter.id
        val bundle = Bundle()

        bundle.putString("preset_id", presetId)
        AnalyticsTracker.firebaseAnalytics.logEvent("play", bundle)

        // The new preset reuses the already loaded preset context, so switching filters does not
        // reload the photo.
        editorViewModel.preset = PresetFactory.createPreset(filter.id, editorViewModel.presetLoader)
        editorViewModel.presetId = filter.id
        // The tapped filter becomes the selected one, so tapping it again opens its adjustments.
        editorViewModel.filters.forEach { it.selected = it == filter }
        filterAdapter.notifyDataSetChanged()

        // Posting hands the new preset to the scene view, and onResume restarts rendering with it.
        sceneView.postPreset(editorViewModel.preset)
        sceneView.onResume()
    }

}
