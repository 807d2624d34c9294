/*
 * On a tap, shows the loading overlay and starts its animation, then runs the crop-and-navigate
 * coroutine in the fragment's lifecycle scope.
 */
package crop

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.priralio.expose.ui.crop.CropFragment
import kotlinx.coroutines.launch

/**
 * Crop button: shows the loading overlay, then crops and opens the editor (NavigateToEditorCoroutine
 * hides the overlay).
 */
class CropButtonClickListener(
    private val bitmapPath: String,
    private val presetId: String?,
    private val fragment: CropFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Throws if the fragment's binding is null at tap time; the overlay is shown before the
        // coroutine is launched, so it is visible while the work runs.
        fragment.binding!!.dialogFullScreen.loadingBackground.visibility = View.VISIBLE
        fragment.binding!!.dialogFullScreen.loadingAnimation.visibility = View.VISIBLE
        fragment.binding!!.dialogFullScreen.loadingAnimation.playAnimation()
        // Because it runs in lifecycleScope, the coroutine is cancelled when the fragment's
        // lifecycle is destroyed.
        fragment.lifecycleScope.launch {
            NavigateToEditorCoroutine(fragment, bitmapPath, presetId).invokeSuspend()
        }
    }
}
