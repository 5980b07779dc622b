/*
 * Variable delta part with element DV that holds only the lId attribute set by
 * VariableReferencePart and adds no fields of its own.
 */
package com.cyderex.debug.protocol;

import org.dom4j.Element;

public class DiedVariablePart extends VariableReferencePart
    implements IVariableDeltaPart {

  static final String ELEMENT_NAME = "DV";

  DiedVariablePart(Element model) {
    super(model);
  }

  public DiedVariablePart(String localId) {
    super(localId);
  }

  protected String getRootElementName() {
    return ELEMENT_NAME;
  }
}
