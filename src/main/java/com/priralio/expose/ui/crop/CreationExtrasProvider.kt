/*
 * Returns the host activity's default view-model creation extras, so the crop view model is
 * created in activity scope.
 */
package com.priralio.expose.ui.crop

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasProvider(
   private val fragment: Fragment
) :
   Function0<CreationExtras> {
   override fun invoke(): CreationExtras {
      return fragment.requireActivity().defaultViewModelCreationExtras
   }
}
