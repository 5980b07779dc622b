/*
 * Lists the ways a debug session can end as commons-lang Enum constants, each with a short
 * protocol code. The enum name is used by name, toString and valueOf. The protocol code is what
 * DebugProfiles indexes at class load through values().
 */
package com.cyderex.debug.profile;

import com.cyderex.debug.protocol.IProtocolCoded;

import java.util.List;

import org.apache.commons.lang.enums.Enum;

/**
 * Values of this enumeration enumerate the possible reason for a session disconnection.
 */
public final class DisconnectReason extends Enum implements IProtocolCoded
{

 
    private static final long serialVersionUID = -400364325065913744L;
    
    /**
     * Code "csd" is the key DebugProfiles.getDisconnectReasonByCode accepts.
     */
    public static final DisconnectReason CONTAINER_SHUTDOWN = new DisconnectReason("CONTAINER_SHUTDOWN", "csd");
    
    private String protocolCode;
    
    
    private DisconnectReason(String name, String protocolCode) 
    {
        super(name);
        this.protocolCode = protocolCode;
    }

    
    public String name() {
        return getName();
    }


    public String getProtocolCode()
    {
        return this.protocolCode;
    }

    
    public String toString() 
    {
        return getName();
    }
    
    
    /**
     * Builds a new array from the Enum class's constant list on each call, so the caller may
     * change the returned array.
     */
    public static DisconnectReason[] values()
    {
        List l = getEnumList(DisconnectReason.class);
        return (DisconnectReason[]) l.toArray(new DisconnectReason[l.size()]);
    }
    
    
    /**
     * Looks up by enum name, such as "CONTAINER_SHUTDOWN", not by protocol code, and throws
     * instead of returning null.
     */
    public static DisconnectReason valueOf(String name)
    {
        DisconnectReason result = (DisconnectReason) getEnumMap(DisconnectReason.class).get(name);
        if ( result == null )
        {
            throw new IllegalArgumentException("No enum const DisconnectReason." + name);
        }
        return result;
    }
    
}
