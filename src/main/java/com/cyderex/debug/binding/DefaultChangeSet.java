/*
 * A mutable change set keyed by local id. Each entry holds one merged elementary change and an
 * optional nested change set. New changes merge into an existing entry through
 * IChangeType.mergeWith or the nested set's mergeWith. removeIfStale then drops an entry left with
 * neither, so changes that cancel leave no trace. toString prints the tree one indent step deeper
 * per nesting level.
 */
package com.cyderex.debug.binding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;

class DefaultChangeSet implements IChangeSet {

  private static final String INDENT_STRING = "    "; //$NON-NLS-1$
  
  /**
   * Maps local id to Entry. An entry stays only while it holds an elementary change or a non-empty
   * nested set.
   */
  private Map changes = new HashMap();
  
  public boolean isEmpty() {
    return this.changes.isEmpty();
  }

  public Collection getChanges() {
    return Collections.unmodifiableCollection(this.changes.values());
  }
  
  /**
   * Matches by reference. Passing null selects entries that have only nested changes. The result
   * is a snapshot, not a live view.
   */
  public Collection getChanges( IChangeType elementaryChange ) {
    List result = new ArrayList(this.changes.size());
    for (Iterator iter = this.changes.values().iterator(); iter.hasNext();) {
      Entry entry = (Entry) iter.next();
      if (entry.elementaryChange == elementaryChange ) {
        result.add(entry);
      }
    }
    return Collections.unmodifiableList(result);
  }
  
  /**
   * The elementary part is applied first, then the nested part. Each step may create the entry and
   * may remove it again.
   */
  public void addChange(IChangeSet.Change change) {
    if (change == null)
      return;
    String localId = change.getLocalId();
    addElementaryChange(localId, change.getElementaryChange());
    addNestedChanges(localId, change.getNestedChanges());
  }
  
  public void addElementaryChange(String localId, IChangeType change) {
    if (change == null)
      return;
    Entry entry = getEntry(localId);
    // Example: the entry holds APPEARED and REMOVED arrives, so mergeWith returns null. With no
    // nested changes, removeIfStale then deletes the entry.
    if (entry.elementaryChange == null)
      entry.elementaryChange = change;
    else
      entry.elementaryChange = entry.elementaryChange.mergeWith(change);
    removeIfStale(entry);
  }

  public void addNestedChanges(String localId, IChangeSet changeSet) {
    if (changeSet == null || changeSet.isEmpty())
      return;
    Entry entry = getEntry(localId);
    // The first nested set is kept by reference, and later sets are merged into it, so that set
    // must support mergeWith.
    if (entry.nestedChanges == null)
      entry.nestedChanges = changeSet;
    else {
      entry.nestedChanges.mergeWith(changeSet);
      // A nested merge can cancel everything. It then falls back to null so that removeIfStale can
      // drop the entry.
      if (entry.nestedChanges.isEmpty())
        entry.nestedChanges = null;
    }
    removeIfStale(entry);
  }

  /**
   * Replays each change of cs through addChange, so every id is merged under the same rules as a
   * single add.
   */
  public void mergeWith( IChangeSet cs ) {
    if ((cs == null) || cs.isEmpty())
      return;
    for (Iterator iter = cs.getChanges().iterator(); iter.hasNext();) {
      IChangeSet.Change change = (IChangeSet.Change) iter.next();
      addChange(change);
    }
  }

  private Entry getEntry(String localId) {
    Entry e = (Entry) this.changes.get(localId);
    if (e == null)
      this.changes.put(localId, e = new Entry(localId));
    return e;
  }

  private void removeIfStale( Entry entry ) {
    if (entry.elementaryChange == null)
      if (entry.nestedChanges == null || entry.nestedChanges.isEmpty())
        this.changes.remove(entry.localId);
  }
  
  /**
   * equals ignores localId because the map key already carries it. Only the elementary and nested
   * parts are compared.
   */
  private static class Entry implements IChangeSet.Change {
    private final String localId;
    private IChangeType elementaryChange;
    private IChangeSet nestedChanges;
    Entry( String localId) {
      this.localId = localId;
    }
    public String getLocalId() {
      return this.localId;
    }
    public IChangeType getElementaryChange() {
			return this.elementaryChange;
		}
    public IChangeSet getNestedChanges() {
			// Never returns null. A missing nested set is reported as EMPTY_CHANGE_SET.
			return (this.nestedChanges != null) ? this.nestedChanges : Changes.EMPTY_CHANGE_SET;
		}
    public boolean equals( Object o ) {
      if (!(o instanceof Entry))
        return false;
      if (this == o)
        return true;
      Entry that = (Entry) o;
      if (ObjectUtils.equals(this.elementaryChange,that.elementaryChange)
          && ObjectUtils.equals(this.nestedChanges,that.nestedChanges))
        return true;
      else
        return false;
    }
    public int hashCode() {
      return ObjectUtils.hashCode(this.elementaryChange) 
        ^ ObjectUtils.hashCode(this.nestedChanges);
    }
  }
  
  public String toString() {
    StringBuffer s = new StringBuffer();
    toString(this, s, 0);
    return s.toString();
  }
  
  /**
   * Each change prints as "STATE id", or "[unchanged] id" when there is no elementary change.
   * Nested changes follow on the next lines, indented one level deeper. Entries report
   * EMPTY_CHANGE_SET rather than null, so an ADDED x with no nested changes prints "ADDED x"
   * followed by an indented "[no changes]".
   */
  private static void toString( IChangeSet cs, StringBuffer s, int depth ) {
    String indent = StringUtils.repeat(INDENT_STRING,depth);
    boolean first = true;
    if (!cs.isEmpty()) {
      for (Iterator iter = cs.getChanges().iterator(); iter.hasNext();) {
        IChangeSet.Change change = (IChangeSet.Change) iter.next();
        String localId = change.getLocalId();
        if (first)
          first = false;
        else
          s.append(SystemUtils.LINE_SEPARATOR);
        s.append(indent);
        if (change.getElementaryChange() != null)
          s.append(change.getElementaryChange().toString());
        else
          s.append("[unchanged]"); //$NON-NLS-1$
        s.append(' ');
        s.append(localId);
        if (change.getNestedChanges() != null) {
          s.append(SystemUtils.LINE_SEPARATOR);
          toString(change.getNestedChanges(), s, depth + 1);
        }
      }
    }
    else {
      s.append(indent);
      s.append("[no changes]"); //$NON-NLS-1$
    }
  }

  /**
   * Another DefaultChangeSet is compared by its map. Any other IChangeSet is compared through
   * getChanges, keyed by local id, as the collection views have no equals of their own.
   */
  public boolean equals( Object o ) {
    if (this == o)
      return true;
    if (o instanceof DefaultChangeSet) {
      DefaultChangeSet that = (DefaultChangeSet) o;
      return ObjectUtils.equals(this.changes,that.changes);
    }
    else if (o instanceof IChangeSet) {
      IChangeSet that = (IChangeSet) o;
      Map thatChanges = new HashMap();
      for (Iterator iter = that.getChanges().iterator(); iter.hasNext();) {
        IChangeSet.Change change = (IChangeSet.Change) iter.next();
        thatChanges.put(change.getLocalId(), change);
      }
      // AbstractMap compares values with Entry.equals, which accepts only Entry, so the other
      // set's changes must be Entry objects to match.
      return ObjectUtils.equals(this.changes,thatChanges);
    }
    else
      return false;
  }

  public int hashCode() {
    // Agrees with equals between DefaultChangeSets, and an empty set hashes to 0, as
    // EMPTY_CHANGE_SET does.
    return ObjectUtils.hashCode(this.changes);
  }
}
