/*
 * Runs a toolbar action on its fragment according to the fixed kind. Kind 0 opens the photo
 * selector's image picker, and kind 1 switches the editor to the brush tool. Other kinds do
 * nothing.
 */
package app.gallery;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.priralio.expose.R;
import com.priralio.expose.ui.dialog.photoSelector.PhotoSelectorDialogFragment;
import com.priralio.expose.ui.editor.EditorFragment;

/**
 * Click listener shared by several fragments; kind selects the action.
 */
public final class ToolbarClickListener implements View.OnClickListener {

    public final int kind;
    public final Fragment fragment;

    public ToolbarClickListener(final Fragment fragment, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        switch (kind) {
            case 0: {
                final PhotoSelectorDialogFragment photoSelectorDialogFragment = (PhotoSelectorDialogFragment) fragment;
                photoSelectorDialogFragment.getPickImageLauncher().launch("image/*");
                break;
            }
            case 1: {
                final EditorFragment editorFragment = (EditorFragment) fragment;
                // The brush icon is shown as selected and the erase icon as unselected, so the
                // toolbar matches the mode set on the masking view below.
                editorFragment.imageViewBrush
                        .setBackgroundResource(R.drawable.ic_brush_selected);
                editorFragment.imageViewErase
                        .setBackgroundResource(R.drawable.ic_erase);

                // Brush strokes add to the mask
                editorFragment.maskingView.setErasing(false);
                break;
            }
        }
    }
}
