/*
 * Location data whose step goes into attribute step, either as a numeric position or as a distinct
 * step's protocol code, and getStep decodes it back. The two public constructors pick the encoding
 * from the step's type, and parsing checks the step as soon as an element is attached.
 */
package com.cyderex.debug.protocol;

import com.cyderex.debug.profile.DebugProfiles;
import com.cyderex.debug.profile.IDistinctStep;
import com.cyderex.debug.profile.ILocationStep;
import com.cyderex.debug.profile.ILocationType;
import com.cyderex.debug.profile.INumberedStep;
import com.cyderex.debug.profile.NumberedStep;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

public class LocationPart extends AbstractLocationPart {

  LocationPart(Element model) {
    super(model);
  }

  public LocationPart(ILocationType type, String item, IDistinctStep step) {
    super(type, item);
    model().addAttribute("step", step.getProtocolCode());
  }

  public LocationPart(ILocationType type, String item, INumberedStep step) {
    super(type, item);
    model().addAttribute("step", Integer.toString(step.position()));
  }

  /**
   * No root name of its own: FramePart copies these attributes onto the frame element and later
   * wraps that element to read them back.
   */
  protected String getRootElementName() {
    return null;
  }

  /**
   * Decodes the step once when a parsed element is attached, so a step value that cannot be
   * resolved shows up at parse time.
   */
  void setModel(Element model) {
    super.setModel(model);
    getStep();
  }

  public ILocationStep getStep() {
    String step = model().attributeValue("step");
    // isNumeric accepts only digits, so "12" becomes NumberedStep(12), while a code such as a
    // distinct step's, or a null value, goes to DebugProfiles.
    if (StringUtils.isNumeric(step))
      return new NumberedStep(Integer.parseInt(step));
    else
      return DebugProfiles.getLocationStepByCode(step);
  }
}
