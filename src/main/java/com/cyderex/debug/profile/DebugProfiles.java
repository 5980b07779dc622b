/*
 * Keeps a class-wide registry that maps protocol codes to the thread types, location types,
 * location steps, step groups and variable types supplied by debug profiles, plus disconnect and
 * thread change reasons filled from their constants at class load. register reads each category of
 * a profile into a local map, checks every code against both that map and the registry, and adds
 * all maps to the registry at once only if no check failed. The lookup methods read the same maps,
 * and every method is synchronized on the class, so lookups never see a profile that is only half
 * registered. An unknown code is reported by throwing IllegalArgumentException rather than
 * returning null.
 */
package com.cyderex.debug.profile;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Static registry that hides most detail of supported modules.
 */
public final class DebugProfiles
{
    
    /**
     * Profiles already added by a successful register call; the set uses the profile's equals and
     * hashCode to spot a repeat.
     */
    private static final Set PROFILES = new HashSet();
    
    /**
     * Filled once by the static block from every DisconnectReason constant, keyed by protocol
     * code; register never changes it.
     */
    private static final Map DISCONNECT_REASONS = new HashMap();
    /**
     * The registry maps from here through VARIABLE_TYPES go from protocol code to object and only
     * grow through register, so each code belongs to exactly one object across all registered
     * profiles.
     */
    private static final Map THREAD_TYPES = new HashMap();
    private static final Map THREAD_CHANGE_REASONS = new HashMap();
    private static final Map LOCATION_TYPES = new HashMap();
    /**
     * Holds distinct steps from a profile's own step list and also those found inside its location
     * types.
     */
    private static final Map LOCATION_STEPS = new HashMap();
    private static final Map LOCATION_STEP_GROUPS = new HashMap();
    private static final Map VARIABLE_TYPES = new HashMap();
    
    
    /**
     * Runs once when the class loads, so the two reason lookups work before any profile is
     * registered.
     */
    static 
    {
        DisconnectReason[] disconnectReasons = DisconnectReason.values();
        for (int i = 0; i < disconnectReasons.length; i++)
        {
            DisconnectReason dr = disconnectReasons[i];
            DISCONNECT_REASONS.put(dr.getProtocolCode(), dr);
        }
        ThreadChangeReason[] threadChangeReasons = ThreadChangeReason.values();
        for (int i = 0; i < threadChangeReasons.length; i++) {
        	ThreadChangeReason tcr = threadChangeReasons[i];
        	THREAD_CHANGE_REASONS.put(tcr.getProtocolCode(), tcr);
        }
    }


    private DebugProfiles()
    {
        // Hidden
    }


    /**
     * Validates the profile in five passes (thread types, location types, direct steps, steps and
     * groups taken from the new location types, variable types), then commits; any
     * IllegalArgumentException leaves the registry as it was, because only local maps have been
     * filled by then.
     */
    public static synchronized void register(IDebugProfile profile)
    {
        if ( profile == null )
        {
            throw new NullPointerException();
        }
        // A repeat of a profile already registered returns quietly, so registering the same
        // profile twice is harmless.
        if ( PROFILES.contains(profile) )
        {
            return;
        }
        
        Collection threadTypes;
        Collection locationTypes;
        Collection locationSteps;
        Collection variableTypes;
        Map newThreadTypes;
        Map newLocationTypes;
        Map newLocationSteps;
        Map newLocationStepGroups;
        Map newVariableTypes;
        Iterator threadTypeIter;
        Iterator locationTypeIter;
        Iterator locationStepIter;
        Iterator variableTypeIter;
        Iterator typeIter;
        Iterator stepIter;
        Iterator stepGroupIter;
        IThreadType type;
        ILocationType ilt;
        IDistinctStep step;
        ILocationStepGroup stepGroup;
        IVariableType vt;
        IDistinctStep sStep;
        ILocationType lType;
        List steps;
        List stepGroups;
        String code;
        IThreadType oldType;
        ILocationType oldLocType;
        ILocationStep oldStep;
        ILocationStepGroup oldStepGroup;
        IVariableType oldVarType;
        
        // Threads
        newThreadTypes = new HashMap();
        // A null collection or a null element is skipped rather than rejected, in this pass and in
        // the ones that follow.
        threadTypes = profile.getThreadTypes();
        if ( threadTypes != null )
        {
            threadTypeIter = threadTypes.iterator();
            while ( threadTypeIter.hasNext() )
            {
                type = (IThreadType) threadTypeIter.next();
                if ( type != null )
                {
                    code     = type.getProtocolCode();
                    // The put comes first so that its previous value shows a duplicate within this
                    // profile, even when the same instance is listed twice; containsKey catches a
                    // code already taken by an earlier profile. Example: codes "a", "b", "a" fail
                    // on the third element.
                    oldType = (IThreadType) newThreadTypes.put(code, type); 
                    if ( (THREAD_TYPES.containsKey(code)) || (oldType != null) )
                    {
                        throw new IllegalArgumentException("Found conflicting thread type protocol code: " + code);
                    }
                }
            }
        }
        
        // Location Types
        newLocationTypes = new HashMap();
        locationTypes    = profile.getLocationTypes();
        if ( locationTypes != null )
        {
            locationTypeIter = locationTypes.iterator();
            while ( locationTypeIter.hasNext() )
            {
                ilt = (ILocationType) locationTypeIter.next();
                if ( ilt != null )
                {
                    code   = ilt.getProtocolCode();
                    oldLocType = (ILocationType) newLocationTypes.put(code, ilt);
                    if ( (LOCATION_TYPES.containsKey(code)) || (oldLocType != null) )                    
                    {
                        throw new IllegalArgumentException("Found conflicting location type protocol code: " + code);
                    }
                }
            }
        }
        
        // Location Steps
        newLocationSteps = new HashMap();
        newLocationStepGroups = new HashMap();
        // Every element of this collection must be an IDistinctStep, otherwise the cast throws
        // ClassCastException.
        locationSteps    = profile.getLocationSteps();
        
        if ( locationSteps != null )
        {
            locationStepIter = locationSteps.iterator();
            while ( locationStepIter.hasNext() )
            {
                step = (IDistinctStep) locationStepIter.next();
                if ( step != null )
                {
                    code   = step.getProtocolCode();
                    // Codes made only of digits and spaces, such as "12" or "1 2", are refused;
                    // codes like "s1" pass.
                    if (StringUtils.isNumericSpace(code)) 
                    {
                        throw new IllegalArgumentException("Distinct location steps cannot expose a numeric protocol code: " + code);
                    }
                    oldStep = (IDistinctStep) newLocationSteps.put(code, step);
                    // Unlike the other categories, the same step instance may show up more than
                    // once, for example both here and in a location type's step list; only a
                    // different object under an already used code conflicts.
                    if ( (LOCATION_STEPS.containsKey(code)) || 
                         ((oldStep != null) && (oldStep != step)) )
                    {
                        throw new IllegalArgumentException("Found conflicting location step protocol code: " + code);
                    }                    
                }
            }
        }
        
        // Extract Location Steps and Step Groups from Location Types
        typeIter = newLocationTypes.values().iterator();
        // Walks only the location types of this profile; none of these values is null, because
        // null types were never put into the map.
        while ( typeIter.hasNext() )
        {
            lType = (ILocationType) typeIter.next();
            steps = lType.getSteps();
            if ( steps != null )
            {
                stepIter = steps.iterator();
                while ( stepIter.hasNext() )
                {
                    // Only distinct steps carry a protocol code; numbered steps are skipped.
                    Object next = stepIter.next();
                    // Only IDistinctStep elements are registered; a NumberedStep or any other
                    // ILocationStep is passed over.
                    sStep = next instanceof IDistinctStep ? (IDistinctStep) next : null;
                    if ( sStep != null )
                    {
                        code   = sStep.getProtocolCode();
                        if (StringUtils.isNumericSpace(code)) 
                        {
                            throw new IllegalArgumentException("Distinct location steps cannot expose a numeric protocol code: " + code);
                        }
                        // This shares newLocationSteps with the direct step pass, so a step listed
                        // in both places is checked against itself and accepted.
                        oldStep = (IDistinctStep) newLocationSteps.put(code, sStep);
                        if ( (LOCATION_STEPS.containsKey(code)) || 
                             ((oldStep != null) && (oldStep != sStep)) )
                        {
                            throw new IllegalArgumentException("Found conflicting location step protocol code: " + code);
                        }                    
                    }
                }
            }
            stepGroups = lType.getStepGroups();
            if ( stepGroups != null )
            {
                stepGroupIter = stepGroups.iterator();
                while ( stepGroupIter.hasNext() )
                {
                    stepGroup = (ILocationStepGroup) stepGroupIter.next();
                    if ( stepGroup != null )
                    {
                        code   = stepGroup.getProtocolCode();
                        // Step groups follow the same identity rule as steps, so a group shared by
                        // two location types of one profile is accepted.
                        oldStepGroup = (ILocationStepGroup) newLocationStepGroups.put(code, stepGroup);
                        if ( (LOCATION_STEP_GROUPS.containsKey(code)) || 
                             ((oldStepGroup != null) && (oldStepGroup != stepGroup)) )
                        {
                            throw new IllegalArgumentException("Found conflicting location step group protocol code: " + code);
                        }                    
                    }
                }
            }
        }
        
        // Variables
        newVariableTypes = new HashMap();
        variableTypes    = profile.getVariableTypes();
        if ( variableTypes != null )
        {
            variableTypeIter = variableTypes.iterator();
            while ( variableTypeIter.hasNext() )
            {
                vt = (IVariableType) variableTypeIter.next();
                if ( vt != null )
                {
                    code  = vt.getProtocolCode();
                    oldVarType = (IVariableType) newVariableTypes.put(code, vt);
                    // Any duplicate counts, as for thread types; GenericVariableType constants
                    // become known here only if some registered profile lists them.
                    if ( (VARIABLE_TYPES.containsKey(code)) || (oldVarType != null) )
                    {
                        throw new IllegalArgumentException("Found conflicting variable type protocol code: " + code);
                    }
                }
            }
        }
        
        // Commit the collected entries only after all checks passed
        THREAD_TYPES.putAll(newThreadTypes);
        LOCATION_TYPES.putAll(newLocationTypes);
        LOCATION_STEPS.putAll(newLocationSteps);
        LOCATION_STEP_GROUPS.putAll(newLocationStepGroups);
        VARIABLE_TYPES.putAll(newVariableTypes);
        
        // The profile is recorded only after the commit, so a profile whose checks failed stays
        // unregistered.
        PROFILES.add(profile);
    }
        

    // Disconnect reasons
    public static synchronized DisconnectReason getDisconnectReasonByCode(String code)
    {
        DisconnectReason result;
        
        // Example: "csd" gives CONTAINER_SHUTDOWN; any code with no entry, null included, throws.
        result = (DisconnectReason) DISCONNECT_REASONS.get(code);
        if ( result == null )
        {
            throw new IllegalArgumentException("Unsupported or invalid disconnect reason: " + code);  
        }
        
        return result;
    }
    
    
    // Thread Types
    public static synchronized IThreadType getThreadTypeByCode(String code)
    {
        IThreadType result;
        
        // Only codes added by register are found; before any profile is registered, every call
        // throws.
        result = (IThreadType) THREAD_TYPES.get(code);
        if ( result == null )
        {
            throw new IllegalArgumentException("Unsupported or invalid thread type: " + code);
        }
        
        return result;
    }
        
        
    // Location Types
    public static synchronized ILocationType getLocationTypeByCode(String code)
    {
        ILocationType result;
        
        result = (ILocationType) LOCATION_TYPES.get(code);
        if ( result == null )
        {
            throw new IllegalArgumentException("Unsupported or invalid location type: " + code);
        }
        
        return result;
    }
    
    
    /**
     * Finds steps from a profile's step list and from its location types alike; numbered steps are
     * never in this map.
     */
    public static synchronized IDistinctStep getLocationStepByCode(String code)
    {
        IDistinctStep result;
        
        result = (IDistinctStep) LOCATION_STEPS.get(code);
        if ( result == null )
        {
            throw new IllegalArgumentException("Unsupported or invalid location step: " + code);
        }
        
        return result;
    }
        
        
    public static synchronized ILocationStepGroup getLocationStepGroupByCode(String code)
    {
        ILocationStepGroup result;
        
        // Holds only groups reached through a registered location type's getStepGroups.
        result = (ILocationStepGroup) LOCATION_STEP_GROUPS.get(code);
        if ( result == null )
        {
            throw new IllegalArgumentException("Unsupported or invalid location step group: " + code);
        }
        
        return result;
    }
    
    
    // Thread Change Reasons
    public static synchronized ThreadChangeReason getThreadChangeReasonByCode(String code)
    {
        ThreadChangeReason result;
        
        // Example: "bkp" gives BREAKPOINT_HIT, while the constant's name "BREAKPOINT_HIT" as a
        // code throws.
        result = (ThreadChangeReason) THREAD_CHANGE_REASONS.get(code);
        if ( result == null )
        {
            throw new IllegalArgumentException("Unsupported or invalid thread change reason: " + code);  
        }
        
        return result;
    }
    
    
    // Variable Types
    public static synchronized IVariableType getVariableTypeByCode(String code)
    {
        IVariableType result;
        
        // Example: "bool" resolves only after a profile that lists a variable type with that code
        // has been registered.
        result = (IVariableType) VARIABLE_TYPES.get(code);
        if ( result == null )
        {
            throw new IllegalArgumentException("Unsupported or invalid variable type: " + code);
        }
        
        return result;
    }
    
}
