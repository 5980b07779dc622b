package com.cyderex.debug;

import java.io.IOException;

/**
 * A client/server connection for the debug protocol.
 */
public interface IDebugConnection {

    /**
     * Sets the message factory to be used to decode incoming messages.
     * @param messageFactory the message factory
     */
    public void setMessageFactory(IDebugMessageFactory messageFactory);

    /**
     * Returns the message factory currently in use for this connection.
     * @return the message factory.
     */
    public IDebugMessageFactory getMessageFactory();

    /**
     * Sends a message to the other party.
     * @param message the message to send.
     * @throws IOException
     * @throws DebugException
     */
    public void send(IDebugMessage message) throws IOException, DebugException;

    /**
     * Receives a message.
     * @return the message
     * @throws IOException
     * @throws DebugException
     */
    public IDebugMessage receive() throws IOException, DebugException;

    /**
     * Returns the read timeout value.
     * @return the read timeout value, in milliseconds
     * @throws IOException
     */
    public int getTimeout() throws IOException;

    /**
     * Sets the read timeout value.
     * @param timeout the new timeout value, in milliseconds
     * @throws IOException
     */
    public void setTimeout(int timeout) throws IOException;

    /**
     * Checks whether the connection is closed (locally or remotely, it's the same)
     * @return <code>true</code> if the connection is closed, <code>false</code> otherwise
     */
    public boolean isClosed();

    /**
     * Closes the connection as soon as possible.
     *
     */
    public void close();

}
