/*
 * Marks a location step known by an integer position instead of a protocol code.
 */
package com.cyderex.debug.profile;

/**
 * Numbered step.
 */
public interface INumberedStep extends ILocationStep {
    
    public int position();
    
}
