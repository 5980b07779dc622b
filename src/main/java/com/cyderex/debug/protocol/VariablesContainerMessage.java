/*
 * Package-private base for variable messages addressed by thread, frame and variable ids in
 * attributes t, f and v. It stays abstract and leaves the root element name to its subclasses.
 */
package com.cyderex.debug.protocol;

abstract class VariablesContainerMessage extends AbstractXmlMessage {

  protected VariablesContainerMessage() {
  }

  protected VariablesContainerMessage(String threadId, String frameId,
      String variableId) {
    model().addAttribute("t", threadId);
    model().addAttribute("f", frameId);
    model().addAttribute("v", variableId);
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
