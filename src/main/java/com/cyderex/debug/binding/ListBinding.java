/*
 * Exposes a List's items as indexed variables. Reads use get and writes use set, and the list
 * itself serves as identity object.
 */
package com.cyderex.debug.binding;

import java.util.List;

public class ListBinding extends AbstractIndexedBinding {

	private List list;

	public ListBinding(List list) {
		// Rejects null at construction rather than on first read.
		if (list == null) {
			throw new NullPointerException("list");
		}
		this.list = list;
	}

	protected int getSize() {
		return list.size();
	}

	protected Object readIndexedValue(int index) {
		return list.get(index);
	}

	protected boolean isWriteSupported(int index) {
		return true;
	}

	protected void writeIndexedValue(int index, Object value) {
		list.set(index, value);
	}
	
	protected Object getIndexedIdentityObject() {
		return list;
	}

}
