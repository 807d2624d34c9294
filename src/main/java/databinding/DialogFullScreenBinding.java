/*
 * Holds the loading overlay's background and Lottie animation, both found inside the include's
 * root. The crop and photo-selector bindings each build one from their dialog_full_screen view.
 */
package databinding;

import android.view.View;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.airbnb.lottie.LottieAnimationView;
import com.priralio.expose.R;

/** Hand-written view binding of layout/dialog_full_screen (the loading overlay include). */
public class DialogFullScreenBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final View loadingBackground;
    public final LottieAnimationView loadingAnimation;

    private DialogFullScreenBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        loadingBackground = rootView.findViewById(R.id.loading_background);
        loadingAnimation = rootView.findViewById(R.id.loading_animation);
    }

    public static DialogFullScreenBinding bind(View view) {
        // The view must be a ConstraintLayout, or this throws ClassCastException. A null view
        // passes the cast and then fails with NullPointerException at the constructor's first
        // findViewById.
        return new DialogFullScreenBinding((ConstraintLayout) view);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
