package com.cyderex.debug.protocol;

import com.cyderex.debug.ModelURI;
import com.cyderex.debug.profile.IVariableType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 * Born Variable (BV) part {@link VariablePart variable part}.
 */
public class BornVariablePart extends VariablePart implements IVariableDeltaPart  {
  
  /** The element name. */
  static final String ELEMENT_NAME = "BV";

  /**
   * Instantiates a new born variable part.
   *
   * @param model the model element
   */
  BornVariablePart(Element model) {
    super(model);
  }

  /**
   * Instantiates a new born variable part.
   * 
   * @param localId the variable local ID
   * @param name the variable name
   * @param model the variable model
   * @param type the variable type
   * @param value the variable value
   * @param detailValue the variable detail value
   * @param editable whether the variable is editable
   * @param structured whether the variable is structured
   * @param deltas list of deltas
   */
  public BornVariablePart(String localId, String name, ModelURI model,
      IVariableType type, String value, String detailValue, 
      boolean editable, boolean structured, List deltas) {
    super(localId, name, model, type, value, detailValue, editable, structured);
    // Every delta must itself be a BornVariablePart, or a ClassCastException is thrown. Each delta
    // is nested as a "BV" child after the attributes written by the superclass.
    for (Iterator iter = deltas.iterator(); iter.hasNext();) {
      BornVariablePart delta = (BornVariablePart) iter.next();
      model().add(delta.model());
    }
  }

  /**
   * {@inheritDoc}
   */
  protected String getRootElementName() {
    // The same name is used by ChangedVariablePart to find born-variable children.
    return ELEMENT_NAME;
  }

  /**
   * Gets the born variables list.
   * 
   * @return the born variables list
   */
  public Collection getBornVariables() {
    List result = new ArrayList();
    // Only direct "BV" children are returned, not deeper descendants. Each nested part can list
    // its own children. The list is read-only and empty when there are none.
    for (Iterator iter = model().elements(BornVariablePart.ELEMENT_NAME).iterator(); iter
        .hasNext();) {
      Element deltaModel = (Element) iter.next();
      result.add(new BornVariablePart(deltaModel));
    }
    return Collections.unmodifiableList(result);
  }

}
