package app.time;

/**
 * Simple clock abstraction.
 */
public interface Clock {
    /**
     * Gets current time in milliseconds.
     *
     * @return current time.
     */
    long now();
}
