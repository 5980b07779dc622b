package com.cyderex.debug.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cyderex.debug.IDebugConnection;
import com.cyderex.debug.Loopback;
import com.cyderex.debug.TestProfile;
import com.cyderex.debug.profile.GenericVariableType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Job 7: variables and their deltas from the application to the debugger.
 */
public class VariablesMessagesTest {

    private IDebugConnection[] pair;

    @Before
    public void connect() throws Exception {
        TestProfile.register();
        pair = Loopback.open();
    }

    @After
    public void disconnect() {
        Loopback.close(pair);
    }

    @Test
    public void variablesAndDeltasReachTheDebugger() throws Exception {
        pair[0].send(new VariablesMessage("t1", "f1", "app::list", Arrays.asList(new Object[] {
            new VariablePart("[0]", "first", null, GenericVariableType.BOOLEAN, "true", "detail  text", false, true),
            new VariablePart("[1]", "second", null, null, "x", null, true, false)})));
        VariablesMessage vs = (VariablesMessage) pair[1].receive();
        assertEquals("t1", vs.getThreadId());
        assertEquals("f1", vs.getFrameId());
        assertEquals("app::list", vs.getVariableId());
        List vars = vs.getVariables();
        assertEquals(2, vars.size());
        VariablePart first = (VariablePart) vars.get(0);
        assertEquals("[0]", first.getLocalId());
        assertEquals("first", first.getName());
        assertEquals("true", first.getValue());
        assertSame(GenericVariableType.BOOLEAN, first.getType());
        assertFalse(first.isEditable());
        assertTrue(first.isStructured());
        assertEquals("detail  text", first.getDetailValue());
        VariablePart second = (VariablePart) vars.get(1);
        assertSame(GenericVariableType.DEFAULT, second.getType());
        assertTrue(second.isEditable());
        assertFalse(second.isStructured());
        assertNull(second.getDetailValue());

        BornVariablePart nested = new BornVariablePart("n", "n", null, null, "1", null, true, false,
            Collections.EMPTY_LIST);
        pair[0].send(new VariablesDeltaMessage("t1", "f1", null, Arrays.asList(new Object[] {
            new BornVariablePart("b", "b", null, GenericVariableType.COLLECTION, "List (0 elements)", null, false, true,
                Collections.EMPTY_LIST),
            new ChangedVariablePart("c", null, "2", null, Boolean.TRUE, null, Collections.singletonList(nested)),
            new DiedVariablePart("d")})));
        VariablesDeltaMessage vd = (VariablesDeltaMessage) pair[1].receive();
        assertEquals("t1", vd.getThreadId());
        assertNull(vd.getVariableId());
        BornVariablePart born = (BornVariablePart) vd.getBornVariables().iterator().next();
        assertEquals("b", born.getLocalId());
        assertSame(GenericVariableType.COLLECTION, born.getType());
        ChangedVariablePart changed = (ChangedVariablePart) vd.getChangedVariables().iterator().next();
        assertEquals("2", changed.getNewValue());
        assertEquals(Boolean.TRUE, changed.getNewEditable());
        assertNull(changed.getNewStructured());
        assertEquals("n", ((BornVariablePart) changed.getBornVariables().iterator().next()).getLocalId());
        assertEquals("d", ((DiedVariablePart) vd.getDiedVariables().iterator().next()).getLocalId());
    }
}
