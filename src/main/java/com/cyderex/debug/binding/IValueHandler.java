/*
 * Strategy for one kind of object: its type, short and extended text, writing by copy or by
 * reference, and expansion into an IBinding.
 */
package com.cyderex.debug.binding;

public interface IValueHandler {

	public Object identifyType(Object target);

	public String readValue(Object target);

	public String readExtendedValue(Object target);

	public boolean isCopyWritable();

	public Object writeCopy(String value);

  public boolean isReferenceWritable();
  
  public void writeReference(Object target, String value);
	
	public boolean isStructured();

	public IBinding readStructure(Object target);

}
