/*
 * Supplies scopes to frames. Shared scopes are cached per context root and hint and are made by
 * newSharedScope, which subclasses override; a fresh local scope is built for each locals map.
 * Scopes created through getSharedScope and getLocalScope get this provider's value handlers.
 */
package com.cyderex.debug.thread;

import com.cyderex.debug.binding.MapBinding;
import com.cyderex.debug.binding.ValueHandlersBean;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class ScopeProvider
{
    static final String LOCAL_SCOPE_ID = "local";

    private final ValueHandlersBean valueHandlers;
    /**
     * Maps each context root to a map from hint to a WeakReference of Scope. Both maps hold their
     * keys weakly and the scope is weakly held, so a cached scope lives only while something else,
     * such as a frame, references it.
     */
    private final Map scopes = new WeakHashMap();


    public ScopeProvider(ValueHandlersBean valueHandlers)
    {
        this.valueHandlers = valueHandlers;
    }


    final Scope getSharedScope(Object contextRoot, Object hint)
    {
        Map scopesByHint = (Map) this.scopes.get(contextRoot);
        if (scopesByHint == null)
            this.scopes.put(contextRoot, scopesByHint = new WeakHashMap());

        WeakReference scopeRef = (WeakReference) scopesByHint.get(hint);
        Scope scope = scopeRef != null ? (Scope) scopeRef.get() : null;
        if (scope == null)
        {
            scope = newSharedScope(contextRoot, hint);
            // The base newSharedScope always returns null, so a provider that does not override it
            // throws here.
            if (scope == null)
                throw new IllegalArgumentException("Unable to provide a shared scope for context " + contextRoot + " with hint " + hint);

            scope.getBinding().setValueHandlers(this.valueHandlers);
            scopesByHint.put(hint, new WeakReference(scope));
        }
        return scope;
    }


    protected Scope newSharedScope(Object contextRoot, Object hint)
    {
        return null;
    }


    /**
     * Not cached: each call builds a new Scope over the given map.
     */
    final Scope getLocalScope(Map locals)
    {
        if (locals == null)
            throw new NullPointerException("locals");

        LocalBinding localsBinding = new LocalBinding(locals);
        localsBinding.setUsePrettyLabels(true);
        Scope scope = new Scope(LOCAL_SCOPE_ID, localsBinding);
        scope.getBinding().setValueHandlers(this.valueHandlers);
        return scope;
    }


    /**
     * Map binding whose values are held in {@link LocalRef} wrappers.
     */
    private static final class LocalBinding extends MapBinding
    {
        public LocalBinding(Map map)
        {
            super(map);
        }


        protected Object readKeyedValue(String key)
        {
            Object ref = super.readKeyedValue(key);
            return ((LocalRef) ref).get();
        }


        protected boolean isWriteSupported(String key)
        {
            // Missing keys, or values that are not LocalRef, are reported as not writable.
            Object ref = super.readKeyedValue(key);
            return (ref instanceof LocalRef && ((LocalRef) ref).isEditable());
        }


        protected void writeKeyedValue(String key, Object value)
        {
            // Sets the value inside the existing LocalRef rather than replacing the map entry, so
            // the ref handed out by bindLocal sees the write.
            Object ref = super.readKeyedValue(key);
            ((LocalRef) ref).set(value);
        }
    }
}
