/*
 * Client request SV that uses the t, f, v addressing of GetVariablesMessage and adds the new value
 * in attribute val, each read back by a matching getter.
 */
package com.cyderex.debug.protocol;

public class SetVariableMessage extends AbstractXmlMessage {

  SetVariableMessage() {
  }

  /**
   * The value travels as a plain attribute string, unlike VariablePart's detail value, which is
   * text in a child element.
   */
  public SetVariableMessage(String threadId, String frameId, String variableId,
      String val) {
    model().addAttribute("t", threadId);
    model().addAttribute("f", frameId);
    model().addAttribute("v", variableId);
    model().addAttribute("val", val);
  }

  protected String getRootElementName() {
    return "SV";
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

  public String getValue() {
    return model().attributeValue("val");
  }
}
