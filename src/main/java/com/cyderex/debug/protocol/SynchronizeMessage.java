/*
 * Server counterpart of StartMessage: element SY carrying the DebugProtocol version in ver, which
 * getVersion reads back as an int.
 */
package com.cyderex.debug.protocol;

public class SynchronizeMessage extends AbstractXmlMessage {
  
  public SynchronizeMessage() {
    model().addAttribute("ver", Integer.toString(DebugProtocol.getVersion()));
  }

  protected String getRootElementName() {
    return "SY";
  }
  
  public int getVersion() {
    return Integer.parseInt(model().attributeValue("ver"));
  }
}
