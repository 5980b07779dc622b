package com.cyderex.debug.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ValueHandlersTest {

    @Test
    public void throwableShowsItsMessageAndCause() {
        Map map = new HashMap();
        map.put("err", new RuntimeException("bad", new IllegalStateException("root")));
        MapBinding binding = new MapBinding(map);
        IVariable err = binding.getVariable("err");
        assertEquals("RuntimeException", err.getValue());
        assertTrue(err.isStructured());
        assertTrue(err.getExtendedValue().indexOf("java.lang.RuntimeException: bad") >= 0);
        assertTrue(err.getExtendedValue().indexOf("at com.cyderex.debug") > 0);
        assertEquals("bad", binding.getVariable("err.message", true).getValue());
        assertEquals("root", binding.getVariable("err.cause.message", true).getValue());
    }
}
