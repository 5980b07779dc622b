/*
 * Client request GV naming a thread, frame and variable in attributes t, f and v, each read back
 * by a matching getter.
 */
package com.cyderex.debug.protocol;

public class GetVariablesMessage extends AbstractXmlMessage {

  GetVariablesMessage() {
  }

  /**
   * Uses the same t, f, v layout as VariablesContainerMessage, though this class does not extend
   * it.
   */
  public GetVariablesMessage(String threadId, String frameId, String variableId) {
    model().addAttribute("t", threadId);
    model().addAttribute("f", frameId);
    model().addAttribute("v", variableId);
  }

  protected String getRootElementName() {
    return "GV";
  }

  public String getThreadId() {
    return model().attributeValue("t");
  }

  public String getFrameId() {
    return model().attributeValue("f");
  }

  public String getVariableId() {
    return model().attributeValue("v");
  }
}
