package crop

import android.view.View
import androidx.navigation.fragment.findNavController
import com.priralio.expose.ui.crop.CropFragment

/**
 * Exit button of the crop screen; action 0 goes back.
 */
class ExitClickListener(private val fragment: CropFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> fragment.findNavController().navigateUp()
        }
    }
}
