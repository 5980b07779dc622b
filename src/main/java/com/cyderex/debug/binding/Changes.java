/*
 * Holds the five shared change states and their merge rules, two read-only IChangeSet forms, and
 * the factory for the mutable default set. Each state's mergeWith takes the change that came later
 * and returns the state that sums up both, or null when the two cancel. DefaultChangeSet relies on
 * that null to drop an entry. States are compared by reference, since each one is a single
 * anonymous instance.
 */
package com.cyderex.debug.binding;

import java.util.Collection;
import java.util.Collections;

public final class Changes {

  /**
   * Static members only, so no instance is ever made.
   */
  private Changes() {
  	super();
  }

  /*
   * change states
   */
  public static final IChangeType APPEARED = new ChangeTypeImpl("APPEARED") {
    // APPEARED then MODIFIED stays APPEARED. APPEARED then REMOVED or VANISHED returns null, so
    // the pair cancels. Any other later state, such as ADDED, keeps APPEARED.
    public IChangeType mergeWith(IChangeType newChange) {
      if (newChange == MODIFIED)
        return APPEARED;        
      if (newChange == REMOVED || newChange == VANISHED)
        return null;        
      return this;
    }
  };
  public static final IChangeType ADDED = new ChangeTypeImpl("ADDED") {
    // Same rules as APPEARED: a later MODIFIED is absorbed and a later REMOVED or VANISHED cancels
    // to null.
    public IChangeType mergeWith(IChangeType newChange) {
      if (newChange == MODIFIED)
        return ADDED;        
      if (newChange == REMOVED || newChange == VANISHED)
        return null;        
      return this;
    }
  };
  public static final IChangeType MODIFIED = new ChangeTypeImpl("MODIFIED") {
    public IChangeType mergeWith(IChangeType newChange) {
      // A later MODIFIED, REMOVED or VANISHED replaces MODIFIED. A later APPEARED or ADDED leaves
      // MODIFIED in place.
      if (newChange == MODIFIED || newChange == REMOVED || newChange == VANISHED)
        return newChange;        
      return this;
    }
  };
  public static final IChangeType REMOVED = new ChangeTypeImpl("REMOVED") {
    public IChangeType mergeWith(IChangeType newChange) {
      // REMOVED then APPEARED or ADDED becomes MODIFIED, because the id left and came back. Any
      // other later state keeps REMOVED.
      if (newChange == APPEARED || newChange == ADDED)
        return MODIFIED;        
      return this;
    }
  };
  public static final IChangeType VANISHED = new ChangeTypeImpl("VANISHED") {
    public IChangeType mergeWith(IChangeType newChange) {
      // Unlike REMOVED, a later APPEARED cancels VANISHED to null, while a later ADDED still gives
      // MODIFIED.
      if (newChange == APPEARED)
        return null;        
      if (newChange == ADDED)
        return MODIFIED;        
      return this;
    }
  };
  
  /**
   * Carries only the printable name. equals is not overridden, so states match by identity.
   */
  private static abstract class ChangeTypeImpl implements IChangeType {
    
    public abstract IChangeType mergeWith(IChangeType change);
    
    private final String name;
    private ChangeTypeImpl( String name ) {
      this.name = name;
    }
    
    public String toString() {
      return name;
    }
  }
    
  
  public static final IChangeSet EMPTY_CHANGE_SET = new EmptyChangeSet();
  
  private static final class EmptyChangeSet implements IChangeSet {
    
    public boolean isEmpty() {
      return true;
    }
    
    public Collection getChanges() {
      return Collections.EMPTY_LIST;
    }
    
    public Collection getChanges( IChangeType elementaryChange ) {
      return Collections.EMPTY_LIST;
    }
    
    public void addChange(IChangeSet.Change change) {
      throw new UnsupportedOperationException("Change set is read-only");
    }
    
    public void addElementaryChange(String localId, IChangeType change) {
      throw new UnsupportedOperationException("Change set is read-only");
    }
    
    public void addNestedChanges(String localId, IChangeSet changeSet) {
      throw new UnsupportedOperationException("Change set is read-only");
    }

    public void mergeWith( IChangeSet cs ) {
      throw new UnsupportedOperationException("Change set is read-only");
    }
    
    public String toString() {
      return "[empty change set]"; //$NON-NLS-1$
    }
    
    /**
     * Equal to any IChangeSet that reports empty, including an empty DefaultChangeSet. Its hash of
     * 0 matches that set's hash of an empty map.
     */
    public boolean equals( Object o ) {
      if (o == this )
        return true;
      if (!(o instanceof IChangeSet))
        return false;
      return ((IChangeSet) o).isEmpty();
    }
    
    public int hashCode() {
      return 0;
    }
  }
  
  /**
   * Wraps cs by reference, so later changes to cs show through the read-only view.
   */
  public static IChangeSet unmodifiableChangeSet( IChangeSet cs ) {
    return new UnmodifiableChangeSet(cs);
  }
  
  private static final class UnmodifiableChangeSet implements IChangeSet {
    private final IChangeSet cs;
    UnmodifiableChangeSet( IChangeSet cs ) {
      // Rejects null here rather than failing on first use.
      if (cs == null)
        throw new NullPointerException();
      this.cs = cs;
    }
    
    public boolean isEmpty() {
      return cs.isEmpty();
    }

    public Collection getChanges() {
      return Collections.unmodifiableCollection(cs.getChanges());
    }
    
    public Collection getChanges( IChangeType elementaryChange ) {
      return Collections.unmodifiableCollection(cs.getChanges(elementaryChange));
    }
    
    public void addChange(IChangeSet.Change change) {
      throw new UnsupportedOperationException("Change set is read-only");
    }
    
    public void addElementaryChange(String localId, IChangeType change) {
      throw new UnsupportedOperationException("Change set is read-only");
    }
    
    public void addNestedChanges(String localId, IChangeSet changeSet) {
      throw new UnsupportedOperationException("Change set is read-only");
    }
    
    public void mergeWith( IChangeSet cs ) {
      throw new UnsupportedOperationException("Change set is read-only");
    }

    public String toString() {
      return cs.toString();
    }
    
    /**
     * Equality and hash come from the wrapped set, so the view compares the same way its source
     * does.
     */
    public boolean equals( Object o ) {
      if (o == this)
        return true;
      return cs.equals(o);
    }
    
    public int hashCode() {
      return cs.hashCode();
    }
  }
  
  /**
   * Gives callers outside the package a mutable set, since DefaultChangeSet is package-private.
   */
  public static IChangeSet newChangeSet() {
    return new DefaultChangeSet();
  }
  
}
