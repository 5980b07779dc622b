/*
 * Wraps a top-level binding, forwards most calls to it, and keeps a separate pending change set
 * for each registered observer. collectChanges() pulls fresh changes from the wrapped binding and
 * merges them into every observer's pending set. collectChanges(observer) first performs that
 * pull, then returns the observer's pending set and clears it. Observers are weak keys, so an
 * observer that is otherwise unreachable drops out of the map together with its pending changes.
 */
package com.cyderex.debug.binding;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class ObservableBinding implements IBinding {
  
  private final IBinding binding;
  /**
   * Maps each observer to its pending IChangeSet, or to null when nothing has been collected for
   * it since its last read.
   */
  private final Map observedChanges = new WeakHashMap();
  
  public ObservableBinding(IBinding binding) {
    if (binding == null) throw new NullPointerException("binding");
    // Only a binding without an owner variable is accepted.
    if (binding.getOwner() != null) {
      throw new IllegalArgumentException("Binding is not top-level");
    }
    this.binding = binding;
  }
  
  public void registerObserver(final Object observer) {
    if (observer == null) throw new NullPointerException("observer");
    // A null value means registered with nothing pending; registering an observer again discards
    // whatever it had pending.
    observedChanges.put(observer, null);
  }
  
  public void unregisterObserver(Object observer) {
    observedChanges.remove(observer);
  }
  
  public IChangeSet collectChanges() {
    IChangeSet newChanges = binding.collectChanges();
    
    // When nothing changed, no observer entry is touched, so entries that are null stay null.
    if (!newChanges.isEmpty()) {
      Iterator iter = observedChanges.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry e = (Map.Entry)iter.next();
        IChangeSet changes = (IChangeSet)e.getValue();
        if (changes == null) {
          // The set is created on the first non-empty collection. For example, changes {a} then
          // {b} leave the observer holding a set merged from both until it reads them.
          e.setValue(changes = Changes.newChangeSet());
        }
        changes.mergeWith(newChanges);
      }
    } 

    return newChanges;
  }

  public IChangeSet collectChanges(Object observer) {
    // A null or unregistered observer gets the empty set without the wrapped binding being polled
    // at all.
    if (observer != null && observedChanges.containsKey(observer)) {
      // Force the update of all the change registries of all the observers
      collectChanges();
      // Get the change set for the specified observer
      IChangeSet reqChanges = (IChangeSet) observedChanges.get(observer);
      // If at least one change is available
      if (reqChanges != null) {
        // Reset the change set for this observer 
        observedChanges.put(observer, null);
      } else {
        // A null entry means no changes arrived since this observer's last read.
        reqChanges = Changes.EMPTY_CHANGE_SET;
      }
      return reqChanges;
    }
    return Changes.EMPTY_CHANGE_SET;
  }
  
  /**
   * The flag is neither stored nor forwarded, so the wrapped binding keeps its own setting.
   */
  public void setCollectVariableChanges(boolean collectVariableChanges) {
    // The collecting of variable changes can't be avoided
  }

  public void setOwner(IVariable owner) {
    binding.setOwner(owner);
  }

  public IVariable getOwner() {
    return binding.getOwner();
  }

  public int getDepth() {
    return binding.getDepth();
  }

  public String getBaseId() {
    return binding.getBaseId();
  }

  public Collection getVariables() {
    return binding.getVariables();
  }

  public IVariable getVariable(String id) {
    return binding.getVariable(id);
  }

  public IVariable getVariable(String id, boolean autoOpen){
    return binding.getVariable(id, autoOpen);
  }
  
  public IVariable getLocalVariable(String localId) {
    return binding.getLocalVariable(localId);
  }

  public void setValueHandlers(ValueHandlersBean valueHandlers) {
    binding.setValueHandlers(valueHandlers);
  }

  public ValueHandlersBean getValueHandlers() {
    return binding.getValueHandlers();
  }

  public void markClosed(boolean forRemoval) {
    binding.markClosed(forRemoval);
  }
  
  public String toString() {
    return binding.toString();
  }
  
  public String toString(boolean openOnly) {
    return binding.toString(openOnly);
  }
  
}
