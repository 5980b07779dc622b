/*
 * Empty message PI, registered with both the client and server factories.
 */
package com.cyderex.debug.protocol;

public class PingMessage extends AbstractXmlMessage {

  protected String getRootElementName() {
    return "PI";
  }
}
