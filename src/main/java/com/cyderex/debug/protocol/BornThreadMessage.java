package com.cyderex.debug.protocol;

import com.cyderex.debug.ModelURI;
import com.cyderex.debug.profile.DebugProfiles;
import com.cyderex.debug.profile.IThreadType;

import org.dom4j.Element;

/**
 * Born Thread (BT) message.
 */
public class BornThreadMessage extends AbstractXmlMessage {

  /**
   * Instantiates a new born thread message.
   */
  BornThreadMessage() {
  }

  /**
   * Instantiates a new born thread message.
   * 
   * @param threadId the thread ID
   * @param threadType the thread type
   * @param threadModel the thread model
   * @param threadName the thread name
   */
  public BornThreadMessage(String threadId, IThreadType threadType,
      ModelURI threadModel, String threadName) {
    model().addAttribute("t", threadId);
    // threadType must not be null, because its protocol code is read at once.
    model().addAttribute("type", threadType.getProtocolCode());
    // dom4j drops an attribute whose value is null. A missing model or name therefore leaves no
    // "modl" or "nm" attribute, and the getters return null.
    model().addAttribute("modl", threadModel != null ? threadModel.toString()
        : null);
    model().addAttribute("nm", threadName);
  }

  /**
   * {@inheritDoc}
   */
  protected String getRootElementName() {
    return "BT";
  }

  /**
   * {@inheritDoc}
   */
  void setModel(Element model) {
    super.setModel(model);
    // Runs the thread-type lookup at wrap time, so a bad "type" code surfaces when the message is
    // parsed.
    getThreadType();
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
   * Gets the thread type.
   * 
   * @return the thread type
   */
  public IThreadType getThreadType() {
    return DebugProfiles.getThreadTypeByCode(model().attributeValue("type"));
  }

  /**
   * Gets the thread model.
   * 
   * @return the thread model
   */
  public ModelURI getThreadModel() {
    String uri = model().attributeValue("modl");
    // An absent "modl" attribute yields null rather than a ModelURI.
    return uri != null ? new ModelURI(uri) : null;
  }

  /**
   * Gets the thread name.
   * 
   * @return the thread name
   */
  public String getThreadName() {
    return model().attributeValue("nm");

  }

}
