/*
 * Keyed binding over a JavaBean, DynaBean or Map, which reads and writes properties by name
 * through Commons BeanUtils PropertyUtils. The constructor computes the property names and the
 * writable names once and keeps them as unmodifiable sets. A failed read turns into an error
 * string shown as the value, while a failed write is wrapped in a RuntimeException.
 */
package com.cyderex.debug.binding;

import java.beans.PropertyDescriptor;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.beanutils.PropertyUtils;

public class BeanBinding extends AbstractKeyedBinding {

    private Object bean;

    private Set properties;

    private Set writableProperties;

    public BeanBinding(Object bean) {
        if (bean == null) {
            throw new NullPointerException("bean");
        }
        this.bean = bean;
        updateProperties();
    }

    private void updateProperties() {
        // Returns at once after the constructor has filled the sets, so DynaBean properties or Map
        // keys added later are not listed.
        if (properties != null) {
            return;
        }
        Set properties = new LinkedHashSet();
        Set writableProperties = new HashSet();
        if (bean instanceof DynaBean) {
            DynaProperty[] descriptors = ((DynaBean) bean).getDynaClass().getDynaProperties();
            for (int i = 0; i < descriptors.length; i++) {
                DynaProperty descr = descriptors[i];
                String name = descr.getName();
                properties.add(name);
                if (PropertyUtils.isWriteable(bean, name)) {
                    writableProperties.add(name);
                }
            }
        } else {
            PropertyDescriptor[] descriptors = PropertyUtils.getPropertyDescriptors(bean);
            for (int i = 0; i < descriptors.length; i++) {
                PropertyDescriptor descr = descriptors[i];
                String name = descr.getName();
                // Lists only readable properties and leaves out getClass; a write-only property
                // never appears.
                if (descr.getReadMethod() != null && !"class".equals(name)) {
                    properties.add(name);
                    if (descr.getWriteMethod() != null) {
                        writableProperties.add(name);
                    }
                }
            }
        }
        // Map keys come after the bean properties and all count as writable; getLocalIds later
        // drops keys that are not Strings.
        if (bean instanceof Map) {
            properties.addAll(((Map) bean).keySet());
            writableProperties.addAll(((Map) bean).keySet());
        }
        this.properties = Collections.unmodifiableSet(properties);
        this.writableProperties = Collections.unmodifiableSet(writableProperties);
    }

    protected Set getKeys() {
        updateProperties();
        return properties;
    }

    protected boolean isWriteSupported(String key) {
        return writableProperties.contains(key);
    }

    protected void writeKeyedValue(String key, Object value) {
        try {
            PropertyUtils.setProperty(bean, key, value);
        } catch (Exception e) {
            throw new RuntimeException("Error setting bean property", e);
        }
    }

    protected Object readKeyedValue(String key) {
        try {
            return PropertyUtils.getProperty(bean, key);
        } catch (Exception e) {
            // Returns the error as a String value instead of throwing, so one broken getter shows
            // as text in the variable.
            return new StringBuffer("!!! Error: ").append(e.getMessage()).toString();
        }
    }

    protected Object[] getKeyedIdentityObjects() {
        // Identity is the bean object itself, compared by reference, so Vars over equal but
        // distinct beans are not equal.
        return new Object[] { bean };
    }

}
