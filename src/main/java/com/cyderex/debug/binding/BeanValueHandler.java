/*
 * Value handler for plain objects: it shows the short class name and opens a BeanBinding over the
 * object's properties.
 */
package com.cyderex.debug.binding;

import org.apache.commons.lang.ClassUtils;

public class BeanValueHandler extends DefaultValueHandler {

    public String readValue(Object target) {
        // A null target has no class, so it falls back to the default text.
        if (target == null) {
            return super.readValue(target);
        }
        return ClassUtils.getShortClassName(target.getClass());
    }

    public boolean isStructured() {
        return true;
    }

    public IBinding readStructure(Object target) {
        return new BeanBinding(target);
    }

}
