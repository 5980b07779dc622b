package com.cyderex.debug.protocol;

import com.cyderex.debug.profile.DebugProfiles;
import com.cyderex.debug.profile.IVariableType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.Node;

/**
 * Changed Variable (CV) part {@link VariableReferencePart variable reference}.
 */
public class ChangedVariablePart extends VariableReferencePart implements IVariableDeltaPart {

  /** The element name. */
  static final String ELEMENT_NAME = "CV";

  /**
   * Instantiates a new changed variable part.
   * 
   * @param model the model
   */
  ChangedVariablePart(Element model) {
    super(model);
  }

  /**
   * Instantiates a new changed variable part.
   * 
   * @param localId the local ID
   * @param newType the new type
   * @param newValue the new value
   * @param newDetailValue the new detail value
   * @param newEditable whether new value is editable
   * @param newStructured whether the value is structured
   * @param deltas deltas list
   */
  public ChangedVariablePart(String localId, IVariableType newType,
      String newValue, String newDetailValue, Boolean newEditable, 
      Boolean newStructured, List deltas) {
    super(localId);
    model().addAttribute("lId", localId);
    // A null type and the "default" type both leave no "type" attribute. getNewType then returns
    // null for either, so the two cannot be told apart on read.
    if (newType != null && !"default".equals(newType.getProtocolCode())) {
      model().addAttribute("type", newType.getProtocolCode());
    }
    // A null newValue leaves no "val" attribute, and getNewValue returns null.
    model().addAttribute("val", newValue);
    // The Boolean arguments are three-state. Null omits the attribute, and the matching getter
    // returns null.
    if (newEditable != null) {
      model().addAttribute("edit", newEditable.toString());
    }
    if (newStructured != null) {
      model().addAttribute("strd", newStructured.toString());
    }
    // Deltas may mix born, changed and died parts. Each must be an AbstractXmlPart, and each is
    // nested as a child element.
    for (Iterator iter = deltas.iterator(); iter.hasNext();) {
      IVariableDeltaPart delta = (IVariableDeltaPart) iter.next();
      model().add(((AbstractXmlPart) delta).model());
    }
    // "DVAL" is appended after the delta children. xml:space="preserve" asks XML consumers to keep
    // its whitespace as is.
    if (newDetailValue != null) {
      Element newDetailValueElement = model().addElement("DVAL");
      newDetailValueElement.addAttribute(DocumentHelper.createQName("space", Namespace.XML_NAMESPACE), "preserve");
      newDetailValueElement.setText(newDetailValue);
    }
  }

  /**
   * {@inheritDoc}
   */
  protected String getRootElementName() {
    return ELEMENT_NAME;
  }

  /**
   * {@inheritDoc}
   */
  void setModel(Element model) {
    super.setModel(model);
    // Runs the variable-type lookup at wrap time when a "type" attribute is present.
    getNewType();
  }

  /**
   * Gets the new type.
   * 
   * @return the new type
   */
  public IVariableType getNewType() {
    String code = model().attributeValue("type");
    if (code != null) {
      return DebugProfiles.getVariableTypeByCode(code);
    }
    return null;
  }

  /**
   * Gets the new value.
   * 
   * @return the new value
   */
  public String getNewValue() {
    return model().attributeValue("val");
  }

  /**
   * Gets the new editable.
   * 
   * @return the new editable
   */
  public Boolean getNewEditable() {
    String s = model().attributeValue("edit");
    if (s != null) {
      // Boolean.valueOf yields true only for "true" in any case. Any other present value reads as
      // false.
      return Boolean.valueOf(s);
    }
    return null;
  }

  /**
   * Gets the new structured.
   * 
   * @return the new structured
   */
  public Boolean getNewStructured() {
    String s = model().attributeValue("strd");
    if (s != null) {
      return Boolean.valueOf(s);
    }
    return null;
  }
  /**
   * Gets the born variables list.
   * 
   * @return the born variables list
   */
  public Collection getBornVariables() {
    return getBornVariables(model());
  }

  /**
   * Reads the "BV" children of the given element, for this part and for VariablesDeltaMessage.
   */
  static Collection getBornVariables(Element model) {
    List result = new ArrayList();
    for (Iterator iter = model.elements(BornVariablePart.ELEMENT_NAME).iterator(); iter
        .hasNext();) {
      Element deltaModel = (Element) iter.next();
      result.add(new BornVariablePart(deltaModel));
    }
    return Collections.unmodifiableList(result);
  }

  /**
   * Gets the changed variables list.
   * 
   * @return the changed variables list
   */
  public Collection getChangedVariables() {
    return getChangedVariables(model());
  }

  /**
   * Reads the "CV" children of the given element, for this part and for VariablesDeltaMessage.
   */
  static Collection getChangedVariables(Element model) {
    List result = new ArrayList();
    // Only direct "CV" children are read. Each nested part holds its own deltas.
    for (Iterator iter = model.elements(ChangedVariablePart.ELEMENT_NAME).iterator(); iter
        .hasNext();) {
      Element deltaModel = (Element) iter.next();
      result.add(new ChangedVariablePart(deltaModel));
    }
    return Collections.unmodifiableList(result);
  }

  /**
   * Gets the died variables list.
   * 
   * @return the died variables list
   */
  public Collection getDiedVariables() {
    return getDiedVariables(model());
  }

  /**
   * Reads the "DV" children of the given element, for this part and for VariablesDeltaMessage.
   */
  static Collection getDiedVariables(Element model) {
    List result = new ArrayList();
    // Died variables are matched by the literal element name "DV".
    for (Iterator iter = model.elements("DV").iterator(); iter
        .hasNext();) {
      Element deltaModel = (Element) iter.next();
      result.add(new DiedVariablePart(deltaModel));
    }
    return Collections.unmodifiableList(result);
  }

  /**
   * Gets the new detail value of the variable (XML).
   * 
   * @return the new detail value
   */
  public String getNewDetailValue() {
    Node dval = model().selectSingleNode("DVAL");
    // A missing "DVAL" element gives null. An empty one gives an empty string.
    if (dval == null) {
      return null;
    }
    // string(.) concatenates all text inside "DVAL", including nested text.
    return dval.valueOf("string(.)");
  }

}
