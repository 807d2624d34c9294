/*
 * Inflates or wraps fragment_video_select and keeps its single list, found by id, next to the root
 * view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.priralio.expose.R;

/** Hand-written view binding of layout/fragment_video_select. */
public class FragmentVideoSelectBinding implements ViewBinding {
    private final View rootView;
    public final RecyclerView itemsList;

    private FragmentVideoSelectBinding(View rootView) {
        this.rootView = rootView;
        itemsList = rootView.findViewById(R.id.items_list);
    }

    public static FragmentVideoSelectBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params without attaching, so the root is returned whether or
        // not it is added below.
        View root = inflater.inflate(R.layout.fragment_video_select, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true; a null parent then throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Wraps an already inflated view; itemsList is null if the view has no items_list.
     */
    public static FragmentVideoSelectBinding bind(View view) {
        return new FragmentVideoSelectBinding(view);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
