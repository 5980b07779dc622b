package com.cyderex.debug.binding;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A binding implementation which computes the added/removed ids with a diff algorithm on the
 * output of <code>getLocalIds</code> method.
 * When extending this class you only need to implement {@link #getLocalIds()} method.
 */
public abstract class AbstractDiffBinding extends AbstractBinding {

    /**
     * The ids seen at the last updateDiff; null until the first call.
     */
    private Set last;
    private final Set diffAdded = new LinkedHashSet();
    private final Set diffRemoved = new LinkedHashSet();

    protected AbstractDiffBinding() {
        // nothing to do here
    }

    /**
     * The first call only sets the baseline; with no previous set, nothing counts as added or
     * removed. A copy is returned, as the next updateDiff shrinks the old set.
     */
    protected final synchronized Set getInitialLocalIds() {
        updateDiff();
        return Collections.unmodifiableSet(new LinkedHashSet(last));
    }

    /**
     * Each collect call re-reads getLocalIds. Differences build up in the pending sets until the
     * matching collect call drains them, so calling the two collect methods one after the other
     * loses no ids.
     */
    protected final synchronized Set collectAddedLocalIds() {
        updateDiff();
        if (diffAdded.isEmpty()) {
            return Collections.EMPTY_SET;
        } else {
            Set result = Collections.unmodifiableSet(new LinkedHashSet(diffAdded));
            diffAdded.clear();
            return result;
        }
    }

    protected final synchronized Set collectRemovedLocalIds() {
        updateDiff();
        if (diffRemoved.isEmpty()) {
            return Collections.EMPTY_SET;
        } else {
            Set result = Collections.unmodifiableSet(new LinkedHashSet(diffRemoved));
            diffRemoved.clear();
            return result;
        }
    }

    /**
     * Example: last {a, b} and new {b, c} give added c and removed a, and last becomes {b, c}.
     */
    private void updateDiff() {
        Set newSet = new LinkedHashSet(getLocalIds());
        if (null != last) {
            // finds added ids
            for (Iterator iter = newSet.iterator(); iter.hasNext();) {
                String localId = (String) iter.next();
                if (!last.contains(localId)) {
                    diffAdded.add(localId);
                } else {
                    // The old set is discarded at the end, and shrinking it here is what leaves
                    // only the removed ids.
                    last.remove(localId); // what remains are the removed at the end
                }
            }
            // what remains are the removed ids
            for (Iterator iter = last.iterator(); iter.hasNext();) {
                String localId = (String) iter.next();
                diffRemoved.add(localId);
            }
        }
        last = newSet;
    }

    /**
     * Retrieves the set of local ids.
     * 
     * @return the set of local ids.
     */
    protected abstract Set getLocalIds();

}
