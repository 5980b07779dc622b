/*
 * Exposes the top-level variables of a wrapped binding under ids prefixed with a scope and "::",
 * so scope "app" and local id "x" give "app::x". getLocalIds builds the prefixed ids.
 * newLocalVariable strips the prefix, looks the variable up in the wrapped binding and wraps it in
 * Var. Var delegates labels, values, edits and contents to the wrapped variable. Change detection
 * is handled by AbstractDiffBinding through Var.collectValueChanged, and the constructor turns off
 * the wrapped binding's own variable change collection. The static helpers split ids into scope
 * and rest, and build them.
 */
package com.cyderex.debug.binding;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public final class ScopedBinding extends AbstractDiffBinding {

  private static final String SCOPE_SEPARATOR = "::";
  
  private final String scope;
  private final IBinding binding;
  
  public ScopedBinding(String scope, IBinding binding) {
    if (binding == null) throw new NullPointerException("binding");
    if (binding.getOwner() != null) {
      throw new IllegalArgumentException("Binding must be top-level");
    }
    
    // A null scope becomes the empty string, so ids then begin with "::".
    this.scope = StringUtils.defaultString(scope);
    this.binding = binding;
    this.binding.setCollectVariableChanges(false);
  }
  
  public String getScope() {
    return scope;
  }
  
  ///// ABSTRACTBINDING
  
  protected Set getLocalIds() {
    Collection vars = binding.getVariables();
    // The LinkedHashSet keeps the wrapped binding's variable order and collapses duplicate ids.
    Set result = new LinkedHashSet(vars.size());
    for (Iterator iter = vars.iterator(); iter.hasNext(); ) {
      IVariable var = (IVariable)iter.next();
      result.add(new StringBuffer(scope).append(SCOPE_SEPARATOR).
        append(var.getLocalId()).toString());
    }
    return result;
  }

  protected IVariable newLocalVariable(String localId) {
    // Keeps only the text after the first "::", so "app::x" becomes "x"; the scope part is not
    // compared with this binding's scope.
    localId = StringUtils.substringAfter(localId, SCOPE_SEPARATOR);
    IVariable var = binding.getLocalVariable(localId);
    if (var != null) {
      // Returns null when the wrapped binding has no variable with that local id.
      return new Var(var);
    }
    return null;
  }

  public void setValueHandlers(ValueHandlersBean valueHandlers) {
    binding.setValueHandlers(valueHandlers);
    // Handlers are set on both the wrapped binding and this one, so both levels format values the
    // same way.
    super.setValueHandlers(valueHandlers);
  }
  
  private final class Var extends AbstractVariable {
    private final IVariable var;
    
    Var(IVariable var) {
      super(ScopedBinding.this); this.var = var;
    }
    
    public String getLocalId() {
      return new StringBuffer(scope).
        append(SCOPE_SEPARATOR).
        append(var.getLocalId()).toString();
    }

    public String getLabel() {
      return var.getLabel();
    }

    public Object getType() {
      return var.getType();
    }

    protected String readValue() {
      return var.getValue();
    }

    protected String readExtendedValue() {
      return var.getExtendedValue();
    }
    
    protected boolean collectValueChanged() {
      // A non-null change from the wrapped variable counts as a changed value.
      if (var.collectChange() != null) {
        return true;
      }
      return false;
    }

    public boolean isEditable() {
      return var.isEditable();
    }
    
    protected void writeValue(String value) {
      var.setValue(value);
    }

    public boolean isStructured() {
      return var.isStructured();
    }
    
    protected IBinding readContents() {
      // Reopened on every read: closing this variable's contents closes the binding it shares
      // with the wrapped variable, so a binding opened before cannot serve again.
      if (var.isOpen()) var.closeContents();
      var.openContents();
      return var.getContents();
    }

    protected Object[] getIdentityValues() {
      // Two Var instances are identical when they wrap the same variable.
      return new Object[] {var};
    }
  }
  
  ///// ACTIONS
  
  public static String extractScope(String id) {
    // Everything before the first "::": "app::x" gives "app", and an id without the separator is
    // returned whole.
    return StringUtils.substringBefore(id, SCOPE_SEPARATOR);
  }
  
  public static String attachScope(String scope, String id) {
    if (id == null) return null;
    // Any id that already contains "::" is returned unchanged, even under a different scope;
    // attachScope("app", "x") gives "app::x".
    if (id.indexOf(SCOPE_SEPARATOR) >= 0) {
      return id;
    }
    return new StringBuffer(StringUtils.defaultString(scope)).
      append(SCOPE_SEPARATOR).
      append(id).toString();
  }
  
}
