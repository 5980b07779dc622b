/*
 * Value handler for arrays: it shows a summary of component type and length and opens an
 * ArrayBinding to list the elements.
 */
package com.cyderex.debug.binding;

import com.cyderex.debug.profile.GenericVariableType;

import java.lang.reflect.Array;

import org.apache.commons.lang.ClassUtils;

public class ArrayValueHandler extends DefaultValueHandler {

    public Object identifyType(Object target) {
        return GenericVariableType.COLLECTION;
    }

    public String readValue(Object target) {
        // Null or non-array targets fall back to the default text.
        if (target == null || !target.getClass().isArray()) {
            return super.readValue(target);
        }

        Class componentType = target.getClass().getComponentType();
        int length = Array.getLength(target);

        // An int[] of length 3 gives "int[] (3 elements)"; a length of 1 takes the singular
        // "element".
        StringBuffer s = new StringBuffer(ClassUtils.getShortClassName(componentType));
        s.append("[] (");
        s.append(Integer.toString(length));
        s.append(length == 1 ? " element)" : " elements)");

        return s.toString();
    }

    public boolean isStructured() {
        return true;
    }

    public IBinding readStructure(Object target) {
        // ArrayBinding's constructor throws on a null or non-array target.
        return new ArrayBinding(target);
    }

}
