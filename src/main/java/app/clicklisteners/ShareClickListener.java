/*
 * Shares the preview video through the system chooser and logs a share event to Firebase
 * Analytics, whatever the action code. It reads the video path and preset id from the preview
 * fragment's arguments and exposes the file as a FileProvider content URI. It then starts the
 * chooser from the fragment. With a null path nothing happens, not even the log.
 */
package app.clicklisteners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import tracking.AnalyticsTracker;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.priralio.expose.ui.preview.PreviewFragment;

import java.io.File;

public final class ShareClickListener implements View.OnClickListener {

    private final int action;
    private final Fragment fragment;

    public ShareClickListener(Fragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            default:
                PreviewFragment previewFragment = (PreviewFragment) this.fragment;
                String videoPath = previewFragment.getArgs().getVimageUri();
                if (videoPath != null) {
                    Context context = previewFragment.requireContext();
                    File file = new File(videoPath);
                    // The authority must match a provider declared for the app, and the file must
                    // lie inside that provider's configured paths. Otherwise getUriForFile throws
                    // IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(context, "com.priralio.expose.provider", file);
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    // The read grant lets the receiving app open the content URI without file
                    // access of its own.
                    sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    sendIntent.setType("video/*");
                    String presetId = previewFragment.getArgs().getPresetId();
                    if (presetId == null) {
                        // A missing preset id is logged as unknown, so the event always carries a
                        // value.
                        presetId = "unknown";
                    }
                    FirebaseAnalytics firebaseAnalytics = AnalyticsTracker.firebaseAnalytics;
                    Bundle bundle = new Bundle();
                    bundle.putString("preset_id", presetId);
                    firebaseAnalytics.logEvent("share", bundle);
                    Intent chooserIntent = Intent.createChooser(sendIntent, "Expose yourself");
                    previewFragment.startActivity(chooserIntent);
                }
        }
    }
}
