package com.cyderex.debug.binding;

import org.apache.commons.lang.ObjectUtils;

/**
 * A variable which detects value changes by computing value hash-code.
 */
public abstract class AbstractDiffVariable extends AbstractJavaVariable {

    private int hash = 0;

    protected AbstractDiffVariable(IBinding parent) {
        super(parent);
    }

    /**
     * A previous hash of 0 counts as having no baseline, so the first read only records the hash
     * and never reports a change.
     */
    protected final boolean collectValueChanged() {
        int oldHash = hash;
        Object value = readJavaValue();
        if (isPrimitiveJavaValue()) {
            hash = ObjectUtils.hashCode(value);
        } else {
            // The identity hash is mixed in, so replacing the object with an equal but different
            // one counts as a change.
            hash = System.identityHashCode(value) ^ ObjectUtils.hashCode(value);
        }
        if (oldHash != 0 && oldHash != hash) {
            return true;
        } else {
            return false;
        }
    }

    protected boolean isPrimitiveJavaValue() {
        return false;
    }

}
