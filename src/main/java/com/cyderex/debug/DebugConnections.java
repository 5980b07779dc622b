/*
 * Wraps a socket in a UTF-8 SocketConnection whose message factory depends on the side. The server
 * side parses with the client factory, and the client side parses with the server factory.
 */
package com.cyderex.debug;

import com.cyderex.debug.protocol.DebugProtocol;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

public final class DebugConnections {

    private static final String ENCODING = "UTF-8";

    private DebugConnections() {
        // do nothing
    }

    public static final IDebugConnection newServerConnection(Socket socket) throws IOException {
        try {
            return new SocketConnection(socket, DebugProtocol.getDefaultClientFactory(), ENCODING);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch cannot be reached.
            throw new AssertionError("UTF-8 should be supported");
        }
    }

    public static final IDebugConnection newClientConnection(Socket socket) throws IOException {
        try {
            return new SocketConnection(socket, DebugProtocol.getDefaultServerFactory(), ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError("UTF-8 should be supported");
        }
    }

    /**
     * A null connection is ignored, and anything close throws, Errors included, is swallowed.
     */
    public static final void closeQuietly(IDebugConnection connection) {
        if (null != connection) {
            try {
                connection.close();
            } catch (Throwable ex) {
                // do nothing;
            }
        }
    }

}
