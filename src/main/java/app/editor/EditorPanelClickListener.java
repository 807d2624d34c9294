/*
 * Handles two editor clicks, chosen by action. Action 0 closes the adjustment panels and brings
 * back the filter list, then shows the watermark and its remove button unless the preset loader
 * says to skip the watermark. Any other value hands off to a navigation method on the fragment.
 * All state lives on the fragment, and an uninitialized property it touches raises
 * UninitializedPropertyAccessException.
 */
package app.editor;

import android.view.View;
import android.widget.ImageView;

import com.priralio.expose.ui.editor.EditorFragment;

import kotlin.jvm.internal.Intrinsics;

public final class EditorPanelClickListener implements View.OnClickListener {
    // Selects which of the two click actions this listener performs.
    public final int action;
    /**
     * Fragment whose views and view model this listener changes; apart from action, the listener
     * keeps no state of its own.
     */
    public final EditorFragment fragment;

    public EditorPanelClickListener(EditorFragment editorFragment, int action) {
        this.action = action;
        this.fragment = editorFragment;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 takes the panel path; 1 and every other int take the default branch.
        switch (this.action) {
            case 0:
                EditorFragment editorFragment = this.fragment;
                Intrinsics.checkNotNullParameter(editorFragment, "this$0");
                View view2 = editorFragment.applyController;
                if (view2 != null) {
                    // GONE removes these panels from layout rather than leaving blank space where
                    // they were.
                    view2.setVisibility(View.GONE);
                    // Views are changed one at a time in a fixed order. If one is uninitialized,
                    // the method throws after the earlier ones have already changed.
                    View view3 = editorFragment.seekbarController;
                    if (view3 != null) {
                        view3.setVisibility(View.GONE);
                        View view4 = editorFragment.recyclerViewControllers;
                        if (view4 != null) {
                            view4.setVisibility(View.GONE);
                            View view5 = editorFragment.recyclerViewFilters;
                            if (view5 != null) {
                                view5.setVisibility(View.VISIBLE);
                                EditorViewModel editorViewModel = editorFragment.editorViewModel;
                                if (editorViewModel == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("editorViewModel");
                                    throw null;
                                } else if (!editorViewModel.getPresetLoader().getSkipWatermark()) {
                                    ImageView imageView = editorFragment.imageViewWatermark;
                                    if (imageView != null) {
                                        imageView.setVisibility(View.VISIBLE);
                                        ImageView imageView2 = editorFragment.imageViewRemoveWatermark;
                                        if (imageView2 != null) {
                                            imageView2.setVisibility(View.VISIBLE);
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("imageViewRemoveWatermark");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("imageViewWatermark");
                                        throw null;
                                    }
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("recyclerViewFilters");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("recyclerViewControllers");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("seekbarController");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("applyController");
                    throw null;
                }
                return;
            default:
                EditorFragment editorFragment2 = this.fragment;
                Intrinsics.checkNotNullParameter(editorFragment2, "this$0");
                // No view changes happen on this path; the fragment's method does all the work.
                editorFragment2.navigateToPurchasely();
                return;
        }
    }
}
