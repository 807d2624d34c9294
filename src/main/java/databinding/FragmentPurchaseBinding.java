/*
 * Inflates fragment_purchase and binds its FrameLayout root together with the container found
 * inside it. When asked, inflate attaches the root itself instead of letting the inflater do it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.priralio.expose.R;

/** View binding of layout fragment_purchase. */
public final class FragmentPurchaseBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final FrameLayout purchaselyContainer;

    private FragmentPurchaseBinding(FrameLayout rootView, FrameLayout purchaselyContainer) {
        this.rootView = rootView;
        this.purchaselyContainer = purchaselyContainer;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentPurchaseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false applies the parent's layout params to the root
        // and still returns the root, not the parent.
        View root = inflater.inflate(R.layout.fragment_purchase, parent, false);
        if (attachToParent) {
            // attachToParent true needs a non-null parent, or addView throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentPurchaseBinding bind(View rootView) {
        // The root must be a FrameLayout, and purchaselyContainer is null if the layout lacks that
        // id.
        return new FragmentPurchaseBinding((FrameLayout) rootView, rootView.findViewById(R.id.purchasely_container));
    }
}
