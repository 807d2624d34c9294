/*
 * On click, casts the held fragment to PreviewFragment and navigates one level up its navigation
 * graph, whatever the action code; another fragment type makes the cast throw.
 */
package app.clicklisteners;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.priralio.expose.ui.preview.PreviewFragment;

public final class ActionClickListener implements View.OnClickListener {
    private final int action;
    private final Fragment fragment;

    public ActionClickListener(Fragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            default:
                PreviewFragment previewFragment = (PreviewFragment) this.fragment;
                // Navigate back; failures of the navigation are ignored
                try {
                    // findNavController throws IllegalArgumentException when no NavController is
                    // found for the fragment, so the click then does nothing.
                    NavHostFragment.findNavController(previewFragment).navigateUp();
                } catch (IllegalArgumentException ignored) {
                }
                return;
        }
    }
}
