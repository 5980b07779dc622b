package com.cyderex.debug.profile;

import com.cyderex.debug.protocol.IProtocolCoded;

/**
 * Object identifying a particular application thread type.
 */
public interface IThreadType extends IProtocolCoded 
{
    
    /**
     * The protocol code must not repeat within one profile or across registered profiles.
     */
    public String name();
    
}
