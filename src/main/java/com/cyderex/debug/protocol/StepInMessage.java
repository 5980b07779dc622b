/*
 * Client request SI that targets a thread and frame through attributes t and f; StepOverMessage
 * (SR) and StepOutMessage (SO) use exactly this layout.
 */
package com.cyderex.debug.protocol;

public class StepInMessage extends AbstractXmlMessage {

  StepInMessage() {
  }

  public StepInMessage(String threadId, String frameId) {
    model().addAttribute("t", threadId);
    model().addAttribute("f", frameId);
  }

  protected String getRootElementName() {
    return "SI";
  }

  public String getThreadId() {
    return model().attributeValue("t");
  }

  public String getFrameId() {
    return model().attributeValue("f");
  }
}
