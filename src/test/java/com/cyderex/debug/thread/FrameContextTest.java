package com.cyderex.debug.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.cyderex.debug.binding.Changes;
import com.cyderex.debug.binding.IChangeSet;
import com.cyderex.debug.binding.MapBinding;
import com.cyderex.debug.binding.ValueHandlersBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class FrameContextTest {

    /**
     * A caller's provider: one shared scope "app" over the context root, a map.
     */
    static final class AppScopeProvider extends ScopeProvider {
        AppScopeProvider() {
            super(new ValueHandlersBean());
        }

        protected Scope newSharedScope(Object contextRoot, Object hint) {
            return new Scope("app", new MapBinding((Map) contextRoot));
        }
    }

    private final Map app = new HashMap();
    private final List names = new ArrayList(Arrays.asList(new Object[] {"a", "b"}));
    private final FrameContext context = new FrameContext(new AppScopeProvider());

    public FrameContextTest() {
        app.put("names", names);
        context.addScope(app, "hint");
    }

    private String value(String id, boolean open) {
        return context.getVariable(id, open).getValue();
    }

    @Test
    public void nestedVariablesReadOnEveryCall() {
        context.bindLocal("arr", new int[] {1, 2, 3});
        assertEquals("b", value("app::names.[1]", false));
        assertEquals("b", value("app::names.[1]", false));
        assertEquals("b", value("app::names.[1]", true));
        context.toString();
        assertEquals("a", value("app::names.[0]", false));
        assertEquals("3", value("local::arr.[2]", false));
        context.toString();
        assertEquals("3", value("local::arr.[2]", true));
    }

    @Test
    public void changesAreCollectedAfterRepeatedReads() {
        for (int i = 0; i < 3; i++) {
            value("app::names.[1]", false);
        }
        value("app::names.[1]", true);
        context.collectChanges();
        names.add("c");
        IChangeSet changes = context.collectChanges();
        IChangeSet.Change names = (IChangeSet.Change) changes.getChanges().iterator().next();
        assertEquals("app::names", names.getLocalId());
        IChangeSet.Change added = (IChangeSet.Change) names.getNestedChanges().getChanges().iterator().next();
        assertEquals("[2]", added.getLocalId());
        assertSame(Changes.ADDED, added.getElementaryChange());
    }
}
