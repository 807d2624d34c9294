/*
 * An empty ViewModel with no state or methods of its own.
 */
package com.priralio.expose.ui.preview

import androidx.lifecycle.ViewModel

class PreviewViewModel: ViewModel() {
}
