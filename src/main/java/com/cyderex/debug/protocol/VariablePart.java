/*
 * Variable entry V describing one variable: local id, name, value, optional type, editable and
 * structured flags, a model URI, and an optional detail value kept as text in a DVAL child. When
 * writing, attributes that hold their default are left out, and the getters supply those same
 * defaults when reading, so both sides must agree on them.
 */
package com.cyderex.debug.protocol;

import com.cyderex.debug.ModelURI;
import com.cyderex.debug.profile.DebugProfiles;
import com.cyderex.debug.profile.IVariableType;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.Node;

public class VariablePart extends VariableReferencePart {

  static final String ELEMENT_NAME = "V";

  VariablePart(Element model) {
    super(model);
  }

  public VariablePart(String localId, String name, ModelURI model,
      IVariableType type, String value, String detailValue, boolean editable,
      boolean structured) {
    super(localId);
    model().addAttribute("lId", localId);
    // A type whose code is "default" is not written, and getType maps a missing type attribute
    // back to "default".
    if (type != null && !"default".equals(type.getProtocolCode()))
      model().addAttribute("type", type.getProtocolCode());
    model().addAttribute("val", value);
    // Only false is written, since isEditable treats a missing edit attribute as true.
    if (!editable)
      model().addAttribute("edit", Boolean.toString(editable));
    // Only true is written, since isStructured reads a missing strd attribute as false.
    if (structured)
      model().addAttribute("strd", Boolean.toString(structured));
    model().addAttribute("nm", name);
    // A null ModelURI goes in as a null value; getModel returns null whenever modl is absent.
    model().addAttribute("modl", model != null ? model.toString() : null);
    if (detailValue != null) {
      Element detailValueElement = model().addElement("DVAL");
      detailValueElement.addAttribute(
          DocumentHelper.createQName("space", Namespace.XML_NAMESPACE),
          "preserve");
      detailValueElement.setText(detailValue);
    }
  }

  protected String getRootElementName() {
    return ELEMENT_NAME;
  }

  /**
   * Resolves the type as soon as a parsed element is attached, so the type code lookup runs at
   * parse time.
   */
  void setModel(Element model) {
    super.setModel(model);
    getType();
  }

  public String getName() {
    return model().attributeValue("nm");
  }

  public ModelURI getModel() {
    String uri = model().attributeValue("modl");
    return uri != null ? new ModelURI(uri) : null;
  }

  public IVariableType getType() {
    String code = model().attributeValue("type");
    if (code == null)
      code = "default";
    return DebugProfiles.getVariableTypeByCode(code);
  }

  public String getValue() {
    return model().attributeValue("val");
  }

  public boolean isEditable() {
    return !Boolean.FALSE.toString().equals(model().attributeValue("edit"));
  }

  public boolean isStructured() {
    return Boolean.TRUE.toString().equals(model().attributeValue("strd"));
  }

  public final String getDetailValue() {
    // Returns null only when DVAL is missing; an empty DVAL gives "", unlike
    // PropertyPart.getValue, which cannot tell the two cases apart.
    Node dval = model().selectSingleNode("DVAL");
    if (dval == null)
      return null;
    return dval.valueOf("string(.)");
  }
}
