/*
 * Turns the positions of an indexed container into debugger variables whose local ids are
 * bracketed decimal indexes such as "[0]". getLocalIds lists the ids for the current size, and
 * newLocalVariable turns such an id back into a Var. The Var sends reads, writes, primitiveness
 * and identity to the subclass's indexed hooks. The id strings are built lazily in one list that
 * all Vars of the binding share, and that list only grows.
 */
package com.cyderex.debug.binding;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractIndexedBinding extends AbstractDiffBinding {

    /**
     * Matches only digits inside square brackets: "[12]" yields group "12", while "12" or "[a]" do
     * not match.
     */
    private static final Pattern LOCAL_ID_PATTERN = Pattern.compile("^\\[(\\d+)]$");

    private List ids;

    protected AbstractIndexedBinding() {
    }

    private List getLocalIdsCache() {
        if (ids == null) {
            ids = new ArrayList();
        }

        // Grows the cache up to the current size but never shrinks it; a size of 3 after a size of
        // 5 leaves five entries, so callers must cut the list to getSize.
        int size = getSize();
        if (ids.size() < size) {
            for (int i = ids.size(); i < size; i++) {
                ids.add(new StringBuffer("[").append(Integer.toString(i)).append("]").toString());
            }
        }

        return ids;
    }

    protected final Set getLocalIds() {
        // subList drops cached ids beyond a size that has fallen, and the LinkedHashSet keeps
        // index order.
        return new LinkedHashSet(getLocalIdsCache().subList(0, getSize()));
    }

    protected final IVariable newLocalVariable(String localId) {
        Matcher m;
        // Any id that is not a bracketed number gives null; digits beyond int range make
        // Integer.valueOf throw NumberFormatException.
        if ((m = LOCAL_ID_PATTERN.matcher(localId)).matches()) {
            return new Var(Integer.valueOf(m.group(1)));
        } else {
            return null;
        }
    }

    private class Var extends AbstractDiffVariable {

        private final Integer index;

        Var(Integer index) {
            super(AbstractIndexedBinding.this);
            this.index = index;
        }

        public String getLocalId() {
            // Refills the cache first, so an index below the current size always has its id; an
            // index at or past the size makes get throw.
            return (String) getLocalIdsCache().get(index);
        }

        protected Object readJavaValue() {
            return readIndexedValue(index);
        }

        protected boolean isPrimitiveJavaValue() {
            return isPrimitiveIndexedValue(index);
        }

        protected boolean isWriteSupported() {
            return AbstractIndexedBinding.this.isWriteSupported(index);
        }

        protected void writeJavaValue(Object value) {
            AbstractIndexedBinding.this.writeIndexedValue(index, value);
        }

        protected Object[] getIdentityValues() {
            // Pairs the container object with the index, so two Vars for the same slot of the same
            // container are equal.
            return new Object[] { getIndexedIdentityObject(), index };
        }

    }

    protected abstract int getSize();

    protected boolean isPrimitiveIndexedValue(int index) {
        return false;
    }

    protected boolean isWriteSupported(int index) {
        return false;
    }

    protected void writeIndexedValue(int index, Object value) {
        throw new UnsupportedOperationException();
    }

    protected abstract Object readIndexedValue(int index);

    protected abstract Object getIndexedIdentityObject();

}
