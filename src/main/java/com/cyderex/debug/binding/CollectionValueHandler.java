/*
 * Shows any Collection as a short kind-and-size summary, for example "List (3 elements)" for an
 * ArrayList of three or "Set (1 element)" for a one-item HashSet. Anything else falls back to
 * DefaultValueHandler. Writes and structure are refused here, and ListValueHandler overrides the
 * structure methods.
 */
package com.cyderex.debug.binding;

import com.cyderex.debug.profile.GenericVariableType;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public class CollectionValueHandler extends DefaultValueHandler {

	/**
	 * Returns COLLECTION for any target, even null or a non-collection.
	 */
	public Object identifyType(Object target) {
		return GenericVariableType.COLLECTION;
	}

	public String readValue(Object target) {
		if (target instanceof Collection) {
			Collection coll = (Collection) target;
			int size = coll.size();
			StringBuffer s = new StringBuffer(getCollectionTypeName(coll.getClass()));
			s.append(" ("); //$NON-NLS-1$
			s.append(Integer.toString(size));
			s.append(size == 1 ? " element)" : " elements)"); //$NON-NLS-1$ //$NON-NLS-2$
			return s.toString();
		}
		return super.readValue(target);
	}
	
	/**
	 * List is tested before Set, so a class that implements both is shown as "List". Other kinds,
	 * such as a queue, show as "Collection".
	 */
	private String getCollectionTypeName(Class clazz) {
		if (List.class.isAssignableFrom(clazz)) {
			return "List"; //$NON-NLS-1$
		}
		if (Set.class.isAssignableFrom(clazz)) {
			return "Set"; //$NON-NLS-1$
		}
		return "Collection"; //$NON-NLS-1$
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
