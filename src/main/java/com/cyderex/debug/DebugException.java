package com.cyderex.debug;

/**
 * Besides the message and cause, this can carry the raw protocol message that was being handled;
 * it may be null.
 */
public class DebugException extends Exception {

    /**
     * The last protocol message that throwed this exception.
     */
    private final String   protocolMessage;

    private static final long serialVersionUID = -550026081976173328L;

    /**
     * Creates a new exception with the specified message.
     * 
     * @param message
     */
    public DebugException(String message) {
        this(message, null, null);
    }

    public DebugException(String message, Throwable cause) {
        this(message, null, cause);
    }

    public DebugException(String message, String protocolMessage) {
        this(message, protocolMessage, null);
    }

    /**
     * All the other constructors delegate here and pass null for the parts they lack.
     */
    public DebugException(String message, String protocolMessage, Throwable cause) {
        super(message, cause);
        this.protocolMessage = protocolMessage;
    }

    public final String getProtocolMessage() {
        return protocolMessage;
    }

}
