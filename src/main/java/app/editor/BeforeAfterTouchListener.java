/*
 * Drives a press-and-hold comparison in the editor. A down event stores the touch point in shared
 * float boxes and queues a delayed callback on the fragment's main handler. An up event clears
 * that handler and restores the edited view, and a move far enough from the down point clears the
 * pending callback. The fragment supplies the handler, scene view and photo view, and onTouch
 * always returns true, so this listener consumes the whole gesture.
 */
package app.editor;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.priralio.expose.ui.editor.EditorFragment;
import com.priralio.pixeljig.scene.SceneView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Records where a touch went down and arms a delayed callback that shows the original photo. The
 * callback is cancelled on release or on a long drag. Every event is still forwarded to the scene view.
 */
public final class BeforeAfterTouchListener implements View.OnTouchListener {
    /**
     * Boxes that hold the down position. They are written on ACTION_DOWN and read on ACTION_MOVE,
     * and any other holder of the same boxes sees those writes.
     */
    public final Ref.FloatRef previousX;
    public final Ref.FloatRef previousY;
    public final EditorFragment fragment;

    public BeforeAfterTouchListener(Ref.FloatRef previousX, Ref.FloatRef previousY, EditorFragment editorFragment) {
        this.previousX = previousX;
        this.previousY = previousY;
        this.fragment = editorFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        Ref.FloatRef previousX = this.previousX;
        Ref.FloatRef previousY = this.previousY;
        EditorFragment editorFragment = this.fragment;
        Intrinsics.checkNotNullParameter(previousX, "$previousX");
        Intrinsics.checkNotNullParameter(previousY, "$previousY");
        Intrinsics.checkNotNullParameter(editorFragment, "this$0");
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Only the down point is stored, so each move is measured from where the finger went
            // down, not from the previous move.
            previousX.element = motionEvent.getX();
            previousY.element = motionEvent.getY();
            Handler handler = editorFragment.getMainHandler();
            if (handler != null) {
                // Held for 500 ms, the effect pauses and the original photo shows; release hides it.
                handler.postDelayed(() -> {
                    editorFragment.sceneView.getRenderer().setMaskEnabled(true);
                    editorFragment.imageViewPhoto.setVisibility(View.VISIBLE);
                }, 500);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("beforeAfterHandler");
                throw null;
            }
        } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
            Handler handler2 = editorFragment.getMainHandler();
            if (handler2 != null) {
                // removeCallbacksAndMessages(null) clears every pending callback and message on
                // this handler, not only the one posted on down. A release before 500 ms therefore
                // means the photo never appears.
                handler2.removeCallbacksAndMessages(null);
                SceneView sceneView = editorFragment.sceneView;
                // Mask off and photo hidden run on every up, even when the delayed callback never
                // fired.
                if (sceneView != null) {
                    // Release turns mask mode off and hides the photo. View.INVISIBLE keeps its
                    // layout space.
                    sceneView.getRenderer().setMaskEnabled(false);
                    ImageView imageView = editorFragment.imageViewPhoto;
                    if (imageView != null) {
                        imageView.setVisibility(View.INVISIBLE);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("imageViewPhoto");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("sceneView");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("beforeAfterHandler");
                throw null;
            }
        } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Distances are checked per axis. Down at (100, 100) and a move to (130, 160) give 30
            // and 60, and 60 > 50 cancels. A move to (140, 140) gives 40 and 40 and keeps the
            // callback.
            float distanceX = Math.abs(motionEvent.getX() - previousX.element);
            float distanceY = Math.abs(motionEvent.getY() - previousY.element);
            // A drag of more than 50 pixels cancels the pending callback.
            if (distanceX > 50.0f || distanceY > 50.0f) {
                Handler handler3 = editorFragment.getMainHandler();
                if (handler3 != null) {
                    // Cancelling does not undo a callback that has already run; the up event
                    // restores the view in that case.
                    handler3.removeCallbacksAndMessages(null);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("beforeAfterHandler");
                    throw null;
                }
            }
        }
        SceneView sceneView2 = editorFragment.sceneView;
        if (sceneView2 != null) {
            // The result of the scene view's onTouchEvent is ignored, and true is returned
            // whatever it reports.
            sceneView2.onTouchEvent(motionEvent);
            return true;
        }
        Intrinsics.throwUninitializedPropertyAccessException("sceneView");
        throw null;
    }
}
