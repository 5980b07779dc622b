package com.cyderex.debug.protocol;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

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
    return ChangedVariablePart.getBornVariables(model());
  }

  /**
   * Gets the changed variables list.
   * 
   * @return the changed variables list
   */
  public Collection getChangedVariables() {
    return ChangedVariablePart.getChangedVariables(model());
  }

  /**
   * Gets the died variables list.
   * 
   * @return the died variables list
   */
  public Collection getDiedVariables() {
    return ChangedVariablePart.getDiedVariables(model());
  }

}
