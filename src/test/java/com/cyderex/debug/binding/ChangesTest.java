/*
 * Tests change tracking over variable trees: successive collectChanges rounds on a MapBinding, the
 * rules for merging one change type with a later one, merging whole change sets, ids qualified by
 * ScopedBinding, and per-observer rounds in ObservableBinding. A binding's first round reports
 * each existing variable as APPEARED; later rounds report ADDED, REMOVED and MODIFIED against the
 * previous round. Nested element changes hang under their parent's entry once its contents are
 * opened. The helpers find a change by local id, so assertions don't depend on set order.
 */
package com.cyderex.debug.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * Changes in variable trees.
 */
public class ChangesTest {

    private final Map map = new HashMap();

    /**
     * The elementary change type for a local id, or null when the set has no entry for it.
     */
    private static IChangeType type(IChangeSet changes, String localId) {
        IChangeSet.Change change = change(changes, localId);
        return change != null ? change.getElementaryChange() : null;
    }

    /**
     * Linear scan of a snapshot array; first match wins, null when absent.
     */
    private static IChangeSet.Change change(IChangeSet changes, String localId) {
        Object[] all = changes.getChanges().toArray();
        for (int i = 0; i < all.length; i++) {
            if (((IChangeSet.Change) all[i]).getLocalId().equals(localId)) {
                return (IChangeSet.Change) all[i];
            }
        }
        return null;
    }

    @Test
    public void roundsReportAppearedThenAddedRemovedModified() {
        map.put("x", Integer.valueOf(1));
        map.put("gone", "soon");
        MapBinding binding = new MapBinding(map);
        // The first round reports every entry as APPEARED, not ADDED.
        IChangeSet first = binding.collectChanges();
        assertSame(Changes.APPEARED, type(first, "x"));
        assertSame(Changes.APPEARED, type(first, "gone"));
        // Nothing changed since the last round, so this one is empty.
        assertTrue(binding.collectChanges().isEmpty());
        map.put("x", Integer.valueOf(2));
        map.remove("gone");
        map.put("new", "here");
        IChangeSet later = binding.collectChanges();
        // Exactly one change per touched key; untouched keys give none.
        assertEquals(3, later.getChanges().size());
        assertSame(Changes.MODIFIED, type(later, "x"));
        assertSame(Changes.REMOVED, type(later, "gone"));
        assertSame(Changes.ADDED, type(later, "new"));
        // getChanges(type) keeps only entries of that elementary type.
        assertEquals(1, later.getChanges(Changes.ADDED).size());
    }

    @Test
    public void changeFromNullAndCloseDoneByAReadAreReported() {
        // A null value is tracked like any other, and going from null to a value counts as
        // MODIFIED.
        map.put("none", null);
        MapBinding binding = new MapBinding(map);
        binding.collectChanges();
        binding.collectChanges();
        map.put("none", "set");
        assertSame(Changes.MODIFIED, type(binding.collectChanges(), "none"));
        // After markClosed(true) and a following toString read, the next round reports the entry
        // REMOVED and the round after is empty.
        binding.markClosed(true);
        binding.toString();
        assertSame(Changes.REMOVED, type(binding.collectChanges(), "none"));
        assertTrue(binding.collectChanges().isEmpty());
    }

    @Test
    public void initialIdsStayWhole() {
        map.put("x", "kept");
        MapBinding binding = new MapBinding(map);
        // The initial id set must stay as it was after collectAddedLocalIds runs.
        Set initial = binding.getInitialLocalIds();
        binding.collectAddedLocalIds();
        assertEquals(Collections.singleton("x"), initial);
    }

    @Test
    public void openContentsReportNestedChanges() {
        map.put("list", new ArrayList());
        MapBinding binding = new MapBinding(map);
        // Opening contents makes the list's elements tracked, so later rounds carry nested changes
        // under the list's entry.
        binding.getVariable("list").openContents();
        binding.collectChanges();
        ((ArrayList) map.get("list")).add("a");
        IChangeSet.Change list = change(binding.collectChanges(), "list");
        assertSame(Changes.MODIFIED, list.getElementaryChange());
        assertSame(Changes.ADDED, type(list.getNestedChanges(), "[0]"));
        // Closing the contents makes the element drop out as VANISHED, the counterpart of
        // APPEARED, not as REMOVED.
        binding.getVariable("list").closeContents();
        assertSame(Changes.VANISHED, type(change(binding.collectChanges(), "list").getNestedChanges(), "[0]"));
    }

    @Test
    public void mergeRules() {
        // a.mergeWith(b) combines an earlier change a with a later b; null means they cancel. So
        // APPEARED then VANISHED and ADDED then REMOVED cancel, REMOVED then ADDED becomes
        // MODIFIED, and an earlier APPEARED or ADDED survives a later MODIFIED.
        assertSame(Changes.APPEARED, Changes.APPEARED.mergeWith(Changes.MODIFIED));
        assertNull(Changes.APPEARED.mergeWith(Changes.VANISHED));
        assertSame(Changes.ADDED, Changes.ADDED.mergeWith(Changes.MODIFIED));
        assertNull(Changes.ADDED.mergeWith(Changes.REMOVED));
        assertSame(Changes.REMOVED, Changes.MODIFIED.mergeWith(Changes.REMOVED));
        assertSame(Changes.MODIFIED, Changes.MODIFIED.mergeWith(Changes.ADDED));
        assertSame(Changes.MODIFIED, Changes.REMOVED.mergeWith(Changes.ADDED));
        assertSame(Changes.REMOVED, Changes.REMOVED.mergeWith(Changes.MODIFIED));
        assertNull(Changes.VANISHED.mergeWith(Changes.APPEARED));
        assertSame(Changes.MODIFIED, Changes.VANISHED.mergeWith(Changes.ADDED));
    }

    @Test
    public void changeSetsMergeAndDropCancelledEntries() {
        IChangeSet nested = Changes.newChangeSet();
        nested.addElementaryChange("[0]", Changes.ADDED);
        IChangeSet changes = Changes.newChangeSet();
        changes.addElementaryChange("a", Changes.ADDED);
        changes.addElementaryChange("b", Changes.MODIFIED);
        changes.addNestedChanges("b", nested);
        IChangeSet later = Changes.newChangeSet();
        later.addElementaryChange("a", Changes.REMOVED);
        later.addElementaryChange("b", Changes.REMOVED);
        // "a", added then removed, cancels and drops out; "b", modified then removed, becomes
        // REMOVED but keeps the nested changes from the earlier set.
        changes.mergeWith(later);
        assertNull(change(changes, "a"));
        assertSame(Changes.REMOVED, type(changes, "b"));
        assertSame(Changes.ADDED, type(change(changes, "b").getNestedChanges(), "[0]"));
        // A new empty set equals the shared EMPTY_CHANGE_SET.
        assertEquals(Changes.EMPTY_CHANGE_SET, Changes.newChangeSet());
        try {
            Changes.unmodifiableChangeSet(changes).addElementaryChange("c", Changes.ADDED);
            fail();
        } catch (UnsupportedOperationException expected) {
            // read-only view
        }
        try {
            Changes.EMPTY_CHANGE_SET.mergeWith(changes);
            fail();
        } catch (UnsupportedOperationException expected) {
            // the shared empty set is read-only
        }
    }

    @Test
    public void scopedBindingQualifiesIdsAndChanges() {
        map.put("x", Integer.valueOf(1));
        // ScopedBinding prefixes each local id with the scope and "::", so "x" becomes "req::x".
        ScopedBinding scoped = new ScopedBinding("req", new MapBinding(map));
        assertSame(Changes.APPEARED, type(scoped.collectChanges(), "req::x"));
        scoped.collectChanges();
        map.put("x", Integer.valueOf(2));
        map.put("y", "new");
        IChangeSet changes = scoped.collectChanges();
        assertSame(Changes.MODIFIED, type(changes, "req::x"));
        assertSame(Changes.ADDED, type(changes, "req::y"));
        assertEquals("2", scoped.getVariable("req::x").getValue());
        assertEquals("req", ScopedBinding.extractScope("req::a.b"));
        // An id that already carries a scope keeps it: attaching "a" to "b::x" leaves "b::x".
        assertEquals("b::x", ScopedBinding.attachScope("a", "b::x"));
    }

    @Test
    public void eachObserverGetsTheChangesSinceItsLastCall() {
        map.put("x", Integer.valueOf(1));
        ObservableBinding observable = new ObservableBinding(new MapBinding(map));
        Object first = new Object();
        Object second = new Object();
        observable.registerObserver(first);
        observable.registerObserver(second);
        assertSame(Changes.APPEARED, type(observable.collectChanges(first), "x"));
        assertTrue(observable.collectChanges(first).isEmpty());
        map.put("y", "new");
        // second's first call still sees x as APPEARED, while y, put after first's round, comes as
        // ADDED.
        IChangeSet forSecond = observable.collectChanges(second);
        assertSame(Changes.APPEARED, type(forSecond, "x"));
        assertSame(Changes.ADDED, type(forSecond, "y"));
        assertSame(Changes.ADDED, type(observable.collectChanges(first), "y"));
        // An observer that was never registered gets the shared EMPTY_CHANGE_SET instance itself.
        assertSame(Changes.EMPTY_CHANGE_SET, observable.collectChanges(new Object()));
    }
}
