/*
 * Lists why a thread's status changed, as commons-lang Enum constants that each pair an enum name
 * with a three-letter protocol code. DebugProfiles indexes every constant by its code at class
 * load through values(). valueOf works by name, while DebugProfiles.getThreadChangeReasonByCode
 * works by code.
 */
package com.cyderex.debug.profile;

import com.cyderex.debug.protocol.IProtocolCoded;

import java.util.List;

import org.apache.commons.lang.enums.Enum;

/**
 * Values of this enumeration enumerate the possible reason for a notified thread status change.
 */
public final class ThreadChangeReason extends Enum implements IProtocolCoded {

 
    private static final long serialVersionUID = -5794116770603580327L;
    
    /**
     * The four codes "spd", "bkp", "stp" and "rsm" differ from each other, so each one maps to a
     * single constant in DebugProfiles.
     */
    public static final ThreadChangeReason SUSPENDED 		= new ThreadChangeReason("SUSPENDED", "spd");
    public static final ThreadChangeReason BREAKPOINT_HIT 	= new ThreadChangeReason("BREAKPOINT_HIT", "bkp");
    public static final ThreadChangeReason STEP_COMPLETED 	= new ThreadChangeReason("STEP_COMPLETED", "stp");
    public static final ThreadChangeReason RESUMED 			= new ThreadChangeReason("RESUMED", "rsm");
    
    private String protocolCode;
    
    
    /**
     * The private constructor limits the set to the constants declared here, and super registers
     * each one under its name.
     */
    private ThreadChangeReason(String name, String protocolCode) 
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
     * Returns a new array of all constants, which DebugProfiles walks to build its code map.
     */
    public static ThreadChangeReason[] values()
    {
        List l = getEnumList(ThreadChangeReason.class);
        return (ThreadChangeReason[]) l.toArray(new ThreadChangeReason[l.size()]);
    }
    
    
    /**
     * Example: "RESUMED" gives RESUMED, but "rsm" throws, since this map is keyed by name.
     */
    public static ThreadChangeReason valueOf(String name)
    {
        ThreadChangeReason result = (ThreadChangeReason) getEnumMap(ThreadChangeReason.class).get(name);
        if ( result == null )
        {
            throw new IllegalArgumentException("No enum const ThreadChangeReason." + name);
        }
        return result;
    }
    
}
