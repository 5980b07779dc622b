/*
 * Sends each kind of message across a loopback pair of connections and checks that the other end
 * reads back the same fields. Before each test TestProfile is registered and Loopback opens a
 * fresh pair; after each test the pair is closed. toApplication sends from the debugger end,
 * pair[1], and reads on the application end, pair[0]; toDebugger goes the other way. Each send is
 * read before the next, so the message received is the one just sent. A few cases call send and
 * receive directly.
 */
package com.cyderex.debug.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cyderex.debug.IDebugConnection;
import com.cyderex.debug.IDebugMessage;
import com.cyderex.debug.Loopback;
import com.cyderex.debug.ModelURI;
import com.cyderex.debug.TestProfile;
import com.cyderex.debug.profile.GenericVariableType;
import com.cyderex.debug.profile.DisconnectReason;
import com.cyderex.debug.profile.NumberedStep;
import com.cyderex.debug.profile.ThreadChangeReason;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * What the debugger (pair[1]) and the application (pair[0]) tell each other.
 */
public class ProtocolTest {

    private IDebugConnection[] pair;

    @Before
    public void connect() throws Exception {
        // Codes such as tt, lt and exit in the messages below resolve only once TestProfile is
        // registered.
        TestProfile.register();
        pair = Loopback.open();
    }

    @After
    public void disconnect() {
        Loopback.close(pair);
    }

    private IDebugMessage toApplication(IDebugMessage message) throws Exception {
        pair[1].send(message);
        return pair[0].receive();
    }

    private IDebugMessage toDebugger(IDebugMessage message) throws Exception {
        pair[0].send(message);
        return pair[1].receive();
    }

    @Test
    public void sessionOpensKeepsAliveAndEnds() throws Exception {
        // A StartMessage carries DebugProtocol's current version, and a new SynchronizeMessage
        // carries version 1.
        assertEquals(DebugProtocol.getVersion(), ((StartMessage) toApplication(new StartMessage())).getVersion());
        assertEquals(1, ((SynchronizeMessage) toDebugger(new SynchronizeMessage())).getVersion());
        assertTrue(toApplication(new SynchronizeDoneMessage()) instanceof SynchronizeDoneMessage);
        assertTrue(toApplication(new PingMessage()) instanceof PingMessage);
        assertTrue(toDebugger(new PingMessage()) instanceof PingMessage);
        // The characters <, >, & and double quotes in the text survive the round trip unchanged.
        ErrorMessage error = (ErrorMessage) toDebugger(new ErrorMessage("it <broke> & \"so\"", true, false));
        assertEquals("it <broke> & \"so\"", error.getMessage());
        assertTrue(error.isRecoverable());
        assertFalse(error.isNotification());
        DisconnectMessage ds = (DisconnectMessage) toApplication(new DisconnectMessage(DisconnectReason.CONTAINER_SHUTDOWN));
        assertSame(DisconnectReason.CONTAINER_SHUTDOWN, ds.getReason());
    }

    @Test
    public void propertiesAreAskedForAndReported() throws Exception {
        assertTrue(toApplication(new GetPropertiesMessage()) instanceof GetPropertiesMessage);
        // Values keep leading and trailing spaces and a newline, and a null value arrives as an
        // empty string.
        List props = ((ApplicationPropertiesMessage) toDebugger(new ApplicationPropertiesMessage(Arrays.asList(
            new Object[] {new PropertyPart("java.version", " 17 \n"), new PropertyPart("empty", null)})))).getProperties();
        assertEquals(2, props.size());
        assertEquals("java.version", ((PropertyPart) props.get(0)).getKey());
        assertEquals(" 17 \n", ((PropertyPart) props.get(0)).getValue());
        assertEquals("", ((PropertyPart) props.get(1)).getValue());
    }

    @Test
    public void breakpointsAreSetAndCleared() throws Exception {
        // Three ways to mark a break location: a distinct step, a numbered step at position 12,
        // and a step group. Each must come back as the same kind.
        BreakLocationPart distinct = new BreakLocationPart(TestProfile.LOCATION, "Job.run", TestProfile.EXIT);
        BreakLocationPart numbered = new BreakLocationPart(TestProfile.LOCATION, "Job.run", new NumberedStep(12));
        BreakLocationPart group = new BreakLocationPart(TestProfile.LOCATION, "Job.run", TestProfile.BODY);
        BreakpointPart b = ((AddBreakpointMessage) toApplication(new AddBreakpointMessage(new BreakpointPart("b1", distinct))))
            .getBreakpoint();
        assertEquals("b1", b.getId());
        assertSame(TestProfile.LOCATION, b.getLocation().getType());
        assertEquals("Job.run", b.getLocation().getItem());
        assertSame(TestProfile.EXIT, b.getLocation().getStep());
        assertNull(b.getLocation().getStepGroup());
        BreakLocationPart at = ((AddBreakpointMessage) toApplication(new AddBreakpointMessage(new BreakpointPart("b2", numbered))))
            .getBreakpoint().getLocation();
        assertEquals(12, ((NumberedStep) at.getStep()).position());
        at = ((AddBreakpointMessage) toApplication(new AddBreakpointMessage(new BreakpointPart("b3", group))))
            .getBreakpoint().getLocation();
        // A location built on a group has no step.
        assertNull(at.getStep());
        assertSame(TestProfile.BODY, at.getStepGroup());
        assertEquals("b1", ((RemoveBreakpointMessage) toApplication(new RemoveBreakpointMessage("b1"))).getBreakpointId());
    }

    @Test
    public void threadsAreControlled() throws Exception {
        assertEquals("t1", ((SuspendThreadMessage) toApplication(new SuspendThreadMessage("t1"))).getThreadId());
        assertEquals("t1", ((ResumeThreadMessage) toApplication(new ResumeThreadMessage("t1"))).getThreadId());
        StepInMessage in = (StepInMessage) toApplication(new StepInMessage("t1", "f1"));
        assertEquals("t1", in.getThreadId());
        assertEquals("f1", in.getFrameId());
        assertEquals("f2", ((StepOverMessage) toApplication(new StepOverMessage("t1", "f2"))).getFrameId());
        assertEquals("f3", ((StepOutMessage) toApplication(new StepOutMessage("t1", "f3"))).getFrameId());
    }

    @Test
    public void threadEventsCarryTheirStacks() throws Exception {
        // A ModelURI written "flow:main" arrives equal to the two-argument form built from flow
        // and main.
        BornThreadMessage born = (BornThreadMessage) toDebugger(
            new BornThreadMessage("t1", TestProfile.THREAD, new ModelURI("flow:main"), "worker"));
        assertEquals("t1", born.getThreadId());
        assertSame(TestProfile.THREAD, born.getThreadType());
        assertEquals(new ModelURI("flow", "main"), born.getThreadModel());
        assertEquals("worker", born.getThreadName());

        // The stack is listed bottom first: frame 0 has no previous frame, and frame 1 points back
        // to 0. The numbered step 4 arrives with description Position 4.
        ChangedThreadMessage changed = (ChangedThreadMessage) toDebugger(new ChangedThreadMessage("t1",
            ThreadChangeReason.BREAKPOINT_HIT, "b1", Arrays.asList(new Object[] {
                new FramePart("0", null, new LocationPart(TestProfile.LOCATION, "Main.run", TestProfile.ENTER), "run"),
                new FramePart("1", "0", new LocationPart(TestProfile.LOCATION, "Job.call", new NumberedStep(4)), "call")})));
        assertSame(ThreadChangeReason.BREAKPOINT_HIT, changed.getReason());
        assertEquals("b1", changed.getBreakpointId());
        FramePart bottom = (FramePart) changed.getStack().get(0);
        FramePart top = (FramePart) changed.getStack().get(1);
        assertEquals("run", bottom.getName());
        assertNull(bottom.getPreviousId());
        assertSame(TestProfile.ENTER, bottom.getLocation().getStep());
        assertEquals("0", top.getPreviousId());
        assertEquals("Job.call", top.getLocation().getItem());
        assertEquals("Position 4", top.getLocation().getStep().getDescription());

        // The two-argument form arrives with no breakpoint and an empty, non-null stack.
        ChangedThreadMessage resumed = (ChangedThreadMessage) toDebugger(new ChangedThreadMessage("t1", ThreadChangeReason.RESUMED));
        assertNull(resumed.getBreakpointId());
        assertTrue(resumed.getStack().isEmpty());
        assertEquals("t1", ((DiedThreadMessage) toDebugger(new DiedThreadMessage("t1"))).getThreadId());
    }

    @Test
    public void variablesAreAskedForSetAndFollowed() throws Exception {
        // A variable id names scope, then ::, then a dotted path, as in app::list.[1] for the
        // second element.
        GetVariablesMessage get = (GetVariablesMessage) toApplication(new GetVariablesMessage("t1", "f1", "app::list"));
        assertEquals("app::list", get.getVariableId());
        SetVariableMessage set = (SetVariableMessage) toApplication(new SetVariableMessage("t1", "f1", "app::list.[1]", "y"));
        assertEquals("f1", set.getFrameId());
        assertEquals("app::list.[1]", set.getVariableId());
        assertEquals("y", set.getValue());

        // Sent straight from the application end, as its answer to the request above.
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
        // The detail text keeps its double space.
        assertEquals("detail  text", first.getDetailValue());
        VariablePart second = (VariablePart) vars.get(1);
        // A part sent with a null type arrives typed DEFAULT, and a null detail value stays null.
        assertSame(GenericVariableType.DEFAULT, second.getType());
        assertTrue(second.isEditable());
        assertFalse(second.isStructured());
        assertNull(second.getDetailValue());

        BornVariablePart nested = new BornVariablePart("n", "n", null, null, "1", null, true, false,
            Collections.EMPTY_LIST);
        // One delta mixes born, changed and died parts. The receiver sorts them into three
        // collections by kind.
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
        // editable was given as TRUE and arrives so, while structured was null and stays null.
        assertEquals(Boolean.TRUE, changed.getNewEditable());
        assertNull(changed.getNewStructured());
        // A changed part carries variables born beneath it, here the nested n.
        assertEquals("n", ((BornVariablePart) changed.getBornVariables().iterator().next()).getLocalId());
        assertEquals("d", ((DiedVariablePart) vd.getDiedVariables().iterator().next()).getLocalId());
    }
}
