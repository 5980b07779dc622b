package com.cyderex.debug;

import java.io.UnsupportedEncodingException;

/**
 * A message conforming to the debug protocol.
 */
public interface IDebugMessage {

    /**
     * Converts this message to its (raw) string representation.
     * @param encoding the desired encoding.
     * @return the requested string representation
     * @throws UnsupportedEncodingException
     */
    public String toRawString(String encoding) throws UnsupportedEncodingException;

}
