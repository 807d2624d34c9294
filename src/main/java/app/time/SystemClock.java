package app.time;

/**
 * Clock that delegates current time to system.
 */
public final class SystemClock implements Clock {
    @Override
    public final long now() {
        return System.currentTimeMillis();
    }
}
