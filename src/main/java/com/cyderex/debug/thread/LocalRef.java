package com.cyderex.debug.thread;

/**
 * Holds the current value of one local variable bound with {@link FrameContext#bindLocal}. The
 * caller sets it as its local changes; an edit made through the debugger lands here too.
 */
public final class LocalRef
{
    private final boolean editable;
    private Object value;


    LocalRef(Object value, boolean editable)
    {
        this.value = value;
        this.editable = editable;
    }


    public Object get()
    {
        return this.value;
    }


    public void set(Object value)
    {
        this.value = value;
    }


    /**
     * Only an editable local can be set from the debugger.
     */
    public boolean isEditable()
    {
        return this.editable;
    }
}
