/*
 * Provides the one navigation action out of the preview screen, toward the rate-us destination,
 * which takes no arguments.
 */
package com.priralio.expose.ui.preview;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.priralio.expose.R;

public class PreviewFragmentDirections {
    private PreviewFragmentDirections() {
    }

    @NonNull
    public static NavDirections previewToRateUs() {
        return new ActionOnlyNavDirections(R.id.preview_to_rate_us);
    }
}
