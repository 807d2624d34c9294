/*
 * Shows a photo for cropping, with a horizontal list of aspect ratios. onCreate builds the adapter
 * over the view model's ratio options, and onCreateView binds the layout. onViewCreated attaches
 * the list and a one-shot layout listener, and onActivityCreated loads, scales and shows the
 * bitmap over a blurred copy. After the image view is laid out, selectCropItem applies the
 * selected ratio by sizing four overlay views around the crop area and limiting image translation.
 * The view model comes from the host activity's store, so the selected ratio outlives this
 * fragment.
 */
package com.priralio.expose.ui.crop

import app.crop.CropItemAdapter
import app.crop.CropItemClickListener
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.NavArgsLazy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priralio.expose.R
import crop.CropButtonClickListener
import crop.CropFragmentArgs
import crop.CropViewModel
import crop.ExitClickListener
import databinding.CropFragmentBinding
import image.BitmapHelper
import app.media.AppSession
import app.media.BitmapUtils
import app.filter.CropItem
import kotlin.math.roundToInt

class CropFragment : Fragment(), CropItemClickListener {

   companion object {
      const val DEFAULT_INDEX: Int = 0

      /**
       * Hides the full-screen loading overlay and pauses its animation; needs a live binding,
       * because it dereferences binding with !!.
       */
      @JvmStatic
      fun hideProgress(cropFragment: CropFragment) {
         cropFragment.binding!!.dialogFullScreen.loadingBackground.visibility = View.GONE
         cropFragment.binding!!.dialogFullScreen.loadingAnimation.visibility = View.GONE
         cropFragment.binding!!.dialogFullScreen.loadingAnimation.pauseAnimation()
      }
   }

   /**
    * Parsed lazily on first access; throws if the fragment has no arguments.
    */
   private val navArgs: CropFragmentArgs by NavArgsLazy(CropFragmentArgs::class, ArgumentsProvider(this))
   /**
    * Store, extras and factory all come from the host activity, so this instance is shared at
    * activity scope.
    */
   val viewModel: CropViewModel by createViewModelLazy(
      CropViewModel::class,
      { ViewModelStoreProvider(this)() },
      { CreationExtrasProvider(this)() },
      { ViewModelFactoryProvider(this)() })

   private lateinit var cropAdapter: CropItemAdapter
   /**
    * Holds the ratio of the last selected item; it starts at 1 until a selection is applied.
    */
   var cropScale = 1f
   /**
    * Non-null only from onCreateView until onDestroy; every use below dereferences it with !!.
    */
   var binding: CropFragmentBinding? = null

   override fun onItemClick(model: CropItem) {
      // Kept in the view model so the layout listener can reapply the same ratio after the view is
      // recreated.
      viewModel.selectedRatio = model
      selectCropItem(cropItem = model)
   }

   fun selectCropItem(cropItem: CropItem) {
      // Clears every active option before toggling the clicked one, so an item from ratioOptions
      // always ends active, even when it is clicked while already active.
      val oldSelectedItems = viewModel.ratioOptions.filter { it.isActive }
      oldSelectedItems.forEach { it.isActive = false }
      cropItem.isActive = !cropItem.isActive
      // Set new crop selection
      cropScale = cropItem.cropRatio

      binding!!.cropImageView.resetCrop()

      // Temporarily set to 1 so it doesn't affect overall layout width and height
      setViewSize(binding!!.cropLeftView, 1, binding!!.cropLeftView.height) // LEFT
      setViewSize(binding!!.cropRightView, 1, binding!!.cropRightView.height) // RIGHT

      // Temporarily set to 1 so it doesn't affect overall layout width and height
      setViewSize(binding!!.cropTopView, binding!!.cropTopView.width, 1) // TOP
      setViewSize(binding!!.cropBottomView, binding!!.cropBottomView.width, 1) // BOTTOM

      // The crop's startingX and startingY serve both as the size of each side overlay and as the
      // image's translation limits.
      val crop = BitmapUtils.calculateCrop(binding!!.cropImageView.width, binding!!.cropImageView.height, cropScale)

      // Top & Bottom
      val minTopValue =
         1.coerceAtLeast(crop.startingY.roundToInt())
      setViewSize(binding!!.cropTopView, binding!!.cropTopView.width, minTopValue) // TOP
      setViewSize(binding!!.cropBottomView, binding!!.cropBottomView.width, minTopValue) // BOTTOM

      val leftRightMin =
         1.coerceAtLeast(crop.startingX.roundToInt())
      setViewSize(binding!!.cropLeftView, leftRightMin, binding!!.cropLeftView.height) // LEFT
      setViewSize(binding!!.cropRightView, leftRightMin, binding!!.cropRightView.height) // RIGHT

      binding!!.cropImageView.setMaxTranslateX(crop.startingX)
      binding!!.cropImageView.setMaxTranslateY(crop.startingY)
      // Redraws every item so the cleared and newly set isActive flags show.
      cropAdapter.notifyDataSetChanged()
   }

   fun setViewSize(view: View, width: Int, height: Int) {
      val params = view.layoutParams
      params.width = width
      params.height = height
      // Assigning the params back is what requests the new layout.
      view.layoutParams = params
   }

   override fun onActivityCreated(savedInstanceState: Bundle?) {
      super.onActivityCreated(savedInstanceState)
      val bitmapPath = navArgs.photoUri
      val presetId = navArgs.presetId
      binding!!.cropButton.setOnClickListener(CropButtonClickListener(bitmapPath, presetId, this))

      binding!!.imageViewExit.setOnClickListener(ExitClickListener(this, 0))

      try {
         // The cast throws if loadBitmap gives null; the catch below handles that case.
         val bitmap = BitmapHelper.loadBitmap(bitmapPath) as Bitmap
         val originalWidth = bitmap.width
         val originalHeight = bitmap.height

         val OPTIMIZED_TARGET_SIZE = 600

         val maxDimension = Resources.getSystem().displayMetrics.widthPixels

         // Short side divided by long side, so the value is at most 1 and equals 1 only for a
         // square image.
         val aspectRatio = if (bitmap.width > bitmap.height) {
            bitmap.height.toFloat() / bitmap.width
         } else {
            bitmap.width.toFloat() / bitmap.height
         }

         // A square image targets the screen width; any other shape targets 600 px.
         val actualTargetSize = if (aspectRatio >= 1) {
            maxDimension
         } else {
            OPTIMIZED_TARGET_SIZE
         }

         val size = minOf(originalWidth, originalHeight)
         // Scales so the shorter side matches the target: 3000×2000 with a target of 600 gives
         // 0.2, so 600×400; 1000×1000 on a 1080 px screen gives 1080×1080.
         val scaleFactor = actualTargetSize.toFloat() / size

         val scaledWidth = bitmap.width * scaleFactor
         val scaledHeight = bitmap.height * scaleFactor

         val bitmapScaled =
            Bitmap.createScaledBitmap(bitmap, scaledWidth.roundToInt(), scaledHeight.roundToInt(), true)

         binding!!.cropImageView.setImageBitmap(bitmapScaled)
         binding!!.cropImageView.visibility = View.VISIBLE

         // The view is sized to the scaled bitmap, so the width and height that selectCropItem
         // reads match the picture.
         val params = binding!!.cropImageView.layoutParams
         params.width = bitmapScaled.width
         params.height = bitmapScaled.height
         binding!!.cropImageView.layoutParams = params

         val blurredBitmapScaled = BitmapHelper.createBlurredBackground(
            bitmapScaled,
            context
         )
         // A null blur result removes the root background.
         binding!!.cropRootLayout.background = if (blurredBitmapScaled != null) {
            BitmapDrawable(requireContext().resources, blurredBitmapScaled)
         } else {
            null
         }

      } catch (e: Exception) {
         // A SecurityException is swallowed without reporting, and any other exception is
         // recorded. In both cases the steps after the failure point are skipped.
         if (e !is SecurityException) {
            AppSession.crashReporter.recordException(e)
         }
      }
   }

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      // The adapter shares the view model's list objects, so the isActive changes made in
      // selectCropItem show after a notify.
      cropAdapter = CropItemAdapter(
         itemClickListener = this,
         cropItemList = viewModel.ratioOptions
      )
   }

   override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
   ): View {
      val view = inflater.inflate(R.layout.crop_fragment, container, false)
      binding = CropFragmentBinding.bind(view)
      return view
   }

   override fun onDestroy() {
      super.onDestroy()
      binding = null
   }

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)
      binding!!.cropRecyclerView.layoutManager =
         LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
      binding!!.cropRecyclerView.adapter = cropAdapter

      // The selection waits for the first layout, so the image view's width and height are known
      // when the crop is calculated.
      binding!!.cropImageView.viewTreeObserver.addOnGlobalLayoutListener(
         CropFragmentGlobalLayoutListener(
            binding!!.cropImageView,
            this
         )
      )
   }
}
