package app.callback;

/**
 * @param <T> Value type
 */

public interface ResultCallback<T> {

    void deliver(Outcome<T> result);
}
