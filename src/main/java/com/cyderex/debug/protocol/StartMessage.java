/*
 * Client message GO stamped with the protocol version from DebugProtocol, parsed back as an int by
 * getVersion.
 */
package com.cyderex.debug.protocol;

public class StartMessage extends AbstractXmlMessage {
  
  public StartMessage() {
    model().addAttribute("ver", Integer.toString(DebugProtocol.getVersion()));
  }

  protected String getRootElementName() {
    return "GO";
  }
  
  public int getVersion() {
    return Integer.parseInt(model().attributeValue("ver"));
  }
}
