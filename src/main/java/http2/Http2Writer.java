/*
 * Declares the frame-writing operations an HTTP/2 connection uses, from the connection preface
 * through data, headers, settings, ping, reset and window-update frames. Every write may throw
 * IOException, and the writer is released through Closeable.
 */
package http2;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

import okhttp3.internal.http2.ErrorCode;
import okio.Buffer;

public interface Http2Writer extends Closeable {
    void applySettings(Settings settings) throws IOException;

    void connectionPreface() throws IOException;

    void data(boolean finished, int streamId, Buffer source, int byteCount) throws IOException;

    void flush() throws IOException;

    int getMaxFrameSize();

    void headers(boolean finished, int streamId, List headerList) throws IOException;

    void ping(boolean ack, int payload1, int payload2) throws IOException;

    void rstStream(int streamId, ErrorCode errorCode) throws IOException;

    void settings(Settings settings) throws IOException;

    void windowUpdate(int streamId, long increment) throws IOException;

    void writeRaw(ErrorCode errorCode, byte[] data) throws IOException;
}
