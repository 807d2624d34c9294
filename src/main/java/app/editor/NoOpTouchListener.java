package app.editor;

import android.view.MotionEvent;
import android.view.View;

/**
 * A single shared instance. Returning true keeps the view's own touch handling from running.
 */
public final class NoOpTouchListener implements View.OnTouchListener {
    public static final NoOpTouchListener instance = new NoOpTouchListener();

    // Consumes every touch event without acting on it.
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
