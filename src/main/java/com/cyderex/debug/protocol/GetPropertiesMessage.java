/*
 * Client request GP with no attributes; only its root element name matters.
 */
package com.cyderex.debug.protocol;

public class GetPropertiesMessage extends AbstractXmlMessage {

  protected String getRootElementName() {
    return "GP";
  }
}
