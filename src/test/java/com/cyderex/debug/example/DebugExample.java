/*
 * Runs a debugged application and a debugger in one JVM and walks one session between them. main
 * registers this class as the profile, opens a loopback server socket on a free port and starts
 * runApplication on a thread that accepts the connection. It then drives the debugger end over a
 * client socket: start, read the born and changed thread messages, ask for the frame's variables,
 * set local::count to 42, disconnect. The application answers each request until the disconnect,
 * and both ends print every message they receive through received. As its own profile the class
 * supplies the one thread type and location type whose codes the messages carry, so it is
 * registered before either end reads a message.
 */
package com.cyderex.debug.example;

import com.cyderex.debug.DebugConnections;
import com.cyderex.debug.IDebugConnection;
import com.cyderex.debug.IDebugMessage;
import com.cyderex.debug.binding.*;
import com.cyderex.debug.profile.*;
import com.cyderex.debug.protocol.*;
import com.cyderex.debug.thread.*;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.*;

/**
 * The library at work: a debugged application and a debugger, both ends in one JVM over a
 * loopback socket. Run with: mvn -q -B test-compile exec:java
 */
public final class DebugExample implements IDebugProfile {

    /**
     * Code serves two roles here: WORKER is the thread type, and START and FINISH are the distinct
     * steps of METHOD.
     */
    static final Code WORKER = new Code("wrk");
    static final Code START = new Code("start");
    static final Code FINISH = new Code("finish");
    /**
     * The one location type, with code mth, whose steps are START then FINISH. It declares no step
     * groups, so getStepGroup answers null for every step.
     */
    static final ILocationType METHOD = new ILocationType() {
        public String name() { return "METHOD"; }
        public String getProtocolCode() { return "mth"; }
        public List getSteps() { return Arrays.asList(new Object[] {START, FINISH}); }
        public List getStepGroups() { return null; }
        public ILocationStepGroup getStepGroup(ILocationStep step) { return null; }
    };

    public static void main(String[] args) throws Exception {
        DebugProfiles.register(new DebugExample());
        // Port 0 lets the system choose a free port, which getLocalPort reads back when the
        // debugger connects. The socket is bound to the loopback address with a backlog of one.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // The application runs on its own thread because accept waits for the debugger's socket
        // below. Its errors are only printed, so join still returns once the thread ends.
        Thread application = new Thread(new Runnable() {
            public void run() {
                try {
                    runApplication(DebugConnections.newServerConnection(server.accept()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        application.start();
        // This end plays the debugger, connecting to whatever port the server was given.
        IDebugConnection debugger = DebugConnections.newClientConnection(
            new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort()));
        // runApplication waits for this start message before building anything, so it must be sent
        // before this end reads.
        debugger.send(new StartMessage());
        // Reads in the order runApplication sends, born then changed; the casts fail if that order
        // differs. The thread id is kept to address the later requests.
        String threadId = ((BornThreadMessage) received("debugger", debugger.receive())).getThreadId();
        ChangedThreadMessage changed = (ChangedThreadMessage) received("debugger", debugger.receive());
        // The application pushed a single frame, so index 0 is the frame to inspect.
        String frameId = ((FramePart) changed.getStack().get(0)).getId();
        // The application here ignores the variable id and answers with every top-level variable
        // of the frame.
        debugger.send(new GetVariablesMessage(threadId, frameId, null));
        received("debugger", debugger.receive());
        // count was bound editable, so the application can set it. Its answer is a delta listing
        // local::count with the value read back.
        debugger.send(new SetVariableMessage(threadId, frameId, "local::count", "42"));
        received("debugger", debugger.receive());
        // The disconnect ends the application's loop. join then waits for it to pop the frame, end
        // the thread and close its end before this end closes.
        debugger.send(new DisconnectMessage(DisconnectReason.CONTAINER_SHUTDOWN));
        application.join();
        DebugConnections.closeQuietly(debugger);
        server.close();
    }

    /**
     * The debugged application: one managed thread, stopped at a breakpoint in its one frame.
     */
    static void runApplication(IDebugConnection connection) throws Exception {
        // Consumes the debugger's start message before any thread or frame exists.
        received("application", connection.receive());
        // begin starts the managed thread whose stack the later push adds to. pop and end undo
        // these in reverse at the bottom.
        ThreadTracker tracker = new ThreadTracker();
        IManagedThread thread = tracker.begin(WORKER, null, "worker-1");
        // Turns the map passed to addScope into a shared scope named app, so its keys show as
        // app::mode and app::retries.
        FrameContext frame = new FrameContext(new ScopeProvider(new ValueHandlersBean()) {
            protected Scope newSharedScope(Object contextRoot, Object hint) {
                return new Scope("app", new MapBinding((Map) contextRoot));
            }
        });
        Map settings = new LinkedHashMap();
        settings.put("mode", "fast");
        settings.put("retries", Integer.valueOf(3));
        frame.addScope(settings, null);
        // The true makes count editable, which the SetVariableMessage handling relies on. userName
        // is bound without it and so cannot be set.
        frame.bindLocal("count", Integer.valueOf(7), true);
        frame.bindLocal("userName", "ada");
        // The one frame on the stack, at step START of item Job.run, named run.
        tracker.push(frame, RunLocation.provideNew(METHOD, "Job.run", START, "run"));

        // Each managed frame becomes a FramePart with no previous frame id. The step cast holds
        // because METHOD's steps are Code instances.
        List stack = new ArrayList();
        for (Iterator iter = thread.getStack().iterator(); iter.hasNext();) {
            IManagedFrame f = (IManagedFrame) iter.next();
            RunLocation at = f.getLocation();
            stack.add(new FramePart(f.getId(), null,
                new LocationPart(at.getType(), at.getItem(), (IDistinctStep) at.getStep()), at.getName()));
        }
        // Born goes before changed, the order main reads them in. The thread has no model, hence
        // the null.
        connection.send(new BornThreadMessage(thread.getId(), WORKER, null, thread.getName()));
        connection.send(new ChangedThreadMessage(thread.getId(), ThreadChangeReason.BREAKPOINT_HIT, "bp-1", stack));

        IDebugMessage message;
        // Messages other than the two handled below get no answer; only a DisconnectMessage ends
        // the loop.
        while (!((message = received("application", connection.receive())) instanceof DisconnectMessage)) {
            List parts = new ArrayList();
            if (message instanceof GetVariablesMessage) {
                for (Iterator iter = frame.getVariables().iterator(); iter.hasNext();) {
                    IVariable v = (IVariable) iter.next();
                    parts.add(new VariablePart(v.getLocalId(), v.getLabel(), null, (IVariableType) v.getType(),
                        v.getValue(), null, v.isEditable(), v.isStructured()));
                }
                // What the debugger has seen now is the baseline of the changes reported later.
                frame.collectChanges();
                connection.send(new VariablesMessage(thread.getId(), thread.getCurrentFrame().getId(), null, parts));
            } else if (message instanceof SetVariableMessage) {
                SetVariableMessage set = (SetVariableMessage) message;
                // The value arrives as text. For local::count, 42 is stored into the bound
                // integer.
                frame.getVariable(set.getVariableId(), false).setValue(set.getValue());
                // Collects since the baseline taken when the variables were sent, so setting count
                // from 7 to 42 shows up as a MODIFIED change of local::count.
                IChangeSet changes = frame.collectChanges();
                for (Iterator iter = changes.getChanges(Changes.MODIFIED).iterator(); iter.hasNext();) {
                    String id = ((IChangeSet.Change) iter.next()).getLocalId();
                    // Each part carries only the id and the new value read back from the frame.
                    // Its other fields are left null and it has no born variables.
                    parts.add(new ChangedVariablePart(id, null, frame.getVariable(id, false).getValue(), null,
                        null, null, Collections.EMPTY_LIST));
                }
                connection.send(new VariablesDeltaMessage(thread.getId(), set.getFrameId(), null, parts));
            }
        }
        // Unwinds in reverse order of setup: pop the frame, end the thread, then close the
        // connection.
        tracker.pop();
        tracker.end();
        connection.close();
    }

    /**
     * Prints a line for a received message, the wire form where no plainer one is written here.
     */
    static IDebugMessage received(String end, IDebugMessage m) throws Exception {
        // Each message gets one line, plus an indented line per frame or variable. received
        // returns the message it was given, so callers can print and cast in one expression.
        StringBuffer s = new StringBuffer(end).append(" received ");
        if (m instanceof BornThreadMessage) {
            BornThreadMessage bt = (BornThreadMessage) m;
            s.append("thread born ").append(bt.getThreadId()).append(" '").append(bt.getThreadName())
                .append("' of type ").append(bt.getThreadType().name());
        } else if (m instanceof ChangedThreadMessage) {
            ChangedThreadMessage ct = (ChangedThreadMessage) m;
            s.append("thread changed ").append(ct.getThreadId()).append(' ').append(ct.getReason()).append(' ')
                .append(ct.getBreakpointId());
            for (Iterator iter = ct.getStack().iterator(); iter.hasNext();) {
                FramePart f = (FramePart) iter.next();
                // A step's description for Code is "step " plus its code, so the frame line ends
                // in "at step start".
                s.append("\n    frame ").append(f.getId()).append(' ').append(f.getName()).append(" in ")
                    .append(f.getLocation().getItem()).append(" at ").append(f.getLocation().getStep().getDescription());
            }
        } else if (m instanceof VariablesMessage) {
            s.append("variables");
            for (Iterator iter = ((VariablesMessage) m).getVariables().iterator(); iter.hasNext();) {
                VariablePart v = (VariablePart) iter.next();
                // Editable variables get a trailing ", editable"; in this session that is
                // local::count.
                s.append("\n    ").append(v.getLocalId()).append(" (").append(v.getName()).append(") = ")
                    .append(v.getValue()).append(v.isEditable() ? ", editable" : "");
            }
        } else if (m instanceof VariablesDeltaMessage) {
            s.append("variables delta");
            for (Iterator iter = ((VariablesDeltaMessage) m).getChangedVariables().iterator(); iter.hasNext();) {
                ChangedVariablePart c = (ChangedVariablePart) iter.next();
                s.append("\n    changed ").append(c.getLocalId()).append(" = ").append(c.getNewValue());
            }
        } else {
            s.append(m.toRawString("UTF-8"));
        }
        System.out.println(s);
        return m;
    }

    /**
     * The one thread type and location type, no separately listed steps, and all the generic
     * variable types.
     */
    public Collection getThreadTypes() { return Collections.singleton(WORKER); }
    public Collection getLocationTypes() { return Collections.singleton(METHOD); }
    public Collection getLocationSteps() { return null; }
    public Collection getVariableTypes() { return Arrays.asList(GenericVariableType.values()); }

    /**
     * The thread type and the two distinct steps.
     */
    static final class Code implements IThreadType, IDistinctStep {
        private final String code;

        Code(String code) { this.code = code; }
        /**
         * name upper-cases the code, so WORKER's name is WRK while its protocol code stays wrk.
         */
        public String name() { return code.toUpperCase(); }
        public String getProtocolCode() { return code; }
        public String getDescription() { return "step " + code; }
        /**
         * Every Code compares equal to any object.
         */
        public int compareTo(Object o) { return 0; }
    }
}
