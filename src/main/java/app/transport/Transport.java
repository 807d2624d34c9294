/*
 * Declares how a transport takes a listener, a window size, an outstanding-message limit, a start,
 * a flush and a close.
 */
package app.transport;

import app.rpc.StreamListener;

public interface Transport {
    void setListener(TransportListener listener);

    void setWindowSize(int size);

    void setOutstandingLimit(int numMessages);

    void start(StreamListener listener);

    void flush();

    void close();
}
