/*
 * Base for variable parts identified by a local id in attribute lId; subclasses either wrap a
 * parsed element or build a new element from an id.
 */
package com.cyderex.debug.protocol;

import org.dom4j.Element;

public abstract class VariableReferencePart extends AbstractXmlPart {

  public static final String ID_SEPARATOR = ".";

  protected VariableReferencePart(Element model) {
    setModel(model);
  }

  protected VariableReferencePart(String localId) {
    model().addAttribute("lId", localId);
  }

  public String getLocalId() {
    return model().attributeValue("lId");
  }
}
