package app.editor;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.priralio.expose.ui.editor.EditorFragment;
import com.priralio.pixeljig.scene.SceneView;

import uh.o_2;

/**
 * Records where a touch went down and arms a delayed callback. The callback is cancelled on
 * release or on a long drag. Every event is still forwarded to the scene view.
 */
public final class BeforeAfterTouchListener implements View.OnTouchListener {
    public final o_2 previousX;
    public final o_2 previousY;
    public final EditorFragment fragment;

    public BeforeAfterTouchListener(o_2 previousX, o_2 previousY, EditorFragment editorFragment) {
        this.previousX = previousX;
        this.previousY = previousY;
        this.fragment = editorFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        o_2 previousX = this.previousX;
        o_2 previousY = this.previousY;
        EditorFragment editorFragment = this.fragment;
        q5.a.h(previousX, "$previousX");
        q5.a.h(previousY, "$previousY");
        q5.a.h(editorFragment, "this$0");
        // 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE.
        if (motionEvent.getActionMasked() == 0) {
            previousX.a = motionEvent.getX();
            previousY.a = motionEvent.getY();
            Handler handler = editorFragment.mainHandler;
            if (handler != null) {
                // The posted NoOpRunnable does nothing when it runs 500 ms later.
                handler.postDelayed(NoOpRunnable.instance, 500);
            } else {
                q5.a.u("beforeAfterHandler");
                throw null;
            }
        } else if (motionEvent.getActionMasked() == 1) {
            Handler handler2 = editorFragment.mainHandler;
            if (handler2 != null) {
                // A null token removes every pending callback and message on this handler, not
                // only NoOpRunnable.
                handler2.removeCallbacksAndMessages((Object) null);
                SceneView sceneView = editorFragment.sceneView;
                if (sceneView != null) {
                    // Release turns mask mode off and hides the photo. 4 is View.INVISIBLE, which
                    // keeps its layout space.
                    sceneView.renderer.maskMode = false;
                    ImageView imageView = editorFragment.imageViewPhoto;
                    if (imageView != null) {
                        imageView.setVisibility(4);
                    } else {
                        q5.a.u("imageViewPhoto");
                        throw null;
                    }
                } else {
                    q5.a.u("sceneView");
                    throw null;
                }
            } else {
                q5.a.u("beforeAfterHandler");
                throw null;
            }
        } else if (motionEvent.getActionMasked() == 2) {
            // Distance is measured from the down point, not from the last move. A down at x 100
            // and a move to 151 gives 51, which cancels.
            float abs = Math.abs(motionEvent.getX() - previousX.a);
            float abs2 = Math.abs(motionEvent.getY() - previousY.a);
            // A drag of more than 50 pixels cancels the pending callback.
            if (abs > 50.0f || abs2 > 50.0f) {
                Handler handler3 = editorFragment.mainHandler;
                if (handler3 != null) {
                    handler3.removeCallbacksAndMessages((Object) null);
                } else {
                    q5.a.u("beforeAfterHandler");
                    throw null;
                }
            }
        }
        // Every event reaches the scene view, including ones that match no branch above, and
        // returning true consumes it.
        SceneView sceneView2 = editorFragment.sceneView;
        if (sceneView2 != null) {
            sceneView2.onTouchEvent(motionEvent);
            return true;
        }
        q5.a.u("sceneView");
        throw null;
    }
}
