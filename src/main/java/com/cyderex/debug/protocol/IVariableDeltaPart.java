/*
 * Marker interface with no methods, implemented by DiedVariablePart as a delta entry.
 */
package com.cyderex.debug.protocol;

public interface IVariableDeltaPart {

}
