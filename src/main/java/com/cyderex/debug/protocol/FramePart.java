/*
 * Stack frame part F holding an id, an optional previous id, a name and a location, whose
 * attributes are copied flat onto this same element.
 */
package com.cyderex.debug.protocol;

import org.dom4j.Element;

public class FramePart extends AbstractXmlPart {

  static final String ELEMENT_NAME = "F";

  FramePart(Element model) {
    setModel(model);
  }

  public FramePart(String id, String previousId, LocationPart location,
      String name) {
    model().addAttribute("id", id);
    // pId is written only when it is present and differs from id, so getPreviousId returns null
    // for a frame that has no distinct predecessor.
    if (previousId != null && !previousId.equals(id))
      model().addAttribute("pId", previousId);
    if (location != null)
      model().attributes().addAll(location.model().attributes());
    model().addAttribute("nm", name);
  }

  protected String getRootElementName() {
    return ELEMENT_NAME;
  }

  public String getId() {
    return model().attributeValue("id");
  }

  public String getPreviousId() {
    return model().attributeValue("pId");
  }

  public LocationPart getLocation() {
    // Wraps this frame's own element, which works because the location attributes were merged into
    // it instead of nested.
    return new LocationPart(model());
  }

  public String getName() {
    return model().attributeValue("nm");
  }
}
