package com.cyderex.debug.protocol;

import java.io.Writer;

import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * Makes the dom4j readers and writers that messages are parsed and written with. Each call gives a
 * new instance, so no reader or writer is shared between threads.
 */
final class XmlWorkers {

  private XmlWorkers() {
  }

  static SAXReader newReader() {
    return new SAXReader();
  }

  /**
   * The writer writes to out in the given format.
   */
  static XMLWriter newWriter(Writer out, OutputFormat format) {
    return new XMLWriter(out, format);
  }
}
