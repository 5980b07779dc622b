/*
 * Tests how ValueHandlersBean picks a handler by a value's class: an exact registration first,
 * then interfaces the class itself declares, then its superclass chain, with arrays matched by
 * component type. Also checks how a throwable is shown and that the shared DEFAULT bean refuses
 * registration.
 */
package com.cyderex.debug.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.commons.collections.KeyValue;
import org.junit.Test;

public class ValueHandlersTest {

    /**
     * A list that declares KeyValue itself.
     */
    static final class KeyedList extends ArrayList implements KeyValue {
        public Object getKey() {
            return "k";
        }

        public Object getValue() {
            return "v";
        }
    }

    /**
     * A fresh bean per test, so registrations never reach other tests.
     */
    private final ValueHandlersBean handlers = new ValueHandlersBean();

    @Test
    public void throwableShowsItsMessageAndCause() {
        Map map = new HashMap();
        map.put("err", new RuntimeException("bad", new IllegalStateException("root")));
        MapBinding binding = new MapBinding(map);
        IVariable err = binding.getVariable("err");
        // A throwable shows its simple class name; the extended value holds the stack trace text,
        // and message and cause are children reached by dotted paths.
        assertEquals("RuntimeException", err.getValue());
        assertTrue(err.isStructured());
        assertTrue(err.getExtendedValue().indexOf("java.lang.RuntimeException: bad") >= 0);
        assertTrue(err.getExtendedValue().indexOf("at com.cyderex.debug") > 0);
        assertEquals("bad", binding.getVariable("err.message", true).getValue());
        assertEquals("root", binding.getVariable("err.cause.message", true).getValue());
    }

    @Test
    public void lookupGoesExactThenDeclaredInterfacesThenSuperclass() {
        assertTrue(handlers.getHandler(new ArrayList()) instanceof ListValueHandler);
        assertTrue(handlers.getHandler(new HashSet()) instanceof CollectionValueHandler);
        // KeyedList declares KeyValue itself, so that handler wins over ArrayList's List handler
        // inherited from the superclass.
        assertTrue(handlers.getHandler(new KeyedList()) instanceof KeyValueValueHandler);
        IValueHandler own = new DefaultValueHandler();
        handlers.register(KeyedList.class, own);
        assertSame(own, handlers.getHandler(new KeyedList()));
        assertTrue(handlers.getHandler(new Object()).getClass() == DefaultValueHandler.class);
        // A null value and a null class resolve to the same handler.
        assertSame(handlers.getHandler((Object) null), handlers.getHandler((Class) null));
    }

    @Test
    public void arraysGoByComponentType() {
        IValueHandler objects = handlers.getHandler(new Object[0]);
        assertTrue(objects instanceof ArrayValueHandler);
        assertSame(objects, handlers.getHandler(new String[0]));
        // String[] and int[][] have Object-typed components (String, int[]), so both fall back to
        // the Object[] handler.
        assertSame(objects, handlers.getHandler(new int[0][]));
        IValueHandler strings = new DefaultValueHandler();
        handlers.register(String[].class, strings);
        assertSame(strings, handlers.getHandler(new String[0]));
        // With the int[] entry removed, int[] values get the plain DefaultValueHandler.
        handlers.deregister(int[].class);
        assertTrue(handlers.getHandler(new int[0]).getClass() == DefaultValueHandler.class);
    }

    @Test(expected = IllegalStateException.class)
    public void sharedDefaultIsSealed() {
        // DEFAULT is shared, so it refuses registration with IllegalStateException; tests register
        // on their own bean.
        ValueHandlersBean.DEFAULT.register(Object.class, new DefaultValueHandler());
    }
}
