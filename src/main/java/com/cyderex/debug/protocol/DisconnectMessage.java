/*
 * Message DS that carries a DisconnectReason as its protocol code in attribute rsn; both the
 * client and server factories register it, so either side can send it.
 */
package com.cyderex.debug.protocol;

import com.cyderex.debug.profile.DebugProfiles;
import com.cyderex.debug.profile.DisconnectReason;

import org.dom4j.Element;

public class DisconnectMessage extends AbstractXmlMessage {

  DisconnectMessage() {
  }

  public DisconnectMessage(DisconnectReason reason) {
    model().addAttribute("rsn", reason.getProtocolCode());
  }

  protected String getRootElementName() {
    return "DS";
  }

  /**
   * Resolves the reason as soon as a parsed element is attached, so the code lookup in
   * DebugProfiles happens at parse time rather than on first use.
   */
  void setModel(Element model) {
    super.setModel(model);
    getReason();
  }

  public DisconnectReason getReason() {
    return DebugProfiles.getDisconnectReasonByCode(
        model().attributeValue("rsn"));
  }
}
