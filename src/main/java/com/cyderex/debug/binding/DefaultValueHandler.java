/*
 * Fallback handler. It shows null as "null" and any other object by class name and identity hash,
 * and it reports no type. The write and structure methods throw, so callers check isCopyWritable,
 * isReferenceWritable or isStructured first.
 */
package com.cyderex.debug.binding;

import org.apache.commons.lang.ObjectUtils;

public class DefaultValueHandler implements IValueHandler {

	static final String NULL_VALUE = "null";
	
	public Object identifyType(Object target) {
		return null;
	}

	public String readValue(Object target) {
		if (target == null) {
			return NULL_VALUE;
		} else {
			// identityToString does not call the target's own toString.
			return ObjectUtils.identityToString(target);
		}
	}

	public String readExtendedValue(Object target) {
		// ObjectUtils.toString gives "" for null, unlike readValue's "null".
		return ObjectUtils.toString(target);
	}

	public boolean isCopyWritable() {
		return false;
	}

	public Object writeCopy(String value) {
		throw new UnsupportedOperationException();
	}

  public boolean isReferenceWritable() {
    return false;
  }

  public void writeReference(Object target, String value) {
	  throw new UnsupportedOperationException();
  }

	public boolean isStructured() {
		return false;
	}

	public IBinding readStructure(Object target) {
		throw new UnsupportedOperationException();
	}

}
