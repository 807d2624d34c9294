/*
 * Declares registering a result callback with an executor, and unregistering that callback.
 */
package app.callback;

import java.util.concurrent.Executor;

public interface CallbackRegistry {

    void register(Executor executor, ResultCallback callback);

    void unregister(ResultCallback callback);
}
