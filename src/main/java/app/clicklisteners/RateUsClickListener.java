/*
 * On click, pops the preview fragment's navigation stack up three levels through its
 * NavController, whatever the action code. The held fragment must be a PreviewFragment or the cast
 * throws.
 */
package app.clicklisteners;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.priralio.expose.ui.preview.PreviewFragment;

public final class RateUsClickListener implements View.OnClickListener {
    private final int action;
    private final Fragment fragment;

    public RateUsClickListener(Fragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            default:
                PreviewFragment previewFragment = (PreviewFragment) this.fragment;
                // Navigate back three times; failures of the navigation are ignored
                try {
                    // If the first call throws, the later ones are skipped. A throw on a later
                    // call keeps the levels already popped.
                    NavHostFragment.findNavController(previewFragment).navigateUp();
                    NavHostFragment.findNavController(previewFragment).navigateUp();
                    NavHostFragment.findNavController(previewFragment).navigateUp();
                } catch (IllegalArgumentException ignored) {
                }
        }
    }
}
