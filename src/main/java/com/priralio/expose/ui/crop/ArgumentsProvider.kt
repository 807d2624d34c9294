/*
 * Supplies a fragment's arguments Bundle on demand for lazy navigation-argument parsing, and
 * throws IllegalStateException when the fragment has none.
 */
package com.priralio.expose.ui.crop

import android.os.Bundle
import androidx.fragment.app.Fragment

internal class ArgumentsProvider(
   private val fragment: Fragment
) :
   Function0<Bundle> {
   override fun invoke(): Bundle {
      val result =
         fragment.arguments

      if (result == null) {
         throw IllegalStateException("Fragment " + fragment + " has null arguments")
      }
      return result
   }
}
