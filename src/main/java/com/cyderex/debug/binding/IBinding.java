/*
 * Declares one level of the variable tree: an owner variable, a depth and a base id, and lookup by
 * full id or by local id, with one form taking an autoOpen flag. It also holds shared value
 * handlers, a close step and change collection returned as an IChangeSet.
 */
package com.cyderex.debug.binding;

import java.util.Collection;

public interface IBinding {

	public void setOwner(IVariable owner);
	public IVariable getOwner();
	public int getDepth();
	public String getBaseId();

	public Collection getVariables();
	public IVariable getVariable(String id);
	public IVariable getVariable(String id, boolean autoOpen);

	public IVariable getLocalVariable(String localId);
	public void setValueHandlers(ValueHandlersBean handlers);
	public ValueHandlersBean getValueHandlers();

	public void markClosed(boolean forRemoval);
	public IChangeSet collectChanges();

	public void setCollectVariableChanges(boolean collect);
	
	public String toString();
	public String toString(boolean openOnly);
}
