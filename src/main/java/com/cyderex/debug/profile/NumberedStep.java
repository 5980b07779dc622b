/*
 * Holds a fixed integer position and orders NumberedStep objects by it. Such steps carry no
 * protocol code, so DebugProfiles skips them.
 */
package com.cyderex.debug.profile;

/**
 * Basic implementation of INumberedStep.
 */
public class NumberedStep implements INumberedStep {

	private final int position;
	
	
	/**
	 * Creates a numbered step object.
	 */
	public NumberedStep(int position) 
	{
		this.position = position;
	}



	public int position() {
		return this.position;
	}


	public String getDescription() {
		// Example: position 3 gives "Position 3".
		return new StringBuffer("Position ").append(this.position).toString();
	}
	
	
	public int compareTo(Object o)
	{
		// Compared with any object that is not a NumberedStep, this reports equality.
		if ( !(o instanceof NumberedStep) )
		{
			return 0;
		}
		else
		{
			// Example: position 3 against position 5 gives -2, so the lower position sorts first.
			return (this.position - ((NumberedStep) o).position);
		}
	}
	
}
