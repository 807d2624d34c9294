package app.editor;

/**
 * A shared Runnable that does nothing.
 */
public final class NoOpRunnable implements Runnable {
    public static final NoOpRunnable instance = new NoOpRunnable();

    // Does nothing.
    @Override
    public final void run() {
    }
}
