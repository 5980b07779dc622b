package com.cyderex.debug.protocol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 * Variables (VS) message: the answer to a {@link GetVariablesMessage get variables} request.
 */
public class VariablesMessage extends VariablesContainerMessage {

  /**
   * Instantiates a new variables message.
   */
  VariablesMessage() {
  }

  /**
   * Instantiates a new variables message.
   * 
   * @param threadId the thread ID
   * @param frameId the frame ID
   * @param variableId the ID of the variable whose contents these are
   * @param variables the variable list
   */
  public VariablesMessage(String threadId, String frameId, String variableId,
      List variables) {
    super(threadId, frameId, variableId);
    // Every entry must be a VariablePart, or a ClassCastException is thrown. Elements are appended
    // in list order.
    for (Iterator iter = variables.iterator(); iter.hasNext();) {
      VariablePart variable = (VariablePart) iter.next();
      model().add(variable.model());
    }
  }

  /**
   * {@inheritDoc}
   */
  protected String getRootElementName() {
    return "VS";
  }

  /**
   * Gets the variables.
   * 
   * @return a list of {@link VariablePart variable parts}
   */
  public List getVariables() {
    List result = new ArrayList();
    // Only direct "V" children are read, in document order. The list is read-only.
    for (Iterator iter = model().elements(VariablePart.ELEMENT_NAME).iterator(); iter.hasNext();) {
      Element variableModel = (Element) iter.next();
      result.add(new VariablePart(variableModel));
    }
    return Collections.unmodifiableList(result);
  }

}
