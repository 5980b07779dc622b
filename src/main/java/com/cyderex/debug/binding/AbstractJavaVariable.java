/*
 * Links a variable's raw Java value to its display and editing behaviour. Each query reads the
 * value afresh with readJavaValue and asks the binding's value handlers for the handler that fits
 * that value. Type, display strings, structure and child bindings come from that handler. A write
 * either changes the referenced object in place, or, for copy-writable values, builds a new value
 * that the subclass stores through writeJavaValue.
 */
package com.cyderex.debug.binding;

public abstract class AbstractJavaVariable extends AbstractVariable {

    protected AbstractJavaVariable(IBinding parent) {
        super(parent);
    }

    /**
     * Called anew on every query, so a value changed in the target is seen without any caching
     * here.
     */
    protected abstract Object readJavaValue();

    public final Object getType() {
        Object jvalue = readJavaValue();
        return getBinding().getValueHandlers().getHandler(jvalue).identifyType(jvalue);
    }

    protected final String readValue() {
        Object jvalue = readJavaValue();
        return getBinding().getValueHandlers().getHandler(jvalue).readValue(jvalue);
    }

    protected final String readExtendedValue() {
        Object jvalue = readJavaValue();
        return getBinding().getValueHandlers().getHandler(jvalue).readExtendedValue(jvalue);
    }

    public final boolean isEditable() {
        Object jvalue = readJavaValue();
        IValueHandler h = getBinding().getValueHandlers().getHandler(jvalue);
        return isEditableInternal(h);
    }

    private boolean isEditableInternal(IValueHandler h) {
        // && binds tighter than ||, so isWriteSupported matters only when the handler can build a
        // replacement copy and cannot change the referenced object itself.
        if (h.isReferenceWritable() || h.isCopyWritable() && isWriteSupported()) {
            return true;
        } else {
            return false;
        }
    }

    protected final void writeValue(String value) {
        Object jvalue = readJavaValue();
        IValueHandler h = getBinding().getValueHandlers().getHandler(jvalue);
        // The reference branch is tried first, so a handler that is both reference- and
        // copy-writable never goes through writeJavaValue.
        if (h.isReferenceWritable()) {
            h.writeReference(jvalue, value);
        } else if (h.isCopyWritable()) {
            if (isWriteSupported()) {
                jvalue = h.writeCopy(value);
                writeJavaValue(jvalue);
            } else {
                throw new UnsupportedOperationException("Variable does not support setting value types");
            }
        } else {
            throw new UnsupportedOperationException("Variable does not support setting");
        }
    }

    public final boolean isStructured() {
        Object jvalue = readJavaValue();
        return getBinding().getValueHandlers().getHandler(jvalue).isStructured();
    }

    /**
     * Reads the value and looks up the handler once for all five fields instead of once per
     * getter; unlike the base version it calls the handler directly, without getValue's
     * recursive-access guard.
     */
    public IVariableInfo getInfo() {
        Object jvalue = readJavaValue();
        IValueHandler h = getBinding().getValueHandlers().getHandler(jvalue);
        Object type = h.identifyType(jvalue);
        String value = h.readValue(jvalue);
        String extendedValue = h.readExtendedValue(jvalue);
        boolean editable = isEditableInternal(h);
        boolean structured = h.isStructured();

        return new DefaultVariableInfo(type, value, extendedValue, editable, structured);
    }

    /**
     * Returns the handler's own binding for the value; AbstractVariable.openContents then sets its
     * owner and value handlers.
     */
    protected IBinding readContents() {
        Object jvalue = readJavaValue();
        IValueHandler h = getBinding().getValueHandlers().getHandler(jvalue);
        if (h.isStructured()) {
            return h.readStructure(jvalue);
        } else {
            throw new UnsupportedOperationException("Cannot access contents of unstructured variables");
        }
    }

    /**
     * With these defaults, copy-writable values are read-only; a subclass that can store a new
     * value must override both methods.
     */
    protected boolean isWriteSupported() {
        return false;
    }

    protected void writeJavaValue(Object value) {
        throw new UnsupportedOperationException();
    }

}
