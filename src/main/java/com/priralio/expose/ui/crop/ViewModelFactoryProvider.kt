/*
 * Supplies the host activity's default view-model factory, so the crop view model is created and
 * kept in activity scope.
 */
package com.priralio.expose.ui.crop

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ViewModelFactoryProvider(
   private val fragment: Fragment
) :
   Function0<ViewModelProvider.Factory> {
   override fun invoke(): ViewModelProvider.Factory {
      return fragment.requireActivity().defaultViewModelProviderFactory
   }
}
