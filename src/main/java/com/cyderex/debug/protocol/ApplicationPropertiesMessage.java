package com.cyderex.debug.protocol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 * Application Properties message.
 */
public class ApplicationPropertiesMessage extends AbstractXmlMessage {

  /**
   * Instantiates a new application properties message.
   */
  ApplicationPropertiesMessage() {
  }

  /**
   * Instantiates a new application properties message to wrap the given properties.
   * 
   * @param properties property list
   */
  public ApplicationPropertiesMessage(List properties) {
    // Every entry must be a PropertyPart, or a ClassCastException is thrown. Elements are appended
    // in list order.
    for (Iterator iter = properties.iterator(); iter.hasNext();) {
      PropertyPart property = (PropertyPart) iter.next();
      model().add(property.model());
    }
  }

  /**
   * {@inheritDoc}
   */
  protected String getRootElementName() {
    return "AP";
  }

  /**
   * Gets the application properties.
   * 
   * @return a list of {@link PropertyPart property parts}
   */
  public List getProperties() {
    List result = new ArrayList();
    // Only direct "PR" children are read, in document order. A message with none gives an empty
    // list. The returned list is read-only.
    for (Iterator iter = model().elements("PR").iterator(); iter.hasNext();) {
      Element propertyModel = (Element) iter.next();
      result.add(new PropertyPart(propertyModel));
    }
    return Collections.unmodifiableList(result);
  }

}
