/*
 * Turns debug messages into strings and back, and leaves how the strings travel to subclasses.
 * send renders a message with the encoding fixed at construction and passes it to
 * sendMessageString. receive takes one string from receiveMessageString and parses it with the
 * current message factory, which can be swapped between calls.
 */
package com.cyderex.debug;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

abstract class AbstractConnection implements IDebugConnection {

    private final String encoding;
    private IDebugMessageFactory messageFactory;

    protected AbstractConnection(IDebugMessageFactory messageFactory, String encoding)
        throws UnsupportedEncodingException {
        if (messageFactory == null) {
            throw new NullPointerException("messageFactory");
        }
        // Checked once here so that every later send renders with a charset the platform knows.
        if (!Charset.isSupported(encoding)) {
            throw new UnsupportedEncodingException();
        }
        this.messageFactory = messageFactory;
        this.encoding = encoding;
    }

    public final void send(IDebugMessage message) throws IOException, DebugException {
        sendMessageString(message.toRawString(encoding));
    }

    protected abstract void sendMessageString(String messageString) throws IOException;

    public final IDebugMessage receive() throws IOException, DebugException {
        String messageString = receiveMessageString();
        // A null string from the subclass is returned as a null message instead of being parsed.
        if (null == messageString) {
            return null;
        }
        return getMessageFactory().newMessage(messageString);
    }

    protected abstract String receiveMessageString() throws IOException;

    public void setMessageFactory(IDebugMessageFactory messageFactory) {
        if (messageFactory == null) {
            throw new NullPointerException("messageFactory");
        }
        this.messageFactory = messageFactory;
    }

    public IDebugMessageFactory getMessageFactory() {
        return messageFactory;
    }

    public abstract void close();

}
