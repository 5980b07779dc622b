/*
 * Client request SO that targets a thread and frame through attributes t and f, the same as
 * StepInMessage but with another root name.
 */
package com.cyderex.debug.protocol;

public class StepOutMessage extends AbstractXmlMessage {

  StepOutMessage() {
  }

  public StepOutMessage(String threadId, String frameId) {
    model().addAttribute("t", threadId);
    model().addAttribute("f", frameId);
  }

  protected String getRootElementName() {
    return "SO";
  }

  public String getThreadId() {
    return model().attributeValue("t");
  }

  public String getFrameId() {
    return model().attributeValue("f");
  }
}
