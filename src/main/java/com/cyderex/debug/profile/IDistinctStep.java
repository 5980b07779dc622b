/*
 * Marks a location step that carries its own protocol code, which DebugProfiles registers and
 * looks up.
 */
package com.cyderex.debug.profile;

import com.cyderex.debug.protocol.IProtocolCoded;

/**
 * Constant step.
 */
public interface IDistinctStep extends ILocationStep, IProtocolCoded {
    
    public String name();
    
}
