/*
 * Base for debugger variables that belong to a parent binding. It builds full ids from the
 * binding's base id and guards value reads and writes against re-entry on the same thread. It also
 * manages an optional child binding that is opened, processed and closed on demand. Changes taken
 * from a child binding when it closes are kept and merged, so collectContentsChanges can return
 * them together with changes from contents that are still open. Equality and hashing use the
 * identity values each subclass supplies.
 */
package com.cyderex.debug.binding;

import com.cyderex.commons.lang.SafeThreadLocal;
import com.cyderex.debug.ModelURI;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractVariable implements IVariable {

    /**
     * Holds, per thread, the variables currently being read or written; if reading a value reaches
     * the same variable again, add fails and an IllegalStateException replaces endless recursion.
     * Lookups use the overridden equals, so another object for the same slot also counts.
     */
    private static final ThreadLocal ACCESSED_VARIABLES = new SafeThreadLocal("ACCESSED_VARIABLES") {
        protected Object initialValue() {
            return new HashSet();
        }
    };

    private final IBinding parent;

    /**
     * Non-null only between openContents and closeContents; isOpen tests just this field.
     */
    private IBinding contents;

    /**
     * Holds changes from child bindings that have since closed, until collectContentsChanges takes
     * them; null when none are pending.
     */
    private IChangeSet contentsChanges;

    protected AbstractVariable(IBinding parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        this.parent = parent;
    }

    public final IBinding getBinding() {
        return parent;
    }

    public final String getId() {
        // A base id "a" and local id "[2]" give "a.[2]"; a binding without a base id gives the
        // local id alone.
        String baseId = getBinding().getBaseId();
        if (baseId == null) {
            return getLocalId();
        } else {
            return new StringBuffer(String.valueOf(baseId)).append(".").append(getLocalId()).toString();
        }
    }

    public abstract String getLocalId();

    public String getLabel() {
        return getLocalId();
    }

    public ModelURI getBoundModel() {
        return null;
    }

    public abstract Object getType();

    public final String getValue() {
        Set accessedVariables = (Set) ACCESSED_VARIABLES.get();
        if (!accessedVariables.add(this)) {
            throw new IllegalStateException("Recursive access");
        }
        try {
            return readValue();
        } finally {
            accessedVariables.remove(this);
        }
    }

    protected abstract String readValue();

    public final String getExtendedValue() {
        Set accessedVariables = (Set) ACCESSED_VARIABLES.get();
        if (!accessedVariables.add(this)) {
            throw new IllegalStateException("Recursive access");
        }
        try {
            return readExtendedValue();
        } finally {
            accessedVariables.remove(this);
        }
    }

    protected String readExtendedValue() {
        return readValue();
    }

    public boolean isEditable() {
        return false;
    }

    public final void setValue(String value) {
        Set accessedVariables = (Set) ACCESSED_VARIABLES.get();
        if (!accessedVariables.add(this)) {
            throw new IllegalStateException("Recursive access");
        }
        try {
            writeValue(value);
        } finally {
            accessedVariables.remove(this);
        }
    }

    protected void writeValue(String value) {
        throw new UnsupportedOperationException("Variable does not support setting");
    }

    public boolean isStructured() {
        return false;
    }

    public IVariableInfo getInfo() {
        // Each getter runs on its own, so the underlying value is read several times.
        return new DefaultVariableInfo(getType(), getValue(), getExtendedValue(), isEditable(), isStructured());
    }

    public final synchronized boolean isOpen() {
        if (contents != null) {
            return true;
        } else {
            return false;
        }
    }

    public final synchronized void openContents() {
        // A call while already open keeps the existing binding; a new child takes the parent's
        // value handlers, so nested values are shown the same way.
        if (contents != null) {
            return;
        }
        contents = readContents();
        contents.setOwner(this);
        contents.setValueHandlers(parent.getValueHandlers());
    }

    protected IBinding readContents() {
        throw new UnsupportedOperationException("Cannot access contents of unstructured variables");
    }

    public final synchronized IBinding getContents() {
        if (contents == null) {
            throw new IllegalStateException("Contents not opened");
        }
        return contents;
    }

    public final synchronized void processContents(IVariable.ContentsProcessor processor) {
        if (!isStructured()) {
            return;
        }

        // Opens closed contents only for the duration of the call and leaves contents that were
        // already open as they are; unstructured variables return without calling processor.
        boolean open = isOpen();
        if (!open) {
            openContents();
        }
        try {
            processor.process(getContents());
        } finally {
            if (!open) {
                closeContents();
            }
        }
    }

    public final void closeContents() {
        closeContents(false);
    }

    public final void closeContents(boolean forRemoval) {
        closeContentsInternal(forRemoval);
    }

    private synchronized void closeContentsInternal(boolean forRemoval) {
        if (contents == null) {
            return;
        }
        contents.markClosed(forRemoval);
        // Collect and merge changes from close
        IChangeSet closeChanges = contents.collectChanges();
        // A binding closed before gives the read-only EMPTY_CHANGE_SET, which is not kept, as
        // later merges would fail on it.
        if (contentsChanges != null) {
            contentsChanges.mergeWith(closeChanges);
        } else if (!closeChanges.isEmpty()) {
            contentsChanges = closeChanges;
        }
        // Clearing the field makes the next openContents read a fresh binding.
        contents = null;
    }

    public final IChangeType collectChange() {
        // MODIFIED when collectValueChanged reports a change, otherwise null; the base class never
        // reports one.
        if (collectValueChanged()) {
            return Changes.MODIFIED;
        } else {
            return null;
        }
    }

    protected boolean collectValueChanged() {
        return false;
    }

    public final synchronized IChangeSet collectContentsChanges() {
        // Stored changes plus open contents are merged into the stored set; stored changes alone
        // are returned as they are; open contents alone return their own collection. Stored
        // changes are cleared once returned, so each is handed out once.
        IBinding contents = isOpen() ? getContents() : null;
        if (contents != null || contentsChanges != null) {
            if (contents != null && contentsChanges != null) {
                IChangeSet changes = contentsChanges;
                contentsChanges = null;
                changes.mergeWith(contents.collectChanges());
                return changes;
            } else if (contentsChanges != null) {
                IChangeSet changes = contentsChanges;
                contentsChanges = null;
                return changes;
            } else if (contents != null) {
                return contents.collectChanges();
            }
        }
        return Changes.EMPTY_CHANGE_SET;
    }

    public final String toString() {
        StringBuffer s = new StringBuffer();

        s.append(getLocalId());
        s.append(" = ");

        // Catches any Throwable, including the recursive-access exception, so a failed read
        // appears in the text after "!!! ".
        try {
            s.append(getValue());
        } catch (Throwable e) {
            s.append("!!! ");
            s.append(e.toString());
        }

        return s.toString();
    }

    /**
     * Returns the objects that fix which slot a variable stands for; it may return null, which
     * equals and hashCode handle.
     */
    protected abstract Object[] getIdentityValues();

    /**
     * Identity entries are compared by reference, but keys and indexes (String and Integer
     * entries), which each variable object decodes anew, are compared with equals; a null identity
     * array makes the variable equal only to itself.
     */
    public final boolean equals(Object obj) {
        if (!(obj instanceof AbstractVariable)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        AbstractVariable that = (AbstractVariable) obj;
        Object[] thisIdentity = getIdentityValues();
        Object[] thatIdentity = that.getIdentityValues();
        if (thisIdentity == null || thatIdentity == null || thisIdentity.length != thatIdentity.length) {
            return false;
        }
        for (int i = 0; i < thisIdentity.length; i++) {
            Object value = thisIdentity[i];
            if (value != thatIdentity[i]
                && !((value instanceof String || value instanceof Integer) && value.equals(thatIdentity[i]))) {
                return false;
            }
        }
        return true;
    }

    /**
     * XOR of identity hashes, and of value hashes for keys and indexes, agrees with the comparison
     * in equals; a null identity falls back to the object's own hash.
     */
    public final int hashCode() {
        Object[] identity = getIdentityValues();
        if (identity != null) {
            int hash = 0;
            for (int i = 0; i < identity.length; i++) {
                Object value = identity[i];
                // XOR ignores order, so the same entries in another order hash alike; equal
                // variables still always get equal hashes.
                hash ^= (value instanceof String || value instanceof Integer) ? value.hashCode()
                    : System.identityHashCode(value);
            }
            return hash;
        } else {
            return super.hashCode();
        }
    }

}
