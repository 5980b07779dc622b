/*
 * Reads one framed message at a time from a byte stream, undoes the escaping that
 * WholeStringWriter applies, and decodes the bytes with the given charset. Bytes gather in a
 * buffer that is kept across calls and cleared only after a full message has been decoded.
 */
package com.cyderex.debug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;

class WholeStringReader {

    private final String encoding;
    private final int terminator;
    private final int escape;

    private ByteArrayOutputStream bos;
    private InputStream in;

    public WholeStringReader(InputStream in, String encoding) throws UnsupportedEncodingException {
        this(in, encoding, WholeStringWriter.DEFAULT_TERMINATOR, WholeStringWriter.DEFAULT_ESCAPE);
    }

    public WholeStringReader(InputStream in, String encoding, int terminator, int escape)
        throws UnsupportedEncodingException {
        if (in == null) {
            throw new NullPointerException("in");
        }
        if (!Charset.isSupported(encoding)) {
            throw new UnsupportedEncodingException();
        }
        // Uses the same range and distinctness rules as the writer, so both ends agree on the
        // framing.
        WholeStringWriter.checkBytes(terminator, escape);
        this.encoding = encoding;
        this.terminator = terminator;
        this.escape = escape;
        bos = new ByteArrayOutputStream();
        this.in = in;
    }

    /**
     * Example: the bytes 'a' ESC US 'b' US yield the three-character string a, US, b. A terminator
     * right away yields an empty string. If read throws, bytes already buffered stay for the next
     * call.
     */
    public String readString() throws IOException {
        boolean terminated = false;
        int b;
        boolean escaping = false;
        while (-1 != (b = in.read())) {
            // The byte after an escape is stored as data whatever its value, so an escaped escape
            // or terminator never ends the message.
            if (escaping) {
                escaping = false;
            } else if (b == escape) {
                escaping = true;
                continue;
            } else if (b == terminator) {
                terminated = true;
                break;
            }
            bos.write(b);
        }
        // If the stream ends before a terminator, the result is null, and any partial bytes stay
        // buffered.
        if (terminated) {
            byte[] bytes = bos.toByteArray();
            bos.reset();
            return new String(bytes, encoding);
        }
        // EOF (not terminated)
        return null;
    }

    public void close() {
        IOUtils.closeQuietly(bos);
        IOUtils.closeQuietly(in);
        bos = null;
        in = null;
    }

}
