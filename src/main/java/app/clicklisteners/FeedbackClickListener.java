package app.clicklisteners;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import com.priralio.expose.R;
import com.priralio.expose.ui.dialog.RateUsDialogFragment;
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
            case 0:
                RateUsDialogFragment rateUsDialogFragment = (RateUsDialogFragment) this.fragment;
                rateUsDialogFragment.actionListener.onAction();
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL,
                        new String[]{rateUsDialogFragment.getString(R.string.feedback_email_address)});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                        rateUsDialogFragment.getString(R.string.feedback_email_subject));
                emailIntent.putExtra(Intent.EXTRA_TEXT,
                        rateUsDialogFragment.getString(R.string.feedback_email_msg));
                try {
                    rateUsDialogFragment.startActivity(Intent.createChooser(emailIntent,
                            rateUsDialogFragment.getString(R.string.feedback_choose_email_client)));
                } catch (Exception e) {
                    Toast.makeText(rateUsDialogFragment.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
                return;
            default:
                PreviewFragment previewFragment = (PreviewFragment) this.fragment;
                // From Android 13 on no storage permission is requested before saving
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    String videoPath = previewFragment.getPreviewData().getVideoPath();
                    previewFragment.saveVideo(videoPath == null ? "" : videoPath);
                } else {
                    ActivityResultLauncher<String[]> launcher = previewFragment.activityResultLauncher;
                    launcher.launch(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                }
        }
    }
}
