/*
 * Shows a StringBuffer as its text, and accepts edits either as a new buffer or by rewriting the
 * existing buffer in place.
 */
package com.cyderex.debug.binding;

public class StringBufferValueHandler extends DefaultValueHandler {
  
  public String readValue(Object target) {
    if (target instanceof StringBuffer) {
      return target.toString();
    }
    return super.readValue(target);
  }

  public boolean isCopyWritable() {
    return true;
  }
  
  public Object writeCopy(String value) {
    return new StringBuffer(value);
  }

  public boolean isReferenceWritable() {
    return true;
  }
  
  public void writeReference(Object target, String value) {
    if (target instanceof StringBuffer) {
      StringBuffer sb = (StringBuffer)target;
      // Clearing and then appending keeps the same object, so every holder of the reference sees
      // the new text; other targets are left untouched.
      sb.delete(0, sb.length());
      sb.append(value);
    }
  }

}
