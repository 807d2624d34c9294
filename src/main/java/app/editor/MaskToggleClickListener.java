/*
 * Handles two editor clicks, chosen by action: 0 starts a save, and any other value toggles
 * mask-editing mode for the current preset. Both paths act only once the view model reports ready.
 * Both read and write state held on the fragment: the saving flag, the renderer's mask flag and
 * the visibility of many views. Opening mask mode swaps the filter and controller panels for the
 * brush, erase, apply and exit views. Closing it resets the mask, passes the mask to the preset
 * loader as the foreground and refreshes the preset. An uninitialized property raises
 * UninitializedPropertyAccessException, and changes made before that point stay in place.
 */
package app.editor;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.priralio.expose.R;
import com.priralio.expose.ui.editor.EditorFragment;

import kotlin.jvm.internal.Intrinsics;
import com.priralio.pixeljig.scene.MaskingView;
import com.priralio.pixeljig.scene.SceneView;

import java.util.Iterator;
import java.util.NoSuchElementException;

import tracking.AnalyticsTracker;

import app.effects.PresetContext;

import app.filter.FilterItem;

public final class MaskToggleClickListener implements View.OnClickListener {
    // Selects which of the two click actions this listener performs.
    public final int action;
    /**
     * Fragment whose views, view model and flags both actions read and change; apart from action,
     * the listener keeps no state of its own.
     */
    public final EditorFragment fragment;

    public MaskToggleClickListener(EditorFragment editorFragment, int action) {
        this.action = action;
        this.fragment = editorFragment;
    }

    @Override
    public final void onClick(View view) {
        // Action 0 is the save path. Every other value, not only 1, falls through to the mask
        // toggle.
        switch (this.action) {
            case 0:
                EditorFragment editorFragment = this.fragment;
                Intrinsics.checkNotNullParameter(editorFragment, "this$0");
                EditorViewModel editorViewModel = editorFragment.editorViewModel;
                if (editorViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("editorViewModel");
                    throw null;
                } else if (editorViewModel.getReady() && !editorFragment.getSaving()) {
                    // The saving flag is raised before anything else, so a second tap that arrives
                    // during the save fails the check above. This listener never clears the flag.
                    editorFragment.setSaving(true);
                    GLSurfaceView gLSurfaceView = editorFragment.sceneView;
                    if (gLSurfaceView != null) {
                        // The scene is paused before the editor's save button launches the save coroutine.
                        gLSurfaceView.onPause();
                        // Triggers the click handler of the view_save view in the fragment's
                        // layout. requireView throws IllegalStateException if the fragment
                        // currently has no view.
                        editorFragment.requireView().findViewById(R.id.view_save).performClick();
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("sceneView");
                    throw null;
                } else {
                    return;
                }
            default:
                EditorFragment editorFragment2 = this.fragment;
                Intrinsics.checkNotNullParameter(editorFragment2, "this$0");
                // This branch reads editorViewModel from the fragment several times instead of
                // keeping one reference, so each read is checked for initialization on its own.
                EditorViewModel editorViewModel2 = editorFragment2.editorViewModel;
                if (editorViewModel2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("editorViewModel");
                    throw null;
                } else if (editorViewModel2.getReady()) {
                    // Scans the filters for the one whose id equals presetId. The first
                    // match decides, and the return below ends the scan.
                    Iterator<FilterItem> it = editorViewModel2.getFilters().iterator();
                    while (true) {
                        if (it.hasNext()) {
                            FilterItem next = it.next();
                            // Each filter's id is compared with the view model's presetId as it
                            // stands at that moment.
                            String str = next.getId();
                            EditorViewModel editorViewModel3 = editorFragment2.editorViewModel;
                            if (editorViewModel3 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("editorViewModel");
                                throw null;
                            } else if (Intrinsics.areEqual(str, editorViewModel3.getPresetId())) {
                                // Presets without masking only show a toast, and the mask mode is
                                // left unchanged.
                                if (next.getMaskOpaque()) {
                                    // Reads the current mask flag and inverts it: false becomes
                                    // true and opens mask mode, while true becomes false and
                                    // closes it. The new value is written before either branch
                                    // runs.
                                    boolean maskingOn = !editorFragment2.sceneView.getRenderer().getMaskEnabled();
                                    editorFragment2.sceneView.getRenderer().setMaskEnabled(maskingOn);
                                    if (maskingOn) {
                                        EditorViewModel editorViewModel4 = editorFragment2.editorViewModel;
                                        if (editorViewModel4 == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("editorViewModel");
                                            throw null;
                                        }
                                        // The preset id for the analytics event is read again from
                                        // the view model at logging time.
                                        String str2 = editorViewModel4.getPresetId();
                                        // A null preset id throws here, before the event is logged
                                        // and before any view changes.
                                        Intrinsics.checkNotNullParameter(str2, "presetId");
                                        // Logs mask_open before any view changes. If the analytics
                                        // instance is null it throws, and the mask mode stays
                                        // flipped.
                                        FirebaseAnalytics firebaseAnalytics = AnalyticsTracker.firebaseAnalytics;
                                        if (firebaseAnalytics != null) {
                                            // The event carries the preset id under the key
                                            // preset_id.
                                            Bundle bundle = new Bundle();
                                            bundle.putString("preset_id", str2);
                                            firebaseAnalytics.logEvent("mask_open", bundle);
                                            SceneView sceneView = editorFragment2.sceneView;
                                            if (sceneView != null) {
                                                // The mask flag is written true again, this time
                                                // through the null-checked sceneView; the flip above
                                                // has already set it true.
                                                sceneView.getRenderer().setMaskEnabled(true);
                                                View view2 = editorFragment2.recyclerViewControllers;
                                                if (view2 != null) {
                                                    // The controller list, apply panel and seekbar panel
                                                    // are hidden first. Then the photo, the masking
                                                    // overlay and its brush, erase, apply and exit
                                                    // buttons are shown, and the filter list is hidden
                                                    // last.
                                                    view2.setVisibility(View.GONE);
                                                    View view3 = editorFragment2.applyController;
                                                    if (view3 != null) {
                                                        view3.setVisibility(View.GONE);
                                                        View view4 = editorFragment2.seekbarController;
                                                        if (view4 != null) {
                                                            view4.setVisibility(View.GONE);
                                                            ImageView imageView = editorFragment2.imageViewPhoto;
                                                            if (imageView != null) {
                                                                imageView.setVisibility(View.VISIBLE);
                                                                // maskingView is used as a plain View here and as a
                                                                // MaskingView in the closing branch; both uses read
                                                                // the same fragment field.
                                                                View view5 = editorFragment2.maskingView;
                                                                if (view5 != null) {
                                                                    view5.setVisibility(View.VISIBLE);
                                                                    ImageView imageView2 = editorFragment2.imageViewBrush;
                                                                    if (imageView2 != null) {
                                                                        imageView2.setVisibility(View.VISIBLE);
                                                                        ImageView imageView3 = editorFragment2.imageViewErase;
                                                                        if (imageView3 != null) {
                                                                            imageView3.setVisibility(View.VISIBLE);
                                                                            View view6 = editorFragment2.imageViewMaskApply;
                                                                            if (view6 != null) {
                                                                                view6.setVisibility(View.VISIBLE);
                                                                                View view7 = editorFragment2.viewMaskExit;
                                                                                if (view7 != null) {
                                                                                    view7.setVisibility(View.VISIBLE);
                                                                                    View view8 = editorFragment2.recyclerViewFilters;
                                                                                    if (view8 != null) {
                                                                                        view8.setVisibility(View.GONE);
                                                                                        // EditorPanelClickListener's action 0 shows the
                                                                                        // watermark views again when the filter panel
                                                                                        // returns, unless the preset loader skips the
                                                                                        // watermark.
                                                                                        editorFragment2.hideWatermark();
                                                                                    } else {
                                                                                        Intrinsics.throwUninitializedPropertyAccessException("recyclerViewFilters");
                                                                                        throw null;
                                                                                    }
                                                                                } else {
                                                                                    Intrinsics.throwUninitializedPropertyAccessException("viewMaskExit");
                                                                                    throw null;
                                                                                }
                                                                            } else {
                                                                                Intrinsics.throwUninitializedPropertyAccessException("imageViewMaskApply");
                                                                                throw null;
                                                                            }
                                                                        } else {
                                                                            Intrinsics.throwUninitializedPropertyAccessException("imageViewErase");
                                                                            throw null;
                                                                        }
                                                                    } else {
                                                                        Intrinsics.throwUninitializedPropertyAccessException("imageViewBrush");
                                                                        throw null;
                                                                    }
                                                                } else {
                                                                    Intrinsics.throwUninitializedPropertyAccessException("maskingView");
                                                                    throw null;
                                                                }
                                                            } else {
                                                                Intrinsics.throwUninitializedPropertyAccessException("imageViewPhoto");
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
                                                } else {
                                                    Intrinsics.throwUninitializedPropertyAccessException("recyclerViewControllers");
                                                    throw null;
                                                }
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("sceneView");
                                                throw null;
                                            }
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("firebaseAnalytics");
                                            throw null;
                                        }
                                    } else {
                                        // Closing mask mode runs three steps in order: resetMask,
                                        // then the masking view updates its mask copy, then that
                                        // mask goes to the preset loader as the foreground.
                                        editorFragment2.resetMask();
                                        MaskingView maskingView = editorFragment2.maskingView;
                                        if (maskingView != null) {
                                            // updateMaskCopy runs before getMask is read below, so
                                            // the loader receives the mask as it stands after this
                                            // call.
                                            maskingView.updateMaskCopy();
                                            EditorViewModel editorViewModel5 = editorFragment2.editorViewModel;
                                            if (editorViewModel5 != null) {
                                                PresetContext presetContext = editorViewModel5.getPresetLoader();
                                                MaskingView maskingView2 = editorFragment2.maskingView;
                                                if (maskingView2 != null) {
                                                    presetContext.updateForeground(maskingView2.getMask());
                                                    EditorViewModel editorViewModel6 = editorFragment2.editorViewModel;
                                                    if (editorViewModel6 != null) {
                                                        // The preset is refreshed only after the foreground
                                                        // has been updated with the new mask. This path
                                                        // returns without showing the toast.
                                                        editorViewModel6.getPreset().refresh();
                                                        return;
                                                    } else {
                                                        Intrinsics.throwUninitializedPropertyAccessException("editorViewModel");
                                                        throw null;
                                                    }
                                                } else {
                                                    Intrinsics.throwUninitializedPropertyAccessException("maskingView");
                                                    throw null;
                                                }
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("editorViewModel");
                                                throw null;
                                            }
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("maskingView");
                                            throw null;
                                        }
                                    }
                                } else {
                                    // The toast is the only effect when the matching preset's
                                    // getMaskOpaque is false.
                                    Toast.makeText(editorFragment2.getContext(), "No masking on this preset", Toast.LENGTH_SHORT).show();
                                }
                                // Returns after handling the first match, so any later filter with
                                // the same id is never reached.
                                return;
                            }
                        } else {
                            // Reached when no filter id matches presetId, which includes
                            // an empty filter list.
                            throw new NoSuchElementException("Collection contains no element matching the predicate.");
                        }
                    }
                } else {
                    // When the view model is not ready, the click has no effect.
                    return;
                }
        }
    }
}
