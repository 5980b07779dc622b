package com.cyderex.debug.profile;

/**
 * Object exposing an infos place in a location path.
 */
public interface ILocationStep extends Comparable {
    
    /**
     * Human-readable text. NumberedStep at position 3 gives "Position 3".
     */
    public String getDescription();
    
}
