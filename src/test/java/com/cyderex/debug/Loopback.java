/*
 * Opens a connected pair of debug connections over a loopback socket for tests, and closes both
 * ends quietly.
 */
package com.cyderex.debug;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A connected pair over a loopback socket: [0] the debugged application's end (server
 * connection), [1] the debugger's end (client connection).
 */
public final class Loopback {

    private Loopback() {
    }

    public static IDebugConnection[] open() throws IOException {
        // Port 0 lets the system choose a free port; a backlog of 1 is enough for the single
        // client.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        try {
            Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
            // The client connects before accept runs; the backlog holds it, so accept returns
            // without a second thread.
            Socket accepted = server.accept();
            return new IDebugConnection[] {DebugConnections.newServerConnection(accepted),
                DebugConnections.newClientConnection(client)};
        } finally {
            // Only the listening socket is closed here; the two connected sockets stay open inside
            // the returned connections.
            server.close();
        }
    }

    public static void close(IDebugConnection[] pair) {
        DebugConnections.closeQuietly(pair[0]);
        DebugConnections.closeQuietly(pair[1]);
    }
}
