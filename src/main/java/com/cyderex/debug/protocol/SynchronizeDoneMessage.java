/*
 * Empty client message SD with no attributes; only its root name matters.
 */
package com.cyderex.debug.protocol;

public class SynchronizeDoneMessage extends AbstractXmlMessage {

  protected String getRootElementName() {
    return "SD";
  }
}
