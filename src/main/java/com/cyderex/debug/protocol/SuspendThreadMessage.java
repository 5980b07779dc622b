/*
 * Client request SS naming one thread in attribute t, the same layout as ResumeThreadMessage.
 */
package com.cyderex.debug.protocol;

public class SuspendThreadMessage extends AbstractXmlMessage {

  SuspendThreadMessage() {
  }

  public SuspendThreadMessage(String threadId) {
    model().addAttribute("t", threadId);
  }

  protected String getRootElementName() {
    return "SS";
  }

  public String getThreadId() {
    return model().attributeValue("t");
  }
}
