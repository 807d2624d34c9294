package app.clicklisteners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.priralio.expose.ui.dialog.RateUsDialogFragment;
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
            case 0:
                RateUsDialogFragment rateUsDialogFragment = (RateUsDialogFragment) this.fragment;
                rateUsDialogFragment.actionListener.onAction();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.priralio.expose"));
                rateUsDialogFragment.startActivity(intent);
                return;
            default:
                PreviewFragment previewFragment = (PreviewFragment) this.fragment;
                // Navigate back three times; failures of the navigation are ignored
                try {
                    j4.a.a(previewFragment).m();
                    j4.a.a(previewFragment).m();
                    j4.a.a(previewFragment).m();
                } catch (IllegalArgumentException ignored) {
                }
        }
    }
}
