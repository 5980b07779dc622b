/*
 * Provides variable type constants for profiles to return from getVariableTypes, each with a
 * protocol code and an optional fixed set of allowed string values. The code is also the enum
 * name, so getName, getProtocolCode and toString all yield the same string. A null valid-value set
 * means any value is allowed.
 */
package com.cyderex.debug.profile;

import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.enums.Enum;

/**
 * Enumeration of generic variable types.
 */
public final class GenericVariableType extends Enum implements IVariableType {

	private static final long serialVersionUID = 162333718032660739L;
    
    /**
     * Uses the shared "default" code and places no limit on values.
     */
    public static final GenericVariableType DEFAULT 	= new GenericVariableType(IVariableType.DEFAULT_PROTOCOL_CODE, null);
    /**
     * Allowed values are "true" and "false", kept in sorted order.
     */
    public static final GenericVariableType BOOLEAN 	= new GenericVariableType("bool", new String[] { Boolean.TRUE.toString(), Boolean.FALSE.toString() });
    public static final GenericVariableType COLLECTION 	= new GenericVariableType("coll", null);
    
    
    private final String 	 code;
    private final SortedSet  validValues;
    
    
    private GenericVariableType(String code, String[] values)
    {
        // The protocol code doubles as the enum name, so two constants with the same code would
        // clash as enum names too.
        super(code);
        this.code = code;
        if ( values != null ) {
            SortedSet vv = new TreeSet();
            CollectionUtils.addAll(vv, values);
            // A TreeSet sorts the values in natural String order; the unmodifiable wrapper stops
            // callers from changing the allowed set.
            this.validValues = Collections.unmodifiableSortedSet(vv);
        } else {
        	this.validValues = null;
        }      
    }

    
    public String name() {
        return getName();
    }

    
    public String getProtocolCode() {
        return code;
    }
    
    
    public SortedSet getValidValues() {
    	return this.validValues;
    }
    
    
    public String toString() {
    	return getProtocolCode();
    }
    
    
    public static GenericVariableType[] values() {
        List l = getEnumList(GenericVariableType.class);
        return (GenericVariableType[]) l.toArray(new GenericVariableType[l.size()]);
    }
    
}
