package com.cyderex.debug;

/**
 * Factory for building debug message instances from their (raw) string representation.
 */
public interface IDebugMessageFactory {

    /**
     * Parses the given raw message.
     * @param rawMessage the message to parse
     * @return the parsed message
     * @throws DebugException if some problems occurred during parsing
     * (usually the raw message does not conform to the protocol syntax).
     */
    public IDebugMessage newMessage(String rawMessage) throws DebugException;

}
