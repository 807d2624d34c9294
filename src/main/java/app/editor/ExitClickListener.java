/*
 * Handles two editor clicks, chosen by action. Action 0 only checks that the fragment's view model
 * is initialized and does nothing else. Any other value leaves the editor: once the view model is
 * ready and no save is running, it pauses the scene view, destroys and clears the segmenter's
 * model, and navigates up.
 */
package app.editor;

import android.opengl.GLSurfaceView;
import android.view.View;

import com.priralio.expose.ui.editor.EditorFragment;

import kotlin.jvm.internal.Intrinsics;

import androidx.navigation.fragment.NavHostFragment;

import com.priralio.pixeljig.ml.ForegroundObjectDetector;

import org.pytorch.Module;

import segmentation.SegmentationDispatcher;

public final class ExitClickListener implements View.OnClickListener {
    // Selects which of the two click actions this listener performs.
    public final int action;
    public final EditorFragment fragment;

    public ExitClickListener(EditorFragment editorFragment, int action) {
        this.action = action;
        this.fragment = editorFragment;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 takes the check-only path; every other value runs the exit.
        switch (this.action) {
            case 0:
                EditorFragment editorFragment = this.fragment;
                Intrinsics.checkNotNullParameter(editorFragment, "this$0");
                if (editorFragment.editorViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("editorViewModel");
                    throw null;
                }
                return;
            default:
                EditorFragment editorFragment2 = this.fragment;
                Intrinsics.checkNotNullParameter(editorFragment2, "this$0");
                EditorViewModel editorViewModel2 = editorFragment2.editorViewModel;
                if (editorViewModel2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("editorViewModel");
                    throw null;
                } else if (editorViewModel2.getReady() && !editorFragment2.getSaving()) {
                    GLSurfaceView gLSurfaceView = editorFragment2.sceneView;
                    if (gLSurfaceView != null) {
                        // The GL surface is paused before the model is released, and it stays
                        // paused whether or not navigation succeeds.
                        gLSurfaceView.onPause();
                        EditorViewModel editorViewModel3 = editorFragment2.editorViewModel;
                        if (editorViewModel3 != null) {
                            SegmentationDispatcher segmentationDispatcher = editorViewModel3.getPresetLoader().segmentationDispatcher;
                            if (segmentationDispatcher != null) {
                                ForegroundObjectDetector model = segmentationDispatcher.getSegmenter();
                                Module module = model.getModule();
                                if (module != null) {
                                    // Module.destroy frees the native model and is skipped when
                                    // the module is already null. Either way the segmenter's
                                    // module is then set to null.
                                    module.destroy();
                                }
                                model.setModule(null);
                                try {
                                    // Only IllegalArgumentException from navigateUp is caught and
                                    // ignored. By that point the scene is already paused and the
                                    // model released.
                                    NavHostFragment.findNavController(editorFragment2).navigateUp();
                                } catch (IllegalArgumentException unused) {
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("segmentationDispatcher");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("editorViewModel");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("sceneView");
                        throw null;
                    }
                }
        }
    }
}
