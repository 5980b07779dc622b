/*
 * Server message ER holding an error text plus two flags, which are stored as the strings "true"
 * or "false" in attributes recov and notif.
 */
package com.cyderex.debug.protocol;

public class ErrorMessage extends AbstractXmlMessage {

  ErrorMessage() {
  }

  public ErrorMessage(String message, boolean recoverable,
      boolean notification) {
    model().addAttribute("msg", message);
    model().addAttribute("recov", Boolean.toString(recoverable));
    model().addAttribute("notif", Boolean.toString(notification));
  }

  protected String getRootElementName() {
    return "ER";
  }

  public String getMessage() {
    return model().attributeValue("msg");
  }

  /**
   * Only the exact lowercase string "true" gives true, so a missing or differently cased attribute
   * reads as false.
   */
  public boolean isRecoverable() {
    return Boolean.TRUE.toString().equals(model().attributeValue("recov"));
  }

  public boolean isNotification() {
    return Boolean.TRUE.toString().equals(model().attributeValue("notif"));
  }
}
