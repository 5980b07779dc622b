/*
 * Single-method contract for objects that supply a string code for the protocol.
 */
package com.cyderex.debug.protocol;

public interface IProtocolCoded {

  String getProtocolCode();

}
