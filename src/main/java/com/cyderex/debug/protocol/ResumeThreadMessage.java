/*
 * Client request RS naming a thread in attribute t, the same layout as SuspendThreadMessage.
 */
package com.cyderex.debug.protocol;

public class ResumeThreadMessage extends AbstractXmlMessage {

  ResumeThreadMessage() {
  }

  public ResumeThreadMessage(String threadId) {
    model().addAttribute("t", threadId);
  }

  protected String getRootElementName() {
    return "RS";
  }

  public String getThreadId() {
    return model().attributeValue("t");
  }
}
