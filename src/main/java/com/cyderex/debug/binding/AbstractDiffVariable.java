package com.cyderex.debug.binding;

import org.apache.commons.lang.ObjectUtils;

/**
 * A variable which detects value changes by computing value hash-code.
 */
public abstract class AbstractDiffVariable extends AbstractJavaVariable {

    private int hash = 0;
    private boolean hashed = false;

    protected AbstractDiffVariable(IBinding parent) {
        super(parent);
    }

    /**
     * The first read only records the hash as a baseline and never reports a change; a hash of 0,
     * as null gives, is a baseline like any other.
     */
    protected final boolean collectValueChanged() {
        int oldHash = hash;
        boolean baseline = hashed;
        hashed = true;
        Object value = readJavaValue();
        if (isPrimitiveJavaValue()) {
            hash = ObjectUtils.hashCode(value);
        } else {
            // The identity hash is mixed in, so replacing the object with an equal but different
            // one counts as a change.
            hash = System.identityHashCode(value) ^ ObjectUtils.hashCode(value);
        }
        if (baseline && oldHash != hash) {
            return true;
        } else {
            return false;
        }
    }

    protected boolean isPrimitiveJavaValue() {
        return false;
    }

}
