/*
 * Returns the host activity's ViewModelStore, so the crop view model outlives the fragment and is
 * shared with the activity.
 */
package com.priralio.expose.ui.crop

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProvider(
   private val fragment: Fragment
) :
   Function0<ViewModelStore> {
   override fun invoke(): ViewModelStore {
      return fragment.requireActivity().viewModelStore
   }
}
