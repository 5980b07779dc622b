/*
 * Immutable program position made of a location type, an item string and a step, with an optional
 * name that equality, hashing and toString ignore. Instances come from provideNew, or from moveTo,
 * which derives a new location from an existing one.
 */
package com.cyderex.debug.thread;

import com.cyderex.debug.profile.ILocationStep;
import com.cyderex.debug.profile.ILocationType;

import org.apache.commons.lang.ObjectUtils;

public final class RunLocation
{
    private final ILocationType type;
    private final String item;
    private final ILocationStep step;
    private final String name;


    /**
     * Each of type, item and step comes from the argument when it is non-null, and from the
     * template otherwise; a missing result throws NullPointerException. So provideNew needs all
     * three, while moveTo needs none. The name is never copied from the template.
     */
    private RunLocation(RunLocation template, ILocationType type, String
            item, ILocationStep step, String name)
    {
        ILocationType newType = template != null ? template.type : null;
        String newItem = template != null ? template.item : null;
        ILocationStep newStep = template != null ? template.step : null;

        if (type != null)
            newType = type;
        if (item != null)
            newItem = item;
        if (step != null)
            newStep = step;

        if (newType == null)
            throw new NullPointerException("newType");
        if (newItem == null)
            throw new NullPointerException("newItem");
        if (newStep == null)
            throw new NullPointerException("newStep");

        this.type = newType;
        this.item = newItem;
        this.step = newStep;
        this.name = name;
    }


    public static RunLocation provideNew(ILocationType type, String item, ILocationStep step)
    {
        return new RunLocation(null, type, item, step, null);
    }


    public static RunLocation provideNew(ILocationType type, String item, ILocationStep step, String name)
    {
        return new RunLocation(null, type, item, step, name);
    }


    /**
     * Keeps type and item, replaces the step and drops the name; moveTo(null) yields an unnamed
     * copy with the same step, which is equal to this one.
     */
    public RunLocation moveTo(ILocationStep step)
    {
        return new RunLocation(this, null, null, step, null);
    }


    public ILocationType getType()
    {
        return this.type;
    }


    public String getItem()
    {
        return this.item;
    }


    public ILocationStep getStep()
    {
        return this.step;
    }


    public String getName()
    {
        return this.name;
    }


    public boolean equals(Object obj)
    {
        if (obj == this) return true;
        if (!(obj instanceof RunLocation)) return false;
        RunLocation loc = (RunLocation) obj;
        if (ObjectUtils.equals(this.type, loc.type)
                && ObjectUtils.equals(this.item, loc.item)
                && ObjectUtils.equals(this.step, loc.step))
            return true;
        else
            return false;
    }


    /**
     * XOR over the same three fields that equals compares, so equal locations hash alike whatever
     * their names.
     */
    public int hashCode()
    {
        return ObjectUtils.hashCode(this.type)
                ^ ObjectUtils.hashCode(this.item)
                ^ ObjectUtils.hashCode(this.step);
    }


    public String toString()
    {
        return new StringBuilder()
                .append('<')
                .append(this.type).append(',')
                .append(this.item).append(',')
                .append(this.step)
                .append('>').toString();
    }
}
