/*
 * Keeps an ordered, lazily built map from local id to variable and records each change to it in a
 * change set that collectChanges hands out and replaces. Every read goes through getVariablesMap:
 * getVariables, getVariable, getLocalVariable, collectChanges and toString. getVariablesMap builds
 * the map on first use, applies added and removed ids from the subclass hooks, asks each variable
 * for its own changes and carries out a pending close. markClosed only sets flags; the close
 * happens on the next read, after which the map stays empty.
 */
package com.cyderex.debug.binding;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;

/**
 * Default implementation for {@link IBinding}.
 */
public abstract class AbstractBinding implements IBinding {

    private static final String INDENT_STRING = "    ";

    /**
     * The owner is null when unset, in which case getBaseId returns null and the depth is 0.
     */
    private IVariable owner;
    private int depth;

    private ValueHandlersBean valueHandlers;

    /**
     * Null until the first read, then a LinkedHashMap so that variables keep the order in which
     * their ids arrived. Replaced by the shared empty map once closed.
     */
    private Map variables;

    /**
     * markedClosed and closingForRemoval only request a close; closed is set once getVariablesMap
     * has carried it out.
     */
    private boolean markedClosed;
    private boolean closingForRemoval;
    private boolean closed;

    /**
     * Accumulates changes across reads until collectChanges swaps it out. After the close has been
     * handed out, it stays the empty change set.
     */
    private IChangeSet changes = Changes.newChangeSet();

    /**
     * When false, only elementary add, remove and close entries are recorded, with no per-variable
     * change and no nested contents changes.
     */
    private boolean collectVariableChanges = true; // by default, auto-collects & detect variable
                                                   // changes

    protected AbstractBinding() {
        this.owner = null;
        this.depth = 0;
        this.valueHandlers = ValueHandlersBean.DEFAULT;
    }

    public final int getDepth() {
        return depth;
    }

    public final void setOwner(IVariable owner) {
        this.owner = owner;
        // The depth is taken from the owner's binding at this call and is not tracked afterwards;
        // no owner gives 0.
        this.depth = null != owner ? owner.getBinding().getDepth() : 0;
    }

    public final IVariable getOwner() {
        return owner;
    }

    public void setValueHandlers(ValueHandlersBean valueHandlers) {
        this.valueHandlers = valueHandlers;
    }

    public final ValueHandlersBean getValueHandlers() {
        // A null passed to setValueHandlers falls back to DEFAULT here.
        return null != valueHandlers ? valueHandlers : ValueHandlersBean.DEFAULT;
    }

    public final String getBaseId() {
        if (null != owner) {
            return owner.getId();
        } else {
            return null;
        }
    }

    public final synchronized Collection getVariables() {
        return Collections.unmodifiableCollection(getVariablesMap().values());
    }

    private synchronized Map getVariablesMap() {
        // Once closed, nothing further is recorded and no subclass hook is called.
        if (closed) {
            return Collections.EMPTY_MAP;
        }
        Set added;
        IChangeType addedChange;
        // On the close path, each current variable gets a REMOVED entry when closing for removal
        // and VANISHED otherwise, and its contents are closed with the same flag. With the map
        // then empty and no added ids, the later loops do nothing.
        if (markedClosed || closingForRemoval) {
            IChangeType closeChange = closingForRemoval ? Changes.REMOVED : Changes.VANISHED;
            added = Collections.EMPTY_SET;
            addedChange = null;
            if (null != variables) {
                for (Iterator iter = variables.entrySet().iterator(); iter.hasNext();) {
                    Map.Entry e = (Map.Entry) iter.next();
                    String localId = (String) e.getKey();
                    IVariable v = (IVariable) e.getValue();
                    changes.addElementaryChange(localId, closeChange);
                    v.closeContents(closingForRemoval);
                    if (collectVariableChanges) {
                        changes.addNestedChanges(localId, v.collectContentsChanges());
                    }
                }
            }
            variables = Collections.EMPTY_MAP;
            closed = true;
        } else {
            Set removed;
            // On the first read, the initial ids count as APPEARED rather than ADDED, and nothing
            // can be removed yet.
            if (null == variables) {
                variables = new LinkedHashMap();
                added = getInitialLocalIds();
                addedChange = Changes.APPEARED;
                removed = Collections.EMPTY_SET;
            } else {
                // Later reads ask the subclass for the ids added and removed since the last read.
                added = collectAddedLocalIds();
                addedChange = Changes.ADDED;
                removed = collectRemovedLocalIds();
            }
            if (!removed.isEmpty()) {
                for (Iterator iter = removed.iterator(); iter.hasNext();) {
                    String localId = (String) iter.next();
                    IVariable v = (IVariable) variables.remove(localId);
                    changes.addElementaryChange(localId, Changes.REMOVED);
                    // A removed variable is always closed for removal, whatever the binding's own
                    // close flag says.
                    v.closeContents(true);
                    if (collectVariableChanges) {
                        changes.addNestedChanges(localId, v.collectContentsChanges());
                    }
                }
            }
        }
        // collects changes (changed/updated)
        if (collectVariableChanges) {
            // Runs before new variables are put in, so a variable added in this pass reports only
            // its added entry and no change on top of it.
            for (Iterator iter = variables.entrySet().iterator(); iter.hasNext();) {
                Map.Entry e = (Map.Entry) iter.next();
                String localId = (String) e.getKey();
                IVariable v = (IVariable) e.getValue();
                changes.addElementaryChange(localId, v.collectChange());
                changes.addNestedChanges(localId, v.collectContentsChanges());
            }
        }
        // if needed, adds the newly variables
        if (!added.isEmpty()) {
            for (Iterator iter = added.iterator(); iter.hasNext();) {
                String localId = (String) iter.next();
                IVariable v = newLocalVariable(localId);
                // A null from newLocalVariable drops that id, and nothing is stored or recorded
                // for it.
                if (null != v) {
                    variables.put(localId, v);
                    changes.addElementaryChange(localId, addedChange);
                    if (collectVariableChanges) {
                        changes.addNestedChanges(localId, v.collectContentsChanges());
                    }
                }
            }
        }
        return variables;
    }

    public final IVariable getVariable(String id) {
        return getVariable(id, false);
    }

    public final IVariable getVariable(final String id, boolean autoOpen) {
        // Splits at the first dot only. For "a.b.c", this looks up "a" and passes "b.c" to the
        // contents of a, recursing one level per dot.
        final String[] parts = StringUtils.split(id, ".", 2);
        final Map vars = getVariablesMap();
        final IVariable v = (IVariable) vars.get(parts[0]);
        if (null != v) {
            if (parts.length == 1) {
                // full id found
                return v;
            } else if (v.isStructured()) {
                // autoOpen opens the contents before descending. Otherwise the lookup goes through
                // processContents, and the result stays null if the processor is not called.
                if (autoOpen) {
                    v.openContents();
                    return v.getContents().getVariable(parts[1], autoOpen);
                } else {
                    final IVariable[] vArr = new IVariable[1];
                    v.processContents(new IVariable.ContentsProcessor() {
                        public void process(IBinding contents) {
                            vArr[0] = contents.getVariable(parts[1]);
                        }
                    });
                    return vArr[0];
                }
            }
        }
        return null;
    }

    public final IVariable getLocalVariable(String localId) {
        Map vars = getVariablesMap();
        return (IVariable) vars.get(localId);
    }

    /**
     * Only sets flags; the close and its change entries happen on the next read.
     */
    public final synchronized void markClosed(boolean forRemoval) {
        markedClosed = true;
        closingForRemoval = forRemoval;
    }

    public final synchronized IChangeSet collectChanges() {
        // A close done by an earlier read still hands out its changes once.
        if (closed && changes == Changes.EMPTY_CHANGE_SET) {
            return Changes.EMPTY_CHANGE_SET;
        }
        // Forces a refresh so that the handed-out set includes the changes since the last read, a
        // pending close among them.
        getVariablesMap(); // collect changes
        IChangeSet changes = this.changes;
        // After a close, the set is replaced by the empty one, so the next call returns at once.
        // Example: markClosed(false) followed by collectChanges gives VANISHED entries for every
        // variable already in the map; a second call gives the empty set.
        this.changes = closed ? Changes.EMPTY_CHANGE_SET : Changes.newChangeSet();
        return changes;
    }

    /**
     * Retrieves the initial set of local IDs.
     * 
     * @return the initial set of local IDs (IDs of included variables).
     */
    protected abstract Set getInitialLocalIds();

    /**
     * Collects the set of (local) variables added after the last call of this method.
     * This method is called by {@link #collectChanges()} method to detect variables added after a
     * call.<br/>
     * The default implementation of this method returns an empty set (meaning that no variables
     * have been added after last collection).
     *
     * @return the set of added variables.
     */
    protected Set collectAddedLocalIds() {
        return Collections.EMPTY_SET;
    }

    /**
     * Collects the set of (local) variables removed after the last call of this method.
     * This method is called by {@link #collectChanges()} method to detect variables removed after a
     * call.<br/>
     * The default implementation of this method returns an empty set (meaning that no variables
     * have been removed after last collection).
     *
     * @return the set of removed variables.
     */
    protected Set collectRemovedLocalIds() {
        return Collections.EMPTY_SET;
    }

    /**
     * Affects later reads only; changes already in the set are kept.
     */
    public final void setCollectVariableChanges(boolean collectVariableChanges) {
        this.collectVariableChanges = collectVariableChanges;
    }

    /**
     * Creates a new local variable with the given (local) ID.
     *
     * @param localId the local ID of the variable to create
     * @return the newly created variable
     */
    protected abstract IVariable newLocalVariable(String localId);

    public String toString() {
        return toString(false);
    }

    /**
     * With openOnly, only open variables are expanded, and structured variables that are not open
     * show as {...}. Printing reads the variables, so it also records pending changes.
     */
    public String toString(boolean openOnly) {
        StringBuffer s = new StringBuffer();
        s.append('{');
        s.append(SystemUtils.LINE_SEPARATOR);
        toString(this, s, 0, openOnly);
        s.append(SystemUtils.LINE_SEPARATOR);
        s.append('}');
        return s.toString();
    }

    private static void toString(IBinding binding, final StringBuffer s, int depth,
        final boolean openOnly) {
        // Each nesting level adds one more four-space indent, and top-level variables are indented
        // once.
        final String indent = StringUtils.repeat(INDENT_STRING, depth + 1);
        Collection vars = binding.getVariables();
        boolean first = true;
        for (Iterator iter = vars.iterator(); iter.hasNext();) {
            IVariable v = (IVariable) iter.next();
            if (first) {
                first = false;
            } else {
                s.append(SystemUtils.LINE_SEPARATOR);
            }
            s.append(indent);
            s.append(v.toString());
            if (!openOnly || v.isOpen()) {
                final int depth_f = depth;
                v.processContents(new IVariable.ContentsProcessor() {
                    public void process(IBinding contents) {
                        s.append(SystemUtils.LINE_SEPARATOR);
                        s.append(indent);
                        s.append('{');
                        s.append(SystemUtils.LINE_SEPARATOR);
                        AbstractBinding.toString(contents, s, depth_f + 1, openOnly);
                        s.append(SystemUtils.LINE_SEPARATOR);
                        s.append(indent);
                        s.append('}');
                    }
                });
            } else if (v.isStructured()) {
                s.append("  {...}");
            }
        }
    }

    /**
     * Equality and hashCode use only the owner, so any two AbstractBindings without an owner are
     * equal.
     */
    public final boolean equals(Object obj) {
        if (!(obj instanceof AbstractBinding)) {
            return false;
        } else if (this == obj) {
            return true;
        } else {
            return ObjectUtils.equals(this.owner, ((AbstractBinding) obj).owner);
        }
    }

    public final int hashCode() {
        return ObjectUtils.hashCode(owner);
    }

}
