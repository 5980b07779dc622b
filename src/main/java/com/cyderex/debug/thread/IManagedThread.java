package com.cyderex.debug.thread;

import com.cyderex.debug.IModelBoundElement;
import com.cyderex.debug.profile.IThreadType;

import java.util.List;

/**
 * A thread under debug management, as {@link ThreadTracker} tracks it.
 */
public interface IManagedThread extends IModelBoundElement {

    /**
     * The managed id, unique across threads; null once management has ended.
     */
    public String getId();

    public IThreadType getType();

    public String getName();

    /**
     * @return a read-only list of IManagedFrame objects, the bottom frame first.
     */
    public List getStack();

    public int getStackDepth();

    /**
     * @return the top frame, or null when the stack is empty.
     */
    public IManagedFrame getCurrentFrame();

}
