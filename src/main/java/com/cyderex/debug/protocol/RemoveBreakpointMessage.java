/*
 * Client request RB carrying one breakpoint id in attribute b, read back by getBreakpointId.
 */
package com.cyderex.debug.protocol;

public class RemoveBreakpointMessage extends AbstractXmlMessage {

  RemoveBreakpointMessage() {
  }

  public RemoveBreakpointMessage(String breakpointId) {
    model().addAttribute("b", breakpointId);
  }

  protected String getRootElementName() {
    return "RB";
  }

  public String getBreakpointId() {
    return model().attributeValue("b");
  }
}
