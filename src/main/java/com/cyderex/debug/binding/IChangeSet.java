/*
 * Declares a set of changes keyed by local id. Each change pairs an elementary IChangeType with
 * nested changes. Changes are added whole, in parts, or merged in from another set.
 */
package com.cyderex.debug.binding;

import java.util.Collection;

public interface IChangeSet {

  boolean isEmpty();
  Collection getChanges();
  Collection getChanges(IChangeType elementaryChange);
  void addChange(Change change);
  void addElementaryChange(String localId, IChangeType change);
  void addNestedChanges(String localId, IChangeSet changeSet);
  void mergeWith(IChangeSet cs);
  
  interface Change {
    String getLocalId();
    IChangeType getElementaryChange();
    IChangeSet getNestedChanges();
  }
}
