/*
 * Tests the debug connection over a real loopback socket pair, and the framed string writer and
 * reader it sends through. Each test gets a fresh connected pair from Loopback in connect, and
 * disconnect closes both ends afterwards, so no test sees another's sockets. The exchange test
 * sends one message each way, then checks the timeout setting and what closing one end does to the
 * other. The framing tests write strings into a byte buffer and read them back, including empty,
 * unterminated and custom-byte cases.
 */
package com.cyderex.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyderex.debug.protocol.PingMessage;
import com.cyderex.debug.protocol.SynchronizeDoneMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.SocketTimeoutException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ConnectionTest {

    private IDebugConnection[] pair;

    @Before
    public void connect() throws Exception {
        pair = Loopback.open();
    }

    @After
    public void disconnect() {
        Loopback.close(pair);
    }

    @Test
    public void bothEndsExchangeMessagesUntilClosed() throws Exception {
        // Both ends send before either receives, so this relies on send returning without waiting
        // for the peer to read.
        pair[1].send(new SynchronizeDoneMessage());
        pair[0].send(new PingMessage());
        assertTrue(pair[0].receive() instanceof SynchronizeDoneMessage);
        assertTrue(pair[1].receive() instanceof PingMessage);
        pair[0].setTimeout(1234);
        assertEquals(1234, pair[0].getTimeout());
        assertFalse(pair[0].isClosed());
        pair[0].close();
        assertTrue(pair[0].isClosed());
        // Once pair[0] is closed, the peer's receive returns null rather than throwing.
        assertNull(pair[1].receive());
        // closeQuietly must accept an already closed connection and null without throwing;
        // disconnect also closes pair[0] a second time.
        DebugConnections.closeQuietly(pair[0]);
        DebugConnections.closeQuietly(null);
    }

    @Test
    public void readTimeoutThrows() throws Exception {
        // With a 50 ms timeout and nothing sent, receive must throw SocketTimeoutException; fail()
        // is reached only if it returns.
        pair[1].setTimeout(50);
        try {
            pair[1].receive();
            fail();
        } catch (SocketTimeoutException expected) {
            // nothing arrived in time
        }
    }

    @Test
    public void framesKeepTerminatorAndEscapeBytes() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        WholeStringWriter writer = new WholeStringWriter(bytes, "UTF-8");
        // The payload puts the control characters named by the test on their own and back to back,
        // plus a non-ASCII letter, so both escaping and multi-byte UTF-8 must survive the round
        // trip.
        String tricky = "a\u001Fb\u001Bc\u001B\u001F\u00e9";
        writer.writeString(tricky);
        // An empty string is its own frame and reads back as "", distinct from the null that marks
        // end of stream.
        writer.writeString("");
        writer.writeString("last");
        WholeStringReader reader = new WholeStringReader(new ByteArrayInputStream(bytes.toByteArray()), "UTF-8");
        assertEquals(tricky, reader.readString());
        assertEquals("", reader.readString());
        assertEquals("last", reader.readString());
        assertNull(reader.readString());

        bytes.reset();
        // Here both bytes are given explicitly and the payload contains both as ISO-8859-1
        // characters; the reader needs the same two values in the same order.
        new WholeStringWriter(bytes, "ISO-8859-1", 0xFF, 0xFE).writeString("a\u00ffb\u00fec");
        reader = new WholeStringReader(new ByteArrayInputStream(bytes.toByteArray()), "ISO-8859-1", 0xFF, 0xFE);
        assertEquals("a\u00ffb\u00fec", reader.readString());
    }

    @Test
    public void unterminatedFrameAtEndOfStreamIsNull() throws Exception {
        // "part" has no terminating byte, so the reader returns null instead of a partial string.
        WholeStringReader reader = new WholeStringReader(new ByteArrayInputStream("part".getBytes("UTF-8")), "UTF-8");
        assertNull(reader.readString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void terminatorAndEscapeMustDiffer() throws Exception {
        new WholeStringWriter(new ByteArrayOutputStream(), "UTF-8", 0x1F, 0x1F);
    }
}
