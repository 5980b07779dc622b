/*
 * Keeps the variables visible from one frame: shared scopes obtained from a ScopeProvider and
 * keyed by scope id, plus a local scope built lazily over a map of LocalRef holders. Qualified
 * variable ids are split by Scope.extractScopeId and routed to the local scope or to a shared
 * scope. The frame registers as an observer on each shared scope, so collectChanges can ask each
 * one for the changes recorded for this frame.
 */
package com.cyderex.debug.thread;

import com.cyderex.debug.binding.Changes;
import com.cyderex.debug.binding.IBinding;
import com.cyderex.debug.binding.IChangeSet;
import com.cyderex.debug.binding.IVariable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class FrameContext
{
    private static final Log LOG = LogFactory.getLog(FrameContext.class);
    /**
     * Must equal ScopeProvider.LOCAL_SCOPE_ID, the id the local Scope is created with, or local
     * variable ids would never reach the local scope.
     */
    private static final String LOCAL_SCOPE_ID = "local";

    private final ScopeProvider scopeProvider;
    /**
     * Maps scope id to Scope; HashMap iteration order decides the order of shared scopes in
     * getVariables, collectChanges and toString.
     */
    private final Map sharedScopes = new HashMap();
    /**
     * Maps local id to LocalRef; the same map instance backs the local scope, so entries added
     * later show up through it.
     */
    private Map locals;
    private Scope localScope;


    public FrameContext(ScopeProvider scopeProvider)
    {
        this.scopeProvider = scopeProvider;
    }


    /**
     * Needs a scope provider. A scope whose id is already present replaces the earlier one in this
     * frame, which stops observing the earlier one, and logs a warning.
     */
    public void addScope(Object contextRoot, Object hint)
    {
        if (this.scopeProvider == null)
            throw new IllegalStateException("Unable to access non-local scopes from this frame context");

        Scope scope = this.scopeProvider.getSharedScope(contextRoot, hint);
        Scope previous = (Scope) this.sharedScopes.put(scope.getId(), scope);
        if (previous != null)
            LOG.warn("Added scope of type " + scope.getClass() +
                " is hiding previous scope of type " + previous.getClass() +
                " bearing the same id '" + scope.getId() + "'");
        // When the provider returns the same cached instance, previous is the scope being added,
        // so the unregister is skipped and that scope is not detached.
        if (previous != null && previous != scope)
            previous.unregisterFrame(this);
        scope.registerFrame(this);
    }


    public void removeScope(Object id)
    {
        if (this.scopeProvider == null)
            throw new IllegalStateException("Unable to access non-local scopes from this frame context");

        Scope scope = (Scope) this.sharedScopes.remove(id);
        if (scope != null) scope.unregisterFrame(this);
    }


    private IBinding lookupBinding(String varId)
    {
        if (varId == null)
            return null;

        // A "local" prefix selects the local scope, which stays null until bindLocal has run once;
        // any other prefix that was not added through addScope gives null.
        String scopeId = Scope.extractScopeId(varId);
        Scope scope;
        if (LOCAL_SCOPE_ID.equals(scopeId))
            scope = this.localScope;
        else
            scope = (Scope) this.sharedScopes.get(scopeId);

        return scope != null ? scope.getBinding() : null;
    }


    public LocalRef bindLocal(String id, Object value)
    {
        return bindLocal(id, value, false);
    }


    public LocalRef bindLocal(String id, Object value, boolean editable)
    {
        // A null id throws with a null message, since the id itself is passed as the message.
        if (id == null)
            throw new NullPointerException(id);

        if (StringUtils.contains(id, "."))
            throw new IllegalArgumentException("Not a local id '" + id + "'");

        if (this.locals == null)
            this.locals = new HashMap();

        // Built once, on the first binding, and handed the locals map; later bindings only add to
        // that map. Without a provider, a plain one with the default value handlers builds it.
        if (this.localScope == null)
            this.localScope = (this.scopeProvider != null ? this.scopeProvider : new ScopeProvider(null))
                .getLocalScope(this.locals);

        LocalRef ref = new LocalRef(value, editable);
        // Rebinding an id replaces its LocalRef; refs returned earlier for that id are no longer
        // in the map.
        this.locals.put(id, ref);
        return ref;
    }


    /**
     * Returns an unmodifiable snapshot: the variables of each shared scope, then those of the
     * local scope; it is empty when nothing is bound.
     */
    public Collection getVariables()
    {
        List result = new ArrayList();
        if (!this.sharedScopes.isEmpty())
        {
            Iterator iter = this.sharedScopes.values().iterator();
            Scope scope;
            while (iter.hasNext())
            {
                scope = (Scope) iter.next();
                result.addAll(scope.getBinding().getVariables());
            }
        }
        if (this.localScope != null)
            result.addAll(this.localScope.getBinding().getVariables());
        return Collections.unmodifiableList(result);
    }


    /**
     * Returns null for a null id, for an id whose scope is unknown, or for a local id before any
     * local binding; autoOpen is passed to the binding unchanged.
     */
    public IVariable getVariable(String id, boolean autoOpen)
    {
        IBinding binding = lookupBinding(id);
        return binding != null ? binding.getVariable(id, autoOpen) : null;
    }


    /**
     * Shared scopes report the changes recorded for this frame as an observer; the local scope has
     * no registered frames, so its binding's own collectChanges is used.
     */
    public IChangeSet collectChanges()
    {
        IChangeSet changes = Changes.newChangeSet();
        if (!this.sharedScopes.isEmpty())
        {
            Iterator iter = this.sharedScopes.values().iterator();
            Scope scope;
            while (iter.hasNext())
            {
                scope = (Scope) iter.next();
                changes.mergeWith(scope.collectChanges(this));
            }
        }
        if (this.localScope != null)
            changes.mergeWith(this.localScope.getBinding().collectChanges());
        return changes;
    }


    /**
     * With two shared scopes and a local scope the output is a row of 80 '=', a scope, 80 '-', a
     * scope, 80 '-', the local scope, then 80 '='; with no scopes only the two '=' rows remain.
     */
    public String toString()
    {
        StringBuffer s = new StringBuffer();
        s.append(StringUtils.repeat("=", 80)).append(SystemUtils.LINE_SEPARATOR);
        boolean foundOne = false;
        if (!this.sharedScopes.isEmpty())
        {
            Iterator iter = this.sharedScopes.values().iterator();
            Scope scope;
            while (iter.hasNext())
            {
                scope = (Scope) iter.next();
                if (foundOne)
                    s.append(StringUtils.repeat("-", 80)).append(SystemUtils.LINE_SEPARATOR);
                else
                    foundOne = true;
                s.append(scope.toString()).append(SystemUtils.LINE_SEPARATOR);
            }
        }
        if (this.localScope != null)
        {
            if (foundOne)
                s.append(StringUtils.repeat("-", 80)).append(SystemUtils.LINE_SEPARATOR);
            s.append(this.localScope.toString()).append(SystemUtils.LINE_SEPARATOR);
        }
        s.append(StringUtils.repeat("=", 80));
        return s.toString();
    }
}
