/*
 * Frames a string as bytes for WholeStringReader. It encodes the string with a charset checked at
 * construction, puts the escape byte before every byte equal to the terminator or the escape, and
 * ends with one terminator. checkBytes holds the byte rules that both ends share.
 */
package com.cyderex.debug;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;

class WholeStringWriter {

    static final int DEFAULT_TERMINATOR = 0x1F; // ISO8859-1 unit separator (US)
    static final int DEFAULT_ESCAPE = 0x1B; // ISO8859-1 escape (ESC)

    private final String encoding;
    private final int terminator;
    private final int escape;

    private OutputStream out;

    public WholeStringWriter(OutputStream out, String encoding) throws UnsupportedEncodingException {
        this(out, encoding, DEFAULT_TERMINATOR, DEFAULT_ESCAPE);
    }

    public WholeStringWriter(OutputStream out, String encoding, int terminator, int escape)
        throws UnsupportedEncodingException {
        if (out == null) {
            throw new NullPointerException("out");
        }
        if (!Charset.isSupported(encoding)) {
            throw new UnsupportedEncodingException();
        }
        checkBytes(terminator, escape);
        this.encoding = encoding;
        this.terminator = terminator;
        this.escape = escape;
        this.out = out;
    }

    static void checkBytes(final int terminator, final int escape) {
        // Masking the upper 24 bits rejects anything outside 0 to 255, such as 0x100 or any
        // negative value, because stream bytes are read as 0 to 255.
        if ((terminator & 0xFFFFFF00) != 0) {
            throw new IllegalArgumentException(new StringBuffer("Value '").append(terminator)
                .append("' is not a valid terminator byte").toString());
        }
        if ((escape & 0xFFFFFF00) != 0) {
            throw new IllegalArgumentException(new StringBuffer("Value '").append(escape)
                .append("' is not a valid escape byte").toString());
        }
        // Using one byte for both roles would make an escaped terminator impossible to tell apart
        // from the end of a message.
        if (terminator == escape) {
            throw new IllegalArgumentException(
                "Cannot use the same byte as both terminator and escape");
        }
    }

    /**
     * Example in UTF-8: 'a', US, 'b' is written as 61 1B 1F 62 1F. An empty string writes only the
     * terminator, which the reader returns as an empty string.
     */
    public void writeString(String s) throws IOException {
        byte[] bytes;
        try {
            bytes = s.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            // should never happen
            throw new Error(e);
        }
        for (int i = 0; i < bytes.length; i++) {
            // Read unsigned, so terminator and escape values of 0x80 and above match too.
            int b = bytes[i] & 0xFF;
            if (b == terminator || b == escape) {
                out.write(escape);
            }
            out.write(b);
        }
        out.write(terminator);
    }

    /**
     * After close the stream reference is null, so writeString must not be called again.
     */
    public void close() {
        IOUtils.closeQuietly(out);
        out = null;
    }

}
