/*
 * Shows a commons-collections KeyValue as "key=value", writing "null" for a null part, and expands
 * it into two fixed variables, Key and Value.
 */
package com.cyderex.debug.binding;

import org.apache.commons.collections.KeyValue;
import org.apache.commons.lang.ObjectUtils;

public class KeyValueValueHandler extends DefaultValueHandler {

	public String readValue(Object target) {
		// A non-KeyValue target throws ClassCastException. A null target falls through to the
		// default and gives "null".
		KeyValue kv = (KeyValue) target;
		if (kv != null) {
			return new StringBuffer()
				.append(ObjectUtils.toString(kv.getKey(), NULL_VALUE))
				.append("=")
				.append(ObjectUtils.toString(kv.getValue(), NULL_VALUE))
				.toString();
		} else {
			return super.readValue(target);
		}
	}

	public boolean isStructured() {
		return true;
	}
	public IBinding readStructure(Object target) {
		// A null target fails at getKey.
		KeyValue kv = (KeyValue) target;
		FixedBinding b = new FixedBinding(); 
		b.bindFixed("key", "Key", kv.getKey());
		b.bindFixed("value", "Value", kv.getValue());
		return b;
	}

}
