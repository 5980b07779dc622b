package com.cyderex.debug;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketException;

/**
 * Carries messages (strings) through a plain socket. Message boundaries are preserved using the
 * following syntax:
 * 
 * <pre>
 *   message1{terminator}message2{terminator}...
 * </pre>
 * 
 * The terminator is US (unit separator) (0x1F) by default. The unescaped US char is reserved to
 * indicate the end of a string.<br/>
 * Since the US char is allowed in the (sub-) string parts, a mechanism is used to escape it.<br/>
 * So, in case a "1F" char is within a string (sub-)part it is escaped by prepending it with the
 * escape char (ESC) (0x1B) by default.<br/>
 * Thus, every unescaped terminator char found indicates the end of the message string.
 * 
 */
class SocketConnection extends AbstractConnection {

    private static final int DEFAULT_TIMEOUT = 30000;

    private final String remoteAddress;

    private Socket socket;
    private WholeStringReader in;
    private WholeStringWriter out;

    protected SocketConnection(Socket socket, IDebugMessageFactory messageFactory, String encoding)
        throws UnsupportedEncodingException, IOException {
        super(messageFactory, encoding);
        this.socket = socket;
        // Captured once, so toString still works after close has nulled the socket.
        remoteAddress = socket.getRemoteSocketAddress().toString();
        // By default a read blocks for at most 30 seconds; after that the socket read throws
        // SocketTimeoutException, which receive passes on as an IOException.
        socket.setSoTimeout(DEFAULT_TIMEOUT);
        in = new WholeStringReader(socket.getInputStream(), encoding);
        out = new WholeStringWriter(socket.getOutputStream(), encoding);
    }

    protected void sendMessageString(String messageString) throws IOException {
        out.writeString(messageString);
    }

    protected String receiveMessageString() throws IOException {
        return in.readString();
    }

    public int getTimeout() throws SocketException {
        return socket.getSoTimeout();
    }

    /**
     * After close the socket is null and this call does nothing; getTimeout has no such check.
     */
    public void setTimeout(int timeout) throws SocketException {
        if (null != socket) {
            socket.setSoTimeout(timeout);
        }
    }

    public String toString() {
        return remoteAddress;
    }

    public boolean isClosed() {
        return null == socket || socket.isClosed();
    }

    /**
     * Each resource is closed in its own try block, so one failure does not leave the others open.
     * Every field is nulled, so isClosed then returns true, and a second close swallows its own
     * failures.
     */
    public void close() {
        try {
            in.close();
        } catch (Throwable th) {
            // do nothing
        } finally {
            in = null;
        }
        try {
            out.close();
        } catch (Throwable th) {
            // do nothing
        } finally {
            out = null;
        }
        try {
            socket.close();
        } catch (Throwable th) {
            // do nothing
        } finally {
            socket = null;
        }
    }

}
