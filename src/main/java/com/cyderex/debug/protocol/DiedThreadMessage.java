/*
 * Server message with root element DT that carries one thread id in attribute t, read back by
 * getThreadId.
 */
package com.cyderex.debug.protocol;

public class DiedThreadMessage extends AbstractXmlMessage {

  DiedThreadMessage() {
  }

  public DiedThreadMessage(String threadId) {
    model().addAttribute("t", threadId);
  }

  protected String getRootElementName() {
    return "DT";
  }

  public String getThreadId() {
    return model().attributeValue("t");
  }
}
