/*
 * Handles a click for the fragment it was built with, and the fixed kind chooses the action. Kind
 * 0 treats the fragment as the photo selector dialog and sets up its recycler views. Kind 1 treats
 * it as the editor and clears its mask. Any other kind does nothing.
 */
package app.gallery;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.priralio.expose.ui.dialog.photoSelector.PhotoSelectorDialogFragment;
import com.priralio.expose.ui.editor.EditorFragment;

/**
 * Click listener shared by several fragments; kind selects the action.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final int kind;
    public final Fragment fragment;

    public ActionClickListener(final Fragment fragment, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        switch (kind) {
            case 0: {
                // The cast throws ClassCastException if the fragment given with this kind is of
                // another type.
                final PhotoSelectorDialogFragment photoSelectorDialogFragment = (PhotoSelectorDialogFragment) fragment;
                photoSelectorDialogFragment.setupRecyclerViews();
                break;
            }
            case 1: {
                final EditorFragment editorFragment = (EditorFragment) fragment;
                editorFragment.resetMask();

                editorFragment.maskingView.clear();

                // The cleared view's mask is handed to the preset loader as its foreground before
                // the preset is refreshed.
                editorFragment.editorViewModel.getPresetLoader().updateForeground(
                        editorFragment.maskingView.getMask());
                editorFragment.editorViewModel.getPreset().refresh();
                break;
            }
        }
    }
}
