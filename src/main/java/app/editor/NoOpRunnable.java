package app.editor;

/**
 * Shared instance that BeforeAfterTouchListener posts with a 500 ms delay.
 */
public final class NoOpRunnable implements Runnable {
    public static final NoOpRunnable instance = new NoOpRunnable();

    // Does nothing.
    @Override
    public final void run() {
    }
}
