/*
 * A CollectionValueHandler that also expands a List into a ListBinding of its items.
 */
package com.cyderex.debug.binding;

import java.util.List;

public class ListValueHandler extends CollectionValueHandler {

	public boolean isStructured() {
		return true;
	}

	public IBinding readStructure(Object target) {
		return new ListBinding((List) target);
	}

}
