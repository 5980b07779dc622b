package com.cyderex.debug.thread;

import static org.junit.Assert.assertEquals;

import com.cyderex.debug.TestProfile;
import com.cyderex.debug.binding.ValueHandlersBean;

import org.junit.After;
import org.junit.Test;

public class ThreadTrackerTest {

    private final ThreadTracker tracker = new ThreadTracker();

    @After
    public void endManagement() {
        if (tracker.getState() != null) {
            tracker.end();
        }
    }

    @Test
    public void pushedFrameReadsItsLocalsThroughTheRef() {
        tracker.begin(TestProfile.THREAD, null, "worker");
        FrameContext context = new FrameContext(new ScopeProvider(new ValueHandlersBean()));
        LocalRef ref = context.bindLocal("x", Integer.valueOf(1), true);
        IManagedThread thread = tracker.push(context, RunLocation.provideNew(TestProfile.LOCATION, "item", TestProfile.ENTER));

        FrameContext current = thread.getCurrentFrame().getContext();
        assertEquals("1", current.getVariable("local::x", false).getValue());
        ref.set(Integer.valueOf(2));
        assertEquals("2", current.getVariable("local::x", false).getValue());
    }
}
