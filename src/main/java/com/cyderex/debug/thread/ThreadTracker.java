/*
 * Tracks, for each Java thread, an optional managed session (type, bound model, name) and a stack
 * of frames, each holding a context and a current run location. Each thread lazily gets its own
 * State through a thread-local, and a weak reference to it goes into a shared set so any thread
 * can list the managed states through getAllStates. Callers must call begin before push, step or
 * pop, and end afterwards. Ids are hex strings: managed ids come from one counter shared by every
 * state, while frame and status ids come from counters kept per state.
 */
package com.cyderex.debug.thread;

import com.cyderex.commons.lang.SafeThreadLocal;
import com.cyderex.debug.ModelURI;
import com.cyderex.debug.profile.IThreadType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ThreadTracker {
    /**
     * Holds only weak references to states. It also serves as the lock for registering states,
     * switching management on or off, and enumerating.
     */
    final Set allStates = new HashSet();
    private final ThreadLocal state = new SafeThreadLocal("THREAD_TRACKER") {
        // Runs on a thread's first get, so the registration happens once per thread and under the
        // same lock that getAllStates iterates with.
        protected Object initialValue() {
            State state;
            synchronized(allStates) {
                state = new State(Thread.currentThread());
                allStates.add(new WeakReference(state));
                return state;
            }
        }
    };

    /**
     * Only type is checked, so model and name may be null. The state throws IllegalStateException
     * if this thread is already managed.
     */
    public IManagedThread begin(IThreadType type, ModelURI model, String name) {
        if(type == null)
            throw new NullPointerException("type");
        else {
            State state = (State)this.state.get();
            synchronized(allStates) {
                state.beginManagement(type, model, name);
                return state;
            }
        }
    }

    /**
     * Takes no allStates lock, because only the calling thread changes its own stack and the list
     * itself is synchronized.
     */
    public IManagedThread push(FrameContext context, RunLocation location) {
        if(context == null)
            throw new NullPointerException("context");
        if(location == null)
            throw new NullPointerException("location");
        State state = (State)this.state.get();
        state.pushStack(context, location);
        return state;
    }

    /**
     * Replaces the top frame's location and gives it a fresh status id, so a reader can tell by
     * that id that the frame has moved.
     */
    public IManagedThread step(RunLocation location) {
        if(location == null)
            throw new NullPointerException("location");
        State state = (State)this.state.get();
        state.step(location);
        return state;
    }

    /**
     * Throws IllegalStateException when the thread is unmanaged or its stack is empty.
     */
    public IManagedThread pop() {
        State state = (State)this.state.get();
        state.popStack();
        return state;
    }

    public void end() {
        State state = (State)this.state.get();
        synchronized(allStates) {
            state.endManagement();
        }
    }

    /**
     * Calling this from a thread with no state yet creates and registers one; the method still
     * returns null because that state is unmanaged.
     */
    public IManagedThread getState() {
        State state = (State)this.state.get();
        synchronized(allStates) {
            return state.isManaged() ? state : null;
        }
    }

    /**
     * Builds a snapshot list. Cleared references are dropped through the iterator while it walks
     * the set, and unmanaged states are skipped.
     */
    public Collection getAllStates() {
        List result = new ArrayList();
        synchronized(allStates) {
            Iterator iter = allStates.iterator();
            while(iter.hasNext()) {
                WeakReference ref = (WeakReference)iter.next();
                State state = (State)ref.get();
                if(state == null)
                    iter.remove();
                else if(state.isManaged())
                    result.add(state);
            }
        }
        return Collections.unmodifiableList(result);
    }

    static final class State implements IManagedThread {
        /**
         * Starts at -1, so the first begin in the process yields id "0" and the eleventh yields
         * "a".
         */
        private static int lastManagedId = -1;
        private final int vmId;
        private final String vmName;
        private String managedId = null;
        private IThreadType type = null;
        private ModelURI model = null;
        private String name = null;
        private int lastFrameId = -1;
        private int lastFrameStatusId = -1;
        /**
         * Synchronized, as other threads read it through getAllStates while the owner changes it.
         */
        private List stack = Collections.synchronizedList(new ArrayList());

        State(Thread thread) {
            vmId = System.identityHashCode(thread);
            vmName = thread.getName();
        }
        boolean isManaged() {
            return managedId != null;
        }
        void beginManagement(IThreadType type, ModelURI model, String name) {
            if(isManaged())
                throw new IllegalStateException("Already managed");
            String id;
            // lastManagedId is shared by the states of all threads
            synchronized(State.class) {
                id = Integer.toString(++lastManagedId, 16);
            }
            managedId = id;
            this.type = type;
            this.model = model;
            this.name = name;
            // Frames left from an earlier session are discarded only here, and frame ids restart
            // at "0" for the new session.
            stack.clear();
            lastFrameId = -1;
        }
        void pushStack(FrameContext context, RunLocation location) {
            if(!isManaged())
                throw new IllegalStateException("Not managed");
            // Depth is one-based: on an empty stack the new frame gets depth 1.
            stack.add(new Frame(stack.size() + 1, context, location));
        }
        void step(RunLocation location) {
            if(!isManaged())
                throw new IllegalStateException("Not managed");
            if(stack.isEmpty())
                throw new IllegalStateException("Execution stack is empty");
            else
                ((Frame)stack.get(stack.size() - 1)).setLocation(location);
        }
        void popStack() {
            if(!isManaged())
                throw new IllegalStateException("Not managed");
            if(stack.isEmpty())
                throw new IllegalStateException("Execution stack is empty");
            else
                stack.remove(stack.size() - 1);
        }
        void endManagement() {
            if(!isManaged())
                throw new IllegalStateException("Not managed");
            else {
                // The stack is left as it is; the next beginManagement clears it.
                managedId = null;
                type = null;
                model = null;
                name = null;
                lastFrameId = -1;
            }
        }
        public String getId() {
            return managedId;
        }

        public IThreadType getType() {
            return type;
        }

        public ModelURI getBoundModel() {
            return model;
        }

        public String getName() {
            return name;
        }

        /**
         * Locking the list while copying stops the owner from changing it mid-copy.
         */
        public List getStack() {
            // A copy, so a reader's iteration never meets the owner's changes.
            synchronized(stack) {
                return Collections.unmodifiableList(new ArrayList(stack));
            }
        }

        public int getStackDepth() {
            return stack.size();
        }

        public IManagedFrame getCurrentFrame() {
            synchronized(stack) {
                return !stack.isEmpty() ? (Frame)stack.get(stack.size() - 1) : null;
            }
        }

        /**
         * For an unmanaged thread this gives, for example, "1f(main) unmanaged". For a managed one
         * the id, type, model and name follow in parentheses, then the stack's frames.
         */
        public String toString() {
            StringBuffer s = new StringBuffer();
            s.append(Integer.toString(vmId, 16));
            s.append('(');
            s.append(vmName);
            if(isManaged()) {
                s.append(") {");
                s.append(managedId);
                s.append('(');
                s.append(type);
                s.append(';');
                s.append(model);
                s.append(';');
                s.append(name);
                s.append(");{");
                s.append(stack.toString());
                s.append("}}");
            } else
                s.append(") unmanaged");
            return s.toString();
        }

        private final class Frame implements IManagedFrame {
            private final String id;
            private final int depth;
            private final FrameContext context;
            /**
             * Volatile because other threads read statusId and location through getStack or
             * getCurrentFrame while the owner thread updates them.
             */
            private volatile String statusId;
            private volatile RunLocation location;

            Frame(int depth, FrameContext context, RunLocation location) {
                // Uses the enclosing state's counter without a lock. That counter is reached only
                // through pushStack on the owner thread.
                id = Integer.toString(++lastFrameId, 16);
                this.depth = depth;
                this.context = context;
                this.location = location;
                updateStatusId();
            }
            public String getId() {
                return id;
            }
            public String getStatusId() {
                return statusId;
            }
            public int getDepth() {
                return depth;
            }
            public FrameContext getContext() {
                return context;
            }
            public RunLocation getLocation() {
                return location;
            }
            private void updateStatusId() {
                // Never reset, not even by beginManagement, so status ids keep rising across
                // sessions. For example, a frame that is pushed and then stepped twice takes three
                // successive ids.
                statusId = Integer.toString(++lastFrameStatusId, 16);
            }

            void setLocation(RunLocation location) {
                this.location = location;
                updateStatusId();
            }

            public String toString() {
                return new StringBuffer("(").append(id).append(",").append(location).append(")").toString();
            }
        }
    }

}
