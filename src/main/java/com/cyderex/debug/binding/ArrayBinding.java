/*
 * Indexed binding over any Java array, primitive or object, read and written through
 * java.lang.reflect.Array, so one class serves every component type.
 */
package com.cyderex.debug.binding;

import java.lang.reflect.Array;

public class ArrayBinding extends AbstractIndexedBinding {

    private Object array;

    private boolean primitiveComponent;

    public ArrayBinding(Object array) {
        if (array == null) {
            throw new NullPointerException("array");
        }
        Class clazz = array.getClass();
        if (!clazz.isArray()) {
            throw new IllegalArgumentException("Not an array");
        }
        this.array = array;
        // Computed once, as an array's component type cannot change; it marks all elements
        // primitive or none.
        this.primitiveComponent = clazz.getComponentType().isPrimitive();
    }

    protected int getSize() {
        return Array.getLength(array);
    }

    protected Object readIndexedValue(int index) {
        // Array.get boxes primitive elements, so an int element comes back as an Integer.
        return Array.get(array, index);
    }

    protected boolean isPrimitiveIndexedValue(int index) {
        return primitiveComponent;
    }

    protected boolean isWriteSupported(int index) {
        return true;
    }

    protected void writeIndexedValue(int index, Object value) {
        // Array.set unboxes for primitive arrays and throws IllegalArgumentException when the
        // value cannot be converted to the component type.
        Array.set(array, index, value);
    }

    protected Object getIndexedIdentityObject() {
        return array;
    }

}
