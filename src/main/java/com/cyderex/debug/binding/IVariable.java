/*
 * A variable in the tree. It belongs to a binding, has a local id and a full id, can be set from
 * text, and opens or closes a child binding of contents. It reports its own change and its
 * contents' changes separately.
 */
package com.cyderex.debug.binding;

import com.cyderex.debug.IModelBoundElement;

public interface IVariable extends IVariableInfo, IModelBoundElement {

	static final String ID_SEPARATOR = "."; //$NON-NLS-1$

	public IBinding getBinding();

	public String getId();

	public String getLocalId();

	public String getLabel();

	public IVariableInfo getInfo();

	public void setValue(String value);

	public boolean isOpen();

	public void openContents();

	public void closeContents();

	public void closeContents(boolean forRemoval);

	public IBinding getContents();

	public void processContents(ContentsProcessor processor);

	  public IChangeType collectChange();
	  public IChangeSet collectContentsChanges();
  
	/**
	 * Callback that processContents hands the contents binding to.
	 */
	static interface ContentsProcessor {
		void process(IBinding contents);
	}
}
