package com.cyderex.debug.profile;

import com.cyderex.debug.protocol.IProtocolCoded;

import java.util.List;

/**
 * Object exposing the structure of steps of a particular location type.
 */
public interface ILocationType extends IProtocolCoded {

    /**
     * The protocol code must be unique across registered profiles. Registering the type also
     * registers its step groups and every IDistinctStep among its steps; numbered steps carry no
     * code and are skipped.
     */
    public String name();
    
    /**
     * @return a list of ILocationStep objects uniquely identifying all absolute locations in a Location.
     */
    public List getSteps();
    
    /**
     * @return a list of ILocationStepGroup objects containing all steps.
     */
    public List getStepGroups();
    
    /**
     * Extracts the logical step group for a given location step.
     * @param step a step belonging to some group exposed through getStepGroups.
     * @return the step group or null if none found. 
     */
    public ILocationStepGroup getStepGroup(ILocationStep step);
    
}
