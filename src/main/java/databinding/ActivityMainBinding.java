/*
 * Inflates activity_main and keeps its root view, which getRoot returns.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.priralio.expose.R;

/** View binding of layout activity_main. */
public final class ActivityMainBinding implements ViewBinding {
    private final View root;

    private ActivityMainBinding(View root) {
        this.root = root;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given and attachToRoot is false, so the root comes back unattached and the
        // caller must attach getRoot itself.
        return new ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false));
    }
}
