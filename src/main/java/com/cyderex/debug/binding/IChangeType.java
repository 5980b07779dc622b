/*
 * A change state that folds in a later state and returns the combined state.
 */
package com.cyderex.debug.binding;

public interface IChangeType {
  IChangeType mergeWith(IChangeType newState);
}
