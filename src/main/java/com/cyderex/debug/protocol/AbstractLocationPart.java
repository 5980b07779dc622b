package com.cyderex.debug.protocol;

import com.cyderex.debug.profile.DebugProfiles;
import com.cyderex.debug.profile.ILocationType;

import org.dom4j.Element;

/**
 * Abstract location part {@link AbstractXmlPart XML part}.
 */
class AbstractLocationPart extends AbstractXmlPart {

  /**
   * Instantiates a new abstract location part.
   */
  protected AbstractLocationPart(Element model) {
    setModel(model);
  }

  /**
   * Instantiates a new abstract location part.
   * 
   * @param type location type
   * @param item location item
   */
  public AbstractLocationPart(ILocationType type, String item) {
    model().addAttribute("type", type.getProtocolCode());
    model().addAttribute("item", item);
  }

  /**
   * {@inheritDoc}
   */
  protected String getRootElementName() {
    // A null root name turns off the name check in setModel and makes model() create a "_merge"
    // element. The location attributes are later copied onto another part's element.
    return null;
  }

  /**
   * {@inheritDoc}
   */
  void setModel(Element model) {
    super.setModel(model);
    // The result is discarded. The call only runs the type-code lookup when a model is wrapped, so
    // any failure it raises shows up here rather than on the first read.
    getType();
  }

  /**
   * Gets the location type.
   * 
   * @return the location type
   */
  public ILocationType getType() {
    return DebugProfiles.getLocationTypeByCode(model().attributeValue("type"));
  }

  /**
   * Gets the location item.
   * 
   * @return the location item
   */
  public String getItem() {
    return model().attributeValue("item");
  }

}
