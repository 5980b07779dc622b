/*
 * Wraps a binding under a scope id and makes it observable, so several frames can register on one
 * scope and each collect its own changes. The static helpers delegate qualified-id handling to
 * ScopedBinding.
 */
package com.cyderex.debug.thread;

import com.cyderex.debug.binding.IBinding;
import com.cyderex.debug.binding.IChangeSet;
import com.cyderex.debug.binding.ObservableBinding;
import com.cyderex.debug.binding.ScopedBinding;

import org.apache.commons.lang.SystemUtils;

public final class Scope
{
    private final String id;
    private final ObservableBinding binding;


    public Scope(String id, IBinding binding)
    {
        // Reassigns the parameter to the scoped wrapper; the changes collected from it here are
        // discarded before the observable wrapper exists.
        binding = new ScopedBinding(this.id = id, binding);
        binding.collectChanges();
        this.binding = new ObservableBinding(binding);
    }


    String getId()
    {
        return this.id;
    }


    IBinding getBinding()
    {
        return this.binding;
    }


    void registerFrame(FrameContext frame)
    {
        // Registration, unregistration and per-frame collection all lock the observable binding,
        // so these calls run one at a time for each scope.
        synchronized (this.binding)
        {
            this.binding.registerObserver(frame);
        }
    }


    void unregisterFrame(FrameContext frame)
    {
        synchronized (this.binding)
        {
            this.binding.unregisterObserver(frame);
        }
    }


    IChangeSet collectChanges(FrameContext frame)
    {
        synchronized (this.binding)
        {
            return this.binding.collectChanges(frame);
        }
    }


    public String toString()
    {
        return new StringBuilder()
            .append("Scope ").append(this.id).append(SystemUtils.LINE_SEPARATOR)
            .append(this.binding.toString())
            .toString();
    }


    static String extractScopeId(String qualifiedVar)
    {
        return ScopedBinding.extractScope(qualifiedVar);
    }


    static String attachScopeId(String id, String var)
    {
        return ScopedBinding.attachScope(id, var);
    }
}
