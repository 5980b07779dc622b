package com.cyderex.debug.thread;

/**
 * One frame on the stack of a managed thread.
 */
public interface IManagedFrame {

    public String getId();

    /**
     * Changes every time the frame moves to another location.
     */
    public String getStatusId();

    /**
     * The bottom frame has depth 1.
     */
    public int getDepth();

    public FrameContext getContext();

    public RunLocation getLocation();

}
