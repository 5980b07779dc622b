/*
 * Shows any Map as a size summary and expands it into a MapBinding. Copy and reference writes are
 * refused. A non-Map target falls back to the default identity text.
 */
package com.cyderex.debug.binding;

import java.util.Map;

public class MapValueHandler extends DefaultValueHandler {

	public String readValue(Object target) {
		if (target instanceof Map) {
			Map map = (Map) target;
			int size = map.size();
			// The prefix ends in a space and the count part starts with one, so a map of two gives
			// "Map  (2 elements)" and a map of one gives "Map  (1 element)".
			StringBuffer s = new StringBuffer("Map "); //$NON-NLS-1$
			s.append(" ("); //$NON-NLS-1$
			s.append(Integer.toString(size));
			s.append(size == 1 ? " element)" : " elements)"); //$NON-NLS-1$ //$NON-NLS-2$
			return s.toString();
		}
		return super.readValue(target);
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
		return true;
	}

	public IBinding readStructure(Object target) {
		return new MapBinding((Map) target);
	}

}
