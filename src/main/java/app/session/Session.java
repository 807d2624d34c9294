/*
 * Declares a session that exposes its payload and can be disposed.
 */
package app.session;

import app.payload.Payload;

public interface Session {
    Payload getPayload();

    void dispose();
}
