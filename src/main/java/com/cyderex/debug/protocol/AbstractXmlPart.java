package com.cyderex.debug.protocol;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * Abstract model-based part.
 */
abstract class AbstractXmlPart {
  private Element model;

  /**
   * Gets the root element name.
   *
   * @return the root element name
   */
  protected abstract String getRootElementName();

  /**
   * Provides access to the XML model.
   *
   * @return the xml model
   */
  protected final Element model() {
    // The root name matters only when no model exists yet. A null name gives a placeholder
    // "_merge" element.
    String name = getRootElementName();
    if (name == null) {
      name = "_merge";
    }
    if (this.model == null) {
      this.model = DocumentFactory.getInstance().createElement(name);
    }
    return this.model;
  }

  /**
   * Sets the XML model to wrap.
   *
   * @param model the model to wrap
   */
  void setModel(Element model) {
    String name = getRootElementName();
    // The check is skipped when the root name is null, so any element is accepted. With a non-null
    // name, a null model fails on getName().
    if (name != null && !name.equals(model.getName())) {
      throw new IllegalArgumentException(new StringBuffer().append(
          "Invalid model element '").append(model.getName()).append(
          "'. Expected '").append(name).append("'.").toString());
    }
    this.model = model;
  }

  /**
   * Gets a String representation of the XML model.
   * 
   * @return the String representation
   */
  public String toString() {
    try {
      return toXmlString("UTF-8", true);
    }
    catch (UnsupportedEncodingException e) {
      throw new AssertionError("UTF-8 encoding should be supported");
    }
  }

  /**
   * Gets a String representation of the XML model in a compact form (i.e.
   * without indentation). This form is best suited for transport.
   * 
   * @param encoding the target encoding
   * @return the String representation
   * @throws UnsupportedEncodingException If no encoding can be determined
   */
  public String toRawString(String encoding) throws UnsupportedEncodingException {
    return toXmlString(encoding, false);
  }

  /**
   * Generates an XML representation of the model.
   * @param encoding the target encoding
   * @param prettyPrint whether to pretty print or not
   * @return the String representation
   * @throws UnsupportedEncodingException If no encoding can be determined
   */
  private String toXmlString(String encoding, boolean prettyPrint) throws UnsupportedEncodingException {
    // A null encoding is reported as an unsupported encoding instead of being passed to the writer
    // format.
    if (encoding == null) {
      throw new UnsupportedEncodingException();
    }
    StringWriter strWriter = new StringWriter();
    OutputFormat format;
    if (prettyPrint) {
      format = OutputFormat.createPrettyPrint();
      format.setEncoding(encoding);
    } else {
      // Compact form has no indentation and no added newlines, for transport.
      format = new OutputFormat(null, false, encoding);
    }
    // The XML declaration is always written, so the receiver sees the encoding.
    format.setSuppressDeclaration(false);
    XMLWriter xmlWriter = null;
    try {
      xmlWriter = XmlWorkers.newWriter(strWriter, format);
      xmlWriter.write(model());
    } catch (UnsupportedEncodingException e) {
      throw e;
    } catch (IOException e) {
      // should not happen
      throw new RuntimeException("Unexpected I/O error while preparing XML", e);
    } finally {
      if (xmlWriter != null) {
        try {
          // Close failures are ignored because the text is already in strWriter.
          xmlWriter.close();
        } catch (Throwable t) {
          // ignore
        }
      }
    }
    return strWriter.toString();
  }

}
