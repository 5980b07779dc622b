/*
 * Exercises ThreadTracker, which keeps one managed-thread state per calling Java thread and a
 * stack of frames inside it. The expected order is begin, then any mix of push, step and pop, then
 * end, and calls made out of that order must throw IllegalStateException. Each test uses the
 * tracker field, and endManagement closes whatever state the test thread left open. The last two
 * tests check that the stack can be read from a second thread while it changes, and that states
 * begun on different threads stay apart.
 */
package com.cyderex.debug.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyderex.debug.ModelURI;
import com.cyderex.debug.TestProfile;
import com.cyderex.debug.binding.ValueHandlersBean;

import java.util.Iterator;

import org.junit.After;
import org.junit.Test;

public class ThreadTrackerTest {

    private static final RunLocation AT_ENTER = RunLocation.provideNew(TestProfile.LOCATION, "Job.run", TestProfile.ENTER, "run");

    private final ThreadTracker tracker = new ThreadTracker();

    @After
    public void endManagement() {
        // The check is needed because end with no begun state throws, as refusesCallsOutOfTurn
        // shows. Only the test thread's state is ended here.
        if (tracker.getState() != null) {
            tracker.end();
        }
    }

    /**
     * Fails the test if the call returns normally; exceptions of any other type propagate and also
     * fail it.
     */
    private static void assertRefused(Runnable call) {
        try {
            call.run();
            fail();
        } catch (IllegalStateException expected) {
            // refused in this state
        }
    }

    @Test
    public void pushedFrameReadsItsLocalsThroughTheRef() {
        tracker.begin(TestProfile.THREAD, null, "worker");
        FrameContext context = new FrameContext(new ScopeProvider(new ValueHandlersBean()));
        // The local is named "x" but is looked up as "local::x", and its value reads back as the
        // string "1".
        LocalRef ref = context.bindLocal("x", Integer.valueOf(1), true);
        IManagedThread thread = tracker.push(context, AT_ENTER);

        FrameContext current = thread.getCurrentFrame().getContext();
        assertEquals("1", current.getVariable("local::x", false).getValue());
        // A change through the ref shows up in the already pushed frame, so the frame reads the
        // live value rather than a copy taken at push.
        ref.set(Integer.valueOf(2));
        assertEquals("2", current.getVariable("local::x", false).getValue());
    }

    @Test
    public void tracksThreadAndFramesFromBeginToEnd() {
        assertNull(tracker.getState());
        IManagedThread thread = tracker.begin(TestProfile.THREAD, new ModelURI("flow:main"), "worker");
        assertSame(thread, tracker.getState());
        assertTrue(tracker.getAllStates().contains(thread));
        assertSame(TestProfile.THREAD, thread.getType());
        assertEquals(new ModelURI("flow:main"), thread.getBoundModel());
        assertEquals("worker", thread.getName());
        assertNull(thread.getCurrentFrame());

        tracker.push(new FrameContext(null), AT_ENTER);
        tracker.push(new FrameContext(null), AT_ENTER);
        IManagedFrame top = thread.getCurrentFrame();
        // After two pushes, depth counts from 1 while frame ids count from 0, so the top frame has
        // depth 2 and id "1".
        assertEquals(2, thread.getStackDepth());
        assertEquals(2, top.getDepth());
        assertEquals("1", top.getId());
        String status = top.getStatusId();
        RunLocation atExit = AT_ENTER.moveTo(TestProfile.EXIT);
        // Step moves only the top frame to the new location and gives it a new status id.
        tracker.step(atExit);
        assertSame(atExit, top.getLocation());
        assertFalse(status.equals(top.getStatusId()));
        assertEquals(AT_ENTER, RunLocation.provideNew(TestProfile.LOCATION, "Job.run", TestProfile.ENTER));
        assertNull(atExit.getName());

        tracker.pop();
        String firstId = thread.getId();
        // Popping leaves the first frame, with id "0" and depth 1, on top.
        assertEquals("0", thread.getCurrentFrame().getId());
        assertEquals(1, ((IManagedFrame) thread.getStack().get(0)).getDepth());
        tracker.end();
        assertNull(tracker.getState());
        assertFalse(tracker.getAllStates().contains(thread));

        // A begin after end yields a new thread id and an empty stack, and frame ids restart at
        // "0".
        IManagedThread again = tracker.begin(TestProfile.THREAD, null, null);
        assertFalse(firstId.equals(again.getId()));
        assertEquals(0, again.getStackDepth());
        tracker.push(new FrameContext(null), AT_ENTER);
        assertEquals("0", again.getCurrentFrame().getId());
    }

    @Test
    public void refusesCallsOutOfTurn() {
        assertRefused(new Runnable() {
            public void run() {
                tracker.end();
            }
        });
        assertRefused(new Runnable() {
            public void run() {
                tracker.push(new FrameContext(null), AT_ENTER);
            }
        });
        // Before begin, both end and push are refused; once a thread is begun with an empty stack,
        // a second begin, step and pop are refused.
        tracker.begin(TestProfile.THREAD, null, null);
        assertRefused(new Runnable() {
            public void run() {
                tracker.begin(TestProfile.THREAD, null, null);
            }
        });
        assertRefused(new Runnable() {
            public void run() {
                tracker.step(AT_ENTER);
            }
        });
        assertRefused(new Runnable() {
            public void run() {
                tracker.pop();
            }
        });
    }

    @Test
    public void stackReadFromAnotherThreadWhileItChanges() throws Exception {
        final IManagedThread thread = tracker.begin(TestProfile.THREAD, null, "busy");
        final Throwable[] failure = new Throwable[1];
        // Walks the stack and reads the top frame in a loop, storing the first Throwable (such as
        // a ConcurrentModificationException) so the main thread can report it.
        Thread monitor = new Thread() {
            public void run() {
                try {
                    while (!isInterrupted()) {
                        for (Iterator iter = thread.getStack().iterator(); iter.hasNext();) {
                            ((IManagedFrame) iter.next()).getLocation();
                        }
                        thread.getCurrentFrame();
                    }
                } catch (Throwable e) {
                    failure[0] = e;
                }
            }
        };
        monitor.start();
        FrameContext context = new FrameContext(null);
        // Stops early once the monitor has recorded a failure; otherwise it runs 100000 rounds of
        // two pushes and two pops.
        for (int i = 0; i < 100000 && failure[0] == null; i++) {
            tracker.push(context, AT_ENTER);
            tracker.push(context, AT_ENTER);
            tracker.pop();
            tracker.pop();
        }
        monitor.interrupt();
        // Interrupting ends the monitor's loop, and joining it makes its write to failure visible
        // before the assertion.
        monitor.join();
        assertNull(failure[0]);
    }

    @Test
    public void otherThreadsHaveTheirOwnState() throws Exception {
        final IManagedThread[] other = new IManagedThread[1];
        IManagedThread mine = tracker.begin(TestProfile.THREAD, null, "mine");
        Thread thread = new Thread() {
            public void run() {
                other[0] = tracker.begin(TestProfile.THREAD, null, "other");
            }
        };
        thread.start();
        thread.join();
        assertFalse(mine.getId().equals(other[0].getId()));
        // A begin on a second thread adds a second state with its own id, and this thread's
        // current state stays unchanged.
        assertEquals(2, tracker.getAllStates().size());
        assertSame(mine, tracker.getState());
    }
}
