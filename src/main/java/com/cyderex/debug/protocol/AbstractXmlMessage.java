package com.cyderex.debug.protocol;

import com.cyderex.debug.IDebugMessage;

/**
 * Abstract message {@link AbstractXmlPart part}.
 */
abstract class AbstractXmlMessage extends AbstractXmlPart implements
    IDebugMessage {
  // only distinguished by classes
}
