package com.cyderex.debug.profile;

import com.cyderex.debug.protocol.IProtocolCoded;

import java.util.Set;

/**
 * Group of roughly related ILocationStep objects.
 */
public interface ILocationStepGroup extends IProtocolCoded {

    /**
     * The code must be unique among registered groups unless it belongs to the same instance.
     */
    public String name();
    
    public String getDescription();
    
    /**
     * @return a set of ILocationStep objects.
     */
    public Set getSteps();
    
}
