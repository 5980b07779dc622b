/*
 * Immutable holder for a variable's type, value text, extended text and editable and structured
 * flags, all set once in the constructor.
 */
package com.cyderex.debug.binding;

final class DefaultVariableInfo implements IVariableInfo {

	private final Object type;
	private final String value;
	private final String extendedValue;
	private final boolean editable;
	private final boolean structured;

	/**
	 * No argument is checked, so null type, value or extended value are stored and returned as
	 * null.
	 */
	public DefaultVariableInfo(Object type, String value, String extendedValue,
			boolean editable, boolean structured) {
		this.type = type;
		this.value = value;
		this.extendedValue = extendedValue;
		this.editable = editable;
		this.structured = structured;
	}

	public Object getType() {
		return this.type;
	}

	public String getValue() {
		return this.value;
	}

	public String getExtendedValue() {
		return this.extendedValue;
	}

	public boolean isEditable() {
		return this.editable;
	}

	public boolean isStructured() {
		return this.structured;
	}

}
