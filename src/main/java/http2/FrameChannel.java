/*
 * Closeable channel type declaring a nested Listener interface with no methods.
 */
package http2;

import java.io.Closeable;

public interface FrameChannel extends Closeable {

    public interface Listener {
    }
}
