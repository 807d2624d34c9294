/*
 * Finds the crop screen's views by id once, when bind is called on a root that is already
 * inflated, and exposes them as final fields. The loading overlay include gets its own
 * DialogFullScreenBinding, which CropButtonClickListener reaches through dialogFullScreen.
 */
package databinding;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.priralio.expose.R;
import com.priralio.expose.ui.crop.CropImageView;

/** Hand-written view binding of layout/crop_fragment. */
public class CropFragmentBinding implements ViewBinding {
    private final View rootView;
    public final View cropRootLayout;
    public final CropImageView cropImageView;
    public final View cropLeftView;
    public final View cropRightView;
    public final View cropTopView;
    public final View cropBottomView;
    public final View cropButton;
    public final View imageViewExit;
    public final RecyclerView cropRecyclerView;
    public final DialogFullScreenBinding dialogFullScreen;

    private CropFragmentBinding(View rootView) {
        this.rootView = rootView;
        // findViewById returns null for an id the inflated layout lacks, and the matching field
        // then holds null.
        cropRootLayout = rootView.findViewById(R.id.crop_root_layout);
        cropImageView = rootView.findViewById(R.id.crop_image_view);
        cropLeftView = rootView.findViewById(R.id.crop_left_view);
        cropRightView = rootView.findViewById(R.id.crop_right_view);
        cropTopView = rootView.findViewById(R.id.crop_top_view);
        cropBottomView = rootView.findViewById(R.id.crop_bottom_view);
        cropButton = rootView.findViewById(R.id.crop_button);
        imageViewExit = rootView.findViewById(R.id.image_view_exit);
        cropRecyclerView = rootView.findViewById(R.id.crop_recycler_view);
        // DialogFullScreenBinding.bind casts this view to ConstraintLayout, so the include's root
        // must be one, or binding fails with ClassCastException.
        dialogFullScreen = DialogFullScreenBinding.bind(rootView.findViewById(R.id.dialog_full_screen));
    }

    /**
     * Does no inflating: view must already hold the crop layout.
     */
    public static CropFragmentBinding bind(View view) {
        return new CropFragmentBinding(view);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
