/*
 * Dispatches a click by action code: 0 opens a social profile from a follow-us dialog, and 1
 * resets the editor's mask. Each case casts the held fragment to the type it expects, so a code
 * paired with the wrong fragment makes the cast throw. Any other code does nothing.
 */
package app.clicklisteners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.priralio.expose.ui.dialog.FollowUsDialogFragment;
import com.priralio.expose.ui.editor.EditorFragment;
import com.priralio.pixeljig.scene.MaskingView;

public final class MultiActionClickListener implements View.OnClickListener {

    private final int action;
    private final Fragment fragment;

    public MultiActionClickListener(Fragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                FollowUsDialogFragment followUsDialogFragment = (FollowUsDialogFragment)
                        this.fragment;
                PackageManager packageManager = followUsDialogFragment.requireActivity().getPackageManager();
                Intent instagramIntent = new Intent(Intent.ACTION_VIEW);
                instagramIntent.setData(Uri.parse("http://instagram.com/_u/exampleaccount"));
                boolean instagramInstalled = false;
                try {
                    // getPackageInfo throws NameNotFoundException when the package is absent,
                    // which leaves the flag false.
                    if (packageManager.getPackageInfo("com.instagram.android", 0) != null) {
                        instagramInstalled = true;
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                // Open the profile in the Instagram app when it is installed
                if (instagramInstalled) {
                    // Restricting the intent to this package makes the installed app handle the
                    // URL. Without the app, any activity that views the URL, such as a browser,
                    // may open it.
                    instagramIntent.setPackage("com.instagram.android");
                }
                try {
                    // 1001 is the request code for the result. If no activity can handle the
                    // intent, ActivityNotFoundException is swallowed and the click has no effect.
                    followUsDialogFragment.startActivityForResult(instagramIntent, 1001);
                } catch (ActivityNotFoundException ignored) {
                }
                return;
            case 1:
                EditorFragment editorFragment = (EditorFragment) this.fragment;
                // resetMask runs on every click, before the changed-mask check below.
                editorFragment.resetMask();
                MaskingView maskingView = editorFragment.maskingView;
                // Restore the mask from its saved copy
                if (maskingView.getHasMaskChanges()) {
                    Bitmap bitmap = Bitmap.createBitmap(maskingView.getMaskCopy());
                    maskingView.mask = bitmap;
                    // The canvas is built after the mask is replaced, so it wraps whatever getMask
                    // returns at that point rather than the earlier bitmap.
                    maskingView.canvas = new Canvas(maskingView.getMask());
                }
                return;
        }
    }
}
