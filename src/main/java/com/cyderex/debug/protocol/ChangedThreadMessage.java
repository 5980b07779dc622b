package com.cyderex.debug.protocol;

import com.cyderex.debug.profile.DebugProfiles;
import com.cyderex.debug.profile.ThreadChangeReason;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 * Change Thread (CT) message.
 */
public class ChangedThreadMessage extends AbstractXmlMessage {

  /**
   * Instantiates a new changed thread message.
   */
  ChangedThreadMessage() {
  }

  /**
   * Instantiates a new changed thread message.
   * 
   * @param threadId the thread ID
   * @param reason the change reason
   */
  public ChangedThreadMessage(String threadId, ThreadChangeReason reason) {
    // No breakpoint ID and an empty stack. A null breakpoint ID leaves no "b" attribute.
    this(threadId, reason, null, Collections.EMPTY_LIST);
  }

  /**
   * Instantiates a new changed thread message.
   * 
   * @param threadId the thread ID
   * @param reason the change reason
   * @param breakpointId the breakpoint ID
   * @param stack the stack frames
   */
  public ChangedThreadMessage(String threadId, ThreadChangeReason reason,
      String breakpointId, List stack) {
    model().addAttribute("t", threadId);
    // reason must not be null, because its protocol code is read at once.
    model().addAttribute("rsn", reason.getProtocolCode());
    // A null breakpointId is dropped by dom4j, so getBreakpointId then returns null.
    model().addAttribute("b", breakpointId);
    // Frames are appended in list order. Every entry must be a FramePart, or a ClassCastException
    // is thrown.
    for (Iterator iter = stack.iterator(); iter.hasNext();) {
      FramePart frame = (FramePart) iter.next();
      model().add(frame.model());
    }
  }

  /**
   * {@inheritDoc}
   */
  protected String getRootElementName() {
    return "CT";
  }

  /**
   * {@inheritDoc}
   */
  void setModel(Element model) {
    super.setModel(model);
    // Runs the reason lookup at wrap time, so a bad "rsn" code surfaces when the message is
    // parsed.
    getReason();
  }

  /**
   * Gets the thread id.
   * 
   * @return the thread id
   */
  public String getThreadId() {
    return model().attributeValue("t");
  }

  /**
   * Gets the change reason.
   * 
   * @return the change reason
   */
  public ThreadChangeReason getReason() {
    return DebugProfiles.getThreadChangeReasonByCode(model().attributeValue(
        "rsn"));
  }

  /**
   * Gets the breakpoint id.
   * 
   * @return the breakpoint id
   */
  public String getBreakpointId() {
    return model().attributeValue("b");
  }

  /**
   * Gets the stack frames.
   * 
   * @return the stack frames
   */
  public List getStack() {
    List result = new ArrayList();
    // Only direct "F" children are read, in document order. The list is read-only and empty when
    // there are none.
    for (Iterator iter = model().elements("F").iterator(); iter.hasNext();) {
      Element frameModel = (Element) iter.next();
      result.add(new FramePart(frameModel));
    }
    return Collections.unmodifiableList(result);
  }
}
