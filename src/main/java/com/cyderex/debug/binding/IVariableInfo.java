/*
 * Read-only display facts of a variable: type, value text, extended text, editability and
 * structure.
 */
package com.cyderex.debug.binding;

public interface IVariableInfo {

	public Object getType();

	public String getValue();

	public String getExtendedValue();

	public boolean isEditable();

	public boolean isStructured();

}
