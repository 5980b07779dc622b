package com.cyderex.debug.profile;

import com.cyderex.debug.protocol.IProtocolCoded;

import java.util.SortedSet;

/**
 * Object exposing info how to deal with variables of a particular type.
 */
public interface IVariableType extends IProtocolCoded {
    
	/**
	 * GenericVariableType.DEFAULT uses this code, and at most one registered variable type may
	 * carry it.
	 */
	public static final String DEFAULT_PROTOCOL_CODE = "default";
	
    /**
     * @return a set of valid string values, or null if no constraints are in place.
     */
    public SortedSet getValidValues();
    
}
