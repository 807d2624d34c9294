/*
 * Saves the preview video on click, whatever the action code, choosing the path by Android
 * version. On Android 13 and later it saves at once from the video path in the fragment's
 * arguments. On older versions this click only starts the fragment's write storage permission
 * request, and no save runs here.
 */
package app.clicklisteners;

import android.Manifest;
import android.os.Build;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import com.priralio.expose.ui.preview.PreviewFragment;

public final class FeedbackClickListener implements View.OnClickListener {

    private final int action;
    private final Fragment fragment;

    public FeedbackClickListener(Fragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            default:
                PreviewFragment previewFragment = (PreviewFragment) this.fragment;
                // From Android 13 on no storage permission is requested before saving
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    String videoPath = previewFragment.getArgs().getVimageUri();
                    // A null path is passed on as an empty string, so savePreview never receives
                    // null.
                    previewFragment.savePreview(videoPath == null ? "" : videoPath);
                } else {
                    ActivityResultLauncher<String[]> launcher = previewFragment.permissionLauncher;
                    // The request goes through the launcher's multi-permission form with a single
                    // permission.
                    launcher.launch(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                }
        }
    }
}
