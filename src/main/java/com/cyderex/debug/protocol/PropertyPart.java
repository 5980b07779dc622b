/*
 * Key/value property PR: the key is attribute k, and the value, if there is one, is the text of a
 * child PV element.
 */
package com.cyderex.debug.protocol;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;

public class PropertyPart extends AbstractXmlPart {

  static final String ELEMENT_NAME = "PR";

  PropertyPart(Element model) {
    setModel(model);
  }

  public PropertyPart(String key, String value) {
    model().addAttribute("k", key);
    // A null value leaves out PV; getValue then returns "", because XPath string() of an empty
    // node-set is empty.
    if (value != null) {
      Element valueElement = model().addElement("PV");
      // xml:space="preserve" marks the whitespace in the value as significant.
      valueElement.addAttribute(
          DocumentHelper.createQName("space", Namespace.XML_NAMESPACE),
          "preserve");
      valueElement.setText(value);
    }
  }

  protected String getRootElementName() {
    return ELEMENT_NAME;
  }

  public String getKey() {
    return model().attributeValue("k");
  }

  public String getValue() {
    return model().valueOf("string(PV)");
  }
}
