package com.cyderex.debug.profile;

import java.util.Collection;

/**
 * Debug profile module.
 */
public interface IDebugProfile {
    
    /**
     * Enumerates all supported thread types.
     * @return a collection of IThreadType objects.
     */
    public Collection getThreadTypes();
    
    
    /**
     * Enumerates all supported location types.
     * @return a collection of ILocationType objects.
     */
    public Collection getLocationTypes();
    
    
    /**
     * Enumerates all directly supported location steps.
     * @return a collection of IDistinctStep objects.
     */
    public Collection getLocationSteps();
    
    
    /**
     * Enumerates all supported variable type
     * @return a collection of IVariableType objects.
     */
    public Collection getVariableTypes();
    
}
