package com.cyderex.debug.protocol;

/**
 * Add Breakpoint message.
 */
public class AddBreakpointMessage extends AbstractXmlMessage {

  /**
   * Instantiates a new add breakpoint message.
   */
  AddBreakpointMessage() {
  }

  /**
   * Instantiates a new add breakpoint message wrapping the given breakpoint part.
   * 
   * @param breakpoint the breakpoint part
   */
  public AddBreakpointMessage(BreakpointPart breakpoint) {
    // The breakpoint's own element becomes the "B" child of this message.
    model().add(breakpoint.model());
  }

  /**
   * {@inheritDoc}
   */
  protected String getRootElementName() {
    return "AB";
  }

  /**
   * Gets the breakpoint.
   * 
   * @return the breakpoint
   */
  public BreakpointPart getBreakpoint() {
    // Only the first "B" child is read.
    return new BreakpointPart(model().element("B"));
  }

}
