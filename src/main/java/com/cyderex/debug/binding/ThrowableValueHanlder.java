/*
 * Presents a Throwable by its short class name, offers its full stack trace as the extended value,
 * and gives a structure with two fixed children: message and cause.
 */
package com.cyderex.debug.binding;

import org.apache.commons.lang.ClassUtils;
import org.apache.commons.lang.exception.ExceptionUtils;

public class ThrowableValueHanlder extends DefaultValueHandler {

  public String readValue(Object target) {
    // A null target reads as "null".
    return ClassUtils.getShortClassName(target, "null");
  }
  
  public String readExtendedValue(Object target) {
    if (target instanceof Throwable) {
      return ExceptionUtils.getStackTrace((Throwable)target);
    }
    return super.readExtendedValue(target);
  }
  
  public boolean isStructured() {
    return true;
  }
  
  public IBinding readStructure(Object target) {
    // Targets that are not Throwable fail here with a ClassCastException.
    Throwable t = (Throwable)target;
    
    FixedBinding b = new FixedBinding();
    b.bindFixed("message", "Message", t.getMessage());
    b.bindFixed("cause", "Cause", t.getCause());
    return b;
  }
  
}
