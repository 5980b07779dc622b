/*
 * Stand-in for the maker's own commons class of this name, which no registry serves. Written from
 * its callers (AbstractVariable, ThreadTracker): a plain ThreadLocal that carries a name.
 */
package com.cyderex.commons.lang;

/**
 * A ThreadLocal with a name, given at construction and shown by toString.
 */
public class SafeThreadLocal extends ThreadLocal {

    private final String name;

    public SafeThreadLocal(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }

}
