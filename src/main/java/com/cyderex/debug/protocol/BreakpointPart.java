package com.cyderex.debug.protocol;

import org.dom4j.Element;

/**
 * Breakpoint part {@link AbstractXmlPart}. Also used in {@link AddBreakpointMessage add breakpoint}.
 */
public class BreakpointPart extends AbstractXmlPart {
  
  /** The element name. */
  static final String ELEMENT_NAME = "B";

  /**
   * Instantiates a new breakpoint part.
   * 
   * @param model the breakpoint part model
   */
  BreakpointPart(Element model) {
    setModel(model);
  }

  /**
   * Instantiates a new breakpoint part.
   * 
   * @param id the breakpoint id
   * @param location the breakpoint location
   */
  public BreakpointPart(String id, BreakLocationPart location) {
    model().addAttribute("id", id);
    // The location's attributes (type, item, step or stgp) are added flat onto the "B" element
    // beside "id". This lets getLocation wrap the breakpoint element itself.
    model().attributes().addAll(location.model().attributes());
  }

  /**
   * {@inheritDoc}
   */
  protected String getRootElementName() {
    return ELEMENT_NAME;
  }

  /**
   * Gets the breakpoint id.
   * 
   * @return the breakpoint id
   */
  public String getId() {
    return model().attributeValue("id");
  }

  /**
   * Gets the breakpoint location.
   * 
   * @return the breakpoint location
   */
  public BreakLocationPart getLocation() {
    // Wraps this breakpoint's own element. setModel then requires a step or step group attribute
    // on it.
    return new BreakLocationPart(model());
  }
}
