/*
 * Tests how bindings turn Java values into variable trees and write edits back. Map keys, bean
 * properties and fixed entries become top-level variables whose ids, labels, types and display
 * values are checked. Nested elements are reached by dotted paths with bracketed indexes. An edit
 * either stores a converted copy in the container or changes a mutable value in place. Each test
 * gets a fresh map and MapBinding. Further tests cover escaping of dots in keys and refusal of a
 * read that re-enters itself through toString.
 */
package com.cyderex.debug.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyderex.debug.profile.GenericVariableType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.collections.keyvalue.DefaultKeyValue;
import org.junit.Test;

/**
 * Java values as variable trees, read and edited.
 */
public class BindingsTest {

    /**
     * A bean with a readable and writable firstName, a read-only age (getter only) and a job
     * getter that always throws, so one bean gives an editable, a non-editable and a failing
     * property.
     */
    public static class Person {
        private String firstName = "Ada";
        private int age = 36;

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public int getAge() {
            return age;
        }

        public String getJob() {
            throw new IllegalStateException("no job");
        }
    }

    /**
     * LinkedHashMap keeps insertion order, which the ids(...) assertions rely on.
     */
    private final Map map = new LinkedHashMap();
    private final MapBinding binding = new MapBinding(map);

    /**
     * Joins the top-level variable ids with single spaces in the binding's order; trim drops the
     * trailing space, and an empty binding gives "".
     */
    private static String ids(IBinding binding) {
        StringBuffer s = new StringBuffer();
        for (Iterator iter = binding.getVariables().iterator(); iter.hasNext();) {
            s.append(((IVariable) iter.next()).getId()).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void javaValuesBecomeVariableTrees() {
        map.put("names", new ArrayList(Arrays.asList(new Object[] {"a", "b"})));
        map.put("grid", new int[][] {{1, 2}, {3}});
        map.put("pair", new DefaultKeyValue("k", Integer.valueOf(1)));
        map.put("flag", Boolean.TRUE);
        map.put("none", null);
        // The key holding null still produces a variable.
        assertEquals("names grid pair flag none", ids(binding));

        IVariable names = binding.getVariable("names");
        // A list shows its kind and element count; it is structured but cannot be edited as a
        // whole.
        assertEquals("List (2 elements)", names.getValue());
        assertSame(GenericVariableType.COLLECTION, names.getType());
        assertTrue(names.isStructured());
        assertFalse(names.isEditable());
        // An element id is the parent id, a dot and the index in brackets, and the returned
        // variable keeps that full path as its id.
        IVariable b = binding.getVariable("names.[1]", true);
        assertEquals("names.[1]", b.getId());
        assertEquals("b", b.getValue());
        assertEquals("int[][] (2 elements)", binding.getVariable("grid").getValue());
        // Paths chain through nested arrays: "grid.[1].[0]" is the first entry of the second row,
        // 3.
        assertEquals("3", binding.getVariable("grid.[1].[0]", true).getValue());
        // A KeyValue shows as key=value and has a child "value" labelled "Value".
        assertEquals("k=1", binding.getVariable("pair").getValue());
        assertEquals("Value", binding.getVariable("pair.value", true).getLabel());
        assertSame(GenericVariableType.BOOLEAN, binding.getVariable("flag").getInfo().getType());
        assertEquals("null", binding.getVariable("none").getValue());
        // toString is label, " = ", value; an element's label is its bracketed index.
        assertEquals("[1] = b", binding.getVariable("names.[1]", false).toString());
    }

    @Test
    public void beansAndFixedVariables() {
        BeanBinding bean = new BeanBinding(new Person());
        // Pretty labels split and capitalise camel case: firstName gives "First Name".
        bean.setUsePrettyLabels(true);
        // The count of 3 matches the three getters declared on Person.
        assertEquals(3, bean.getVariables().size());
        assertEquals("First Name", bean.getVariable("firstName").getLabel());
        assertEquals("36", bean.getVariable("age").getValue());
        assertFalse(bean.getVariable("age").isEditable());
        // A getter that throws does not fail the read; the value becomes text starting "!!!
        // Error".
        assertTrue(bean.getVariable("job").getValue().startsWith("!!! Error"));

        FixedBinding fixed = new FixedBinding();
        // In the long form, label, type and extended value are taken from the arguments; the
        // display value here is empty.
        fixed.bindFixed("shown", "Shown", "text", null, "extended", null);
        // With a null label the id is used as the label, and the value is the buffer's text.
        fixed.bindFixed("live", null, new StringBuffer("sb"));
        IVariable shown = fixed.getVariable("shown");
        assertEquals("Shown", shown.getLabel());
        assertEquals("text", shown.getType());
        assertEquals("", shown.getValue());
        assertEquals("extended", shown.getExtendedValue());
        assertEquals("live", fixed.getVariable("live").getLabel());
        assertEquals("sb", fixed.getVariable("live").getValue());
        try {
            // After a variable has been read, further bindFixed calls throw IllegalStateException.
            fixed.bindFixed("late", null, "x");
            fail();
        } catch (IllegalStateException expected) {
            // sealed once observed
        }
    }

    @Test
    public void valuesAreEditedByCopyOrReference() {
        StringBuffer buffer = new StringBuffer("old");
        List list = new ArrayList(Arrays.asList(new Object[] {Integer.valueOf(1)}));
        map.put("count", Integer.valueOf(1));
        map.put("buffer", buffer);
        map.put("list", list);
        map.put("chars", new char[] {'a'});
        // Integer is immutable, so the text is converted and a new Integer replaces the map entry.
        binding.getVariable("count").setValue("42");
        assertEquals(Integer.valueOf(42), map.get("count"));
        // A StringBuffer is changed in place: the map still holds the same object, now reading
        // "new".
        binding.getVariable("buffer").setValue("new");
        assertSame(buffer, map.get("buffer"));
        assertEquals("new", buffer.toString());
        // List and char-array elements are written back into their container, converted to Integer
        // or char.
        binding.getVariable("list.[0]", true).setValue("7");
        assertEquals(Integer.valueOf(7), list.get(0));
        binding.getVariable("chars.[0]", true).setValue("z");
        assertEquals('z', ((char[]) map.get("chars"))[0]);
        try {
            // A failed conversion throws ConversionException and leaves the stored 42 as it was.
            binding.getVariable("count").setValue("many");
            fail();
        } catch (ConversionException expected) {
            assertEquals(Integer.valueOf(42), map.get("count"));
        }
    }

    @Test
    public void readOnlyValuesRefuseEdits() {
        map.put("list", new ArrayList());
        FixedBinding fixed = new FixedBinding();
        fixed.bindFixed("n", null, Integer.valueOf(1));
        try {
            binding.getVariable("list").setValue("x");
            fail();
        } catch (UnsupportedOperationException expected) {
            // neither copy- nor reference-writable
        }
        // isEditable reports false, matching the UnsupportedOperationException from setValue
        // below.
        assertFalse(fixed.getVariable("n").isEditable());
        try {
            fixed.getVariable("n").setValue("2");
            fail();
        } catch (UnsupportedOperationException expected) {
            // copy-writable, but the binding cannot store the copy
        }
    }

    @Test
    public void dotsInKeysAreEscaped() {
        map.put("a.b", "dot");
        map.put("cost$", "dollar");
        binding.setUsePrettyLabels(true);
        // A dot in a key becomes "$d" and a literal "$" becomes "$$", so no id holds a raw dot
        // that would read as a path step: "a.b" gives "a$db", "cost$" gives "cost$$".
        assertEquals("a$db cost$$", ids(binding));
        assertEquals("dot", binding.getVariable("a$db").getValue());
        // Labels are built from the original key: "a.b" gives "A B", "cost$" gives "Cost".
        assertEquals("A B", binding.getVariable("a$db").getLabel());
        assertEquals("Cost", binding.getVariable("cost$$").getLabel());
        // "a" is not a key and is not read as the first step of "a.b", so the lookup returns null.
        assertNull(binding.getVariable("a"));
    }

    @Test
    public void recursiveReadFails() {
        final FixedBinding fixed = new FixedBinding();
        // This value's toString reads its own variable's extended value, so rendering it re-enters
        // the same read.
        fixed.bindFixed("self", null, new Object() {
            public String toString() {
                return fixed.getVariable("self").getExtendedValue();
            }
        });
        try {
            fixed.getVariable("self").getExtendedValue();
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("Recursive access", expected.getMessage());
        }
        map.put("self", new Object() {
            public String toString() {
                // The inner read goes through a second MapBinding over the same map and is still
                // refused, so detection does not depend on one binding instance.
                return new MapBinding(map).getVariable("self").getExtendedValue();
            }
        });
        try {
            binding.getVariable("self").getExtendedValue();
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("Recursive access", expected.getMessage());
        }
    }
}
