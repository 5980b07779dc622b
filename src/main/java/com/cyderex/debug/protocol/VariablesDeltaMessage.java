package com.cyderex.debug.protocol;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 * Variables Delta (VD) message: the born, changed and died variables of a thread's frame.
 */
public class VariablesDeltaMessage extends VariablesContainerMessage {

  /**
   * Instantiates a new variables delta message.
   */
  VariablesDeltaMessage() {
  }

  /**
   * Instantiates a new variables delta message.
   * 
   * @param threadId the thread ID
   * @param frameId the frame ID
   * @param variableId the ID of the variable whose contents changed
   * @param deltas list of {@link IVariableDeltaPart deltas}
   */
  public VariablesDeltaMessage(String threadId, String frameId,
      String variableId, List deltas) {
    super(threadId, frameId, variableId);
    // Deltas may mix born, changed and died parts. Each is nested as a child element, in list
    // order.
    for (Iterator iter = deltas.iterator(); iter.hasNext();) {
      IVariableDeltaPart delta = (IVariableDeltaPart) iter.next();
      model().add(((AbstractXmlPart) delta).model());
    }
  }

  /**
   * {@inheritDoc}
   */
  protected String getRootElementName() {
    return "VD";
  }

  /**
   * Gets the born variables list.
   * 
   * @return the born variables list
   */
  public Collection getBornVariables() {
    List result = new ArrayList();
    for (Iterator iter = model().elements(BornVariablePart.ELEMENT_NAME).iterator(); iter
        .hasNext();) {
      Element deltaModel = (Element) iter.next();
      result.add(new BornVariablePart(deltaModel));
    }
    return Collections.unmodifiableList(result);
  }

  /**
   * Gets the changed variables list.
   * 
   * @return the changed variables list
   */
  public Collection getChangedVariables() {
    List result = new ArrayList();
    for (Iterator iter = model().elements(ChangedVariablePart.ELEMENT_NAME).iterator(); iter
        .hasNext();) {
      Element deltaModel = (Element) iter.next();
      result.add(new ChangedVariablePart(deltaModel));
    }
    return Collections.unmodifiableList(result);
  }

  /**
   * Gets the died variables list.
   * 
   * @return the died variables list
   */
  public Collection getDiedVariables() {
    List result = new ArrayList();
    for (Iterator iter = model().elements(DiedVariablePart.ELEMENT_NAME).iterator(); iter
        .hasNext();) {
      Element deltaModel = (Element) iter.next();
      result.add(new DiedVariablePart(deltaModel));
    }
    return Collections.unmodifiableList(result);
  }

}
