/*
 * Turns the named entries of a keyed container into debugger variables. getLocalIds takes the
 * subclass's keys, keeps the accepted String keys and escapes each one into a local id.
 * newLocalVariable decodes an id back to its key and builds a Var that sends reads, writes, model
 * lookup and identity to the subclass's keyed hooks. A label is either the raw key or, when pretty
 * labels are on, the key split into capitalised words.
 */
package com.cyderex.debug.binding;

import com.cyderex.debug.ModelURI;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractKeyedBinding extends AbstractDiffBinding {

    /**
     * Splits at runs of non-word characters or underscores, at a lower-to-upper case change, and
     * before the last capital of an acronym that is followed by a lowercase letter: "userHTTPName"
     * gives "user", "HTTP" and "Name".
     */
    private static final Pattern WORD_SPLIT_PATTERN =
        Pattern.compile("[\\W_]+|(?<=[a-z])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z])");

    private static final StringEscaper KEY_ESCAPER = new StringEscaper('$');

    private boolean usePrettyLabels = false;

    static {
        // Registers dots for escaping, since AbstractVariable.getId joins a base id and a local id
        // with a dot.
        KEY_ESCAPER.add(".", "d");
    }

    public void setUsePrettyLabels(boolean usePrettyLabels) {
        this.usePrettyLabels = usePrettyLabels;
    }

    private static String toPrettyLabel(String s) {
        if (s == null) {
            return null;
        }
        // A leading separator leaves an empty first word, so "_name" splits into "" and "name" and
        // becomes " Name" with a leading space; an empty key gives an empty label.
        String[] words = WORD_SPLIT_PATTERN.split(s);
        if (words.length == 1) {
            return StringUtils.capitalize(words[0]);
        } else {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < words.length; i++) {
                if (i > 0) {
                    sb.append(' ');
                }
                sb.append(StringUtils.capitalize(words[i]));
            }
            return sb.toString();
        }
    }

    protected final Set getLocalIds() {
        Set keys = getKeys();
        Set ids = new LinkedHashSet(keys.size());
        Iterator iter = keys.iterator();
        while (iter.hasNext()) {
            Object key = iter.next();
            // Keys that are not Strings are dropped, because ids and decoded keys are strings.
            if (key instanceof String && acceptKey((String) key)) {
                ids.add(encodeKey((String) key));
            }
        }
        return ids;
    }

    protected final IVariable newLocalVariable(String localId) {
        return new Var(localId);
    }

    private class Var extends AbstractDiffVariable {

        private String localId;

        private String key;

        Var(String localId) {
            super(AbstractKeyedBinding.this);
            this.localId = localId;
            // Decoded once here; the id is kept as given, so getLocalId returns exactly the id the
            // variable was built from.
            this.key = decodeKey(localId);
        }

        public String getLocalId() {
            return localId;
        }

        public String getLabel() {
            return getKeyLabel(key);
        }

        protected Object readJavaValue() {
            return readKeyedValue(key);
        }

        protected boolean isPrimitiveJavaValue() {
            return isPrimitiveKeyedValue(key);
        }

        protected boolean isWriteSupported() {
            return AbstractKeyedBinding.this.isWriteSupported(key);
        }

        protected void writeJavaValue(Object value) {
            AbstractKeyedBinding.this.writeKeyedValue(key, value);
        }

        public ModelURI getBoundModel() {
            return getKeyedModel(key);
        }

        protected Object[] getIdentityValues() {
            // The subclass's identity objects come first and the key last, so
            // AbstractVariable.equals compares containers by reference and keys by value.
            Object[] keyedObjects = getKeyedIdentityObjects();
            Object[] result = new Object[keyedObjects.length + 1];
            System.arraycopy(keyedObjects, 0, result, 0, keyedObjects.length);
            result[keyedObjects.length] = key;
            return result;
        }
    }

    protected boolean acceptKey(String key) {
        return true;
    }

    protected String encodeKey(String key) {
        return KEY_ESCAPER.escape(key);
    }

    protected String decodeKey(String localId) {
        return KEY_ESCAPER.unescape(localId);
    }

    protected String getKeyLabel(String key) {
        if (usePrettyLabels) {
            return toPrettyLabel(key);
        } else {
            return key;
        }
    }

    protected abstract Set getKeys();

    protected boolean isPrimitiveKeyedValue(String key) {
        return false;
    }

    protected boolean isWriteSupported(String key) {
        return false;
    }

    protected void writeKeyedValue(String key, Object value) {
        throw new UnsupportedOperationException();
    }

    protected abstract Object readKeyedValue(String key);

    /**
     * Null means no model is bound to the entry, the same as AbstractVariable's default.
     */
    protected ModelURI getKeyedModel(String key) {
        return null;
    }

    protected abstract Object[] getKeyedIdentityObjects();

}
