/*
 * Finds the photo selector's buttons, the two active-state views, the folder and photo lists and
 * the loading overlay by id when bind is called on an inflated root. It stores them in final
 * fields for the screen to use.
 */
package databinding;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.priralio.expose.R;

/** Hand-written view binding of layout/fragment_photo_selector. */
public class FragmentPhotoSelectorBinding implements ViewBinding {
    private final View rootView;
    public final View top;
    public final View buttonHide;
    public final View buttonFolder;
    public final View buttonGallery;
    public final View buttonStock;
    public final View galleryActiveView;
    public final View stockActiveView;
    public final RecyclerView recyclerViewFolders;
    public final RecyclerView recyclerViewPhotos;
    public final DialogFullScreenBinding dialogFullScreen;

    private FragmentPhotoSelectorBinding(View rootView) {
        this.rootView = rootView;
        // Each lookup returns null if the inflated layout has no view with that id.
        top = rootView.findViewById(R.id.top);
        buttonHide = rootView.findViewById(R.id.button_hide);
        buttonFolder = rootView.findViewById(R.id.button_folder);
        buttonGallery = rootView.findViewById(R.id.button_gallery);
        buttonStock = rootView.findViewById(R.id.button_stock);
        galleryActiveView = rootView.findViewById(R.id.gallery_active_view);
        stockActiveView = rootView.findViewById(R.id.stock_active_view);
        recyclerViewFolders = rootView.findViewById(R.id.recycler_view_folders);
        recyclerViewPhotos = rootView.findViewById(R.id.recycler_view_photos);
        // The overlay include is wrapped by DialogFullScreenBinding.bind, which needs a
        // ConstraintLayout root and throws ClassCastException on any other view type.
        dialogFullScreen = DialogFullScreenBinding.bind(rootView.findViewById(R.id.dialog_full_screen));
    }

    /**
     * Wraps a root that is already inflated; no inflation happens here.
     */
    public static FragmentPhotoSelectorBinding bind(View view) {
        return new FragmentPhotoSelectorBinding(view);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
