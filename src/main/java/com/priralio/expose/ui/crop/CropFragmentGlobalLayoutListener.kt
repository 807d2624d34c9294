/*
 * Applies the view model's selected crop ratio once, after the image view's first global layout,
 * then unregisters itself so later layouts don't reset the crop.
 */
package com.priralio.expose.ui.crop

import android.view.View
import android.view.ViewTreeObserver

class CropFragmentGlobalLayoutListener(
   private val view: View,
   private val fragment: CropFragment
) :
   ViewTreeObserver.OnGlobalLayoutListener {
   override fun onGlobalLayout() {
      view.viewTreeObserver.removeOnGlobalLayoutListener(this)
      fragment.selectCropItem(fragment.viewModel.selectedRatio)
   }
}
