package com.cyderex.debug.protocol;

import com.cyderex.debug.profile.DebugProfiles;
import com.cyderex.debug.profile.IDistinctStep;
import com.cyderex.debug.profile.ILocationStep;
import com.cyderex.debug.profile.ILocationStepGroup;
import com.cyderex.debug.profile.ILocationType;
import com.cyderex.debug.profile.INumberedStep;
import com.cyderex.debug.profile.NumberedStep;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

/**
 * Location part {@link AbstractLocationPart location part}.
 */
public class BreakLocationPart extends AbstractLocationPart {

  /**
   * Instantiates a (breakpoint) location wrapping the given model.
   */
  BreakLocationPart(Element model) {
    super(model);
  }

  /**
   * Instantiates a (breakpoint) location with step.
   */
  public BreakLocationPart(ILocationType type, String item, IDistinctStep step) {
    super(type, item);
    model().addAttribute("step", step.getProtocolCode());
  }

  /**
   * Instantiates a (breakpoint) location with numbered step.
   */
  public BreakLocationPart(ILocationType type, String item,
      INumberedStep step) {
    super(type, item);
    // A numbered step is stored as decimal digits, e.g. position 3 becomes "3". getStep turns an
    // all-digit value back into a NumberedStep, so distinct step codes must not be all digits.
    model().addAttribute("step", Integer.toString(step.position()));
  }

  /**
   * Instantiates a (breakpoint) location with step group.
   */
  public BreakLocationPart(ILocationType type, String item,
      ILocationStepGroup stepGroup) {
    super(type, item);
    model().addAttribute("stgp", stepGroup.getProtocolCode());
  }

  /**
   * {@inheritDoc}
   */
  protected String getRootElementName() {
    // Kept null so this part can wrap any element, including a breakpoint's "B" element.
    return null;
  }

  /**
   * {@inheritDoc}
   */
  void setModel(Element model) {
    super.setModel(model);
    // At least one of "step" and "stgp" must be present. Having both is not rejected, though each
    // constructor writes only one.
    if (getStep() == null && getStepGroup() == null) {
      throw new IllegalArgumentException("Either a step or a step group is required");
    }
  }

  /**
   * Gets the step or numbered step.
   * 
   * @return the step or numbered step.
   */
  public ILocationStep getStep() {
    String step = model().attributeValue("step");
    // A missing, empty or whitespace-only value counts as no step.
    if (StringUtils.isBlank(step)) {
      return null;
    }
    // isNumeric accepts digits only, so "-1" or "1.5" go to the profile lookup instead. A digit
    // string beyond int range makes parseInt throw.
    if (StringUtils.isNumeric(step)) {
      return new NumberedStep(Integer.parseInt(step));
    }
    return DebugProfiles.getLocationStepByCode(step);
  }

  /**
   * Gets the step group.
   * 
   * @return the step group
   */
  public ILocationStepGroup getStepGroup() {
    String stepGroup = model().attributeValue("stgp");
    if (StringUtils.isBlank(stepGroup)) {
      return null;
    }
    return DebugProfiles.getLocationStepGroupByCode(stepGroup);
  }
}
