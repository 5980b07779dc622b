package com.cyderex.debug;

/**
 * Interface providing access to the model element which corresponds to a specific run-time
 * element (run-time element can be a IVariable, an IDebugEvent, and IProcess).
 */
public interface IModelBoundElement {

    /**
     * Retrieves a ModelURI to the mode element which corresponds to this run-time
     * element.
     *
     * @return a ModelURI to the mode element which corresponds to this run-time
     * element, <code>null</code> if this run-time element isn't bound to a model element
     * (synthetic elements).
     */
    public ModelURI getBoundModel();

}
