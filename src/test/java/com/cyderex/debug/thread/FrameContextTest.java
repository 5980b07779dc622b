/*
 * Tests FrameContext, which gathers the variables a frame shows. Shared scopes come from a context
 * root through a ScopeProvider, and locals are bound directly. Every test starts with the app
 * scope over the map app, whose names entry is a two-element list. Ids read as scope::name with
 * dotted paths to nested values. The tests cover listing and labels, setting editable locals,
 * collecting changes since the previous collect, one scope shared by two frames, and refusals when
 * no provider or no shared scope is available.
 */
package com.cyderex.debug.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyderex.debug.binding.Changes;
import com.cyderex.debug.binding.IChangeSet;
import com.cyderex.debug.binding.IVariable;
import com.cyderex.debug.binding.MapBinding;
import com.cyderex.debug.binding.ValueHandlersBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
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

        /**
         * Ignores the hint: every root becomes a scope named app, so two frames over the same map
         * both show app::names.
         */
        protected Scope newSharedScope(Object contextRoot, Object hint) {
            return new Scope("app", new MapBinding((Map) contextRoot));
        }
    }

    private final Map app = new HashMap();
    /**
     * Mutable, so a test can add to it after a baseline and see the addition reported.
     */
    private final List names = new ArrayList(Arrays.asList(new Object[] {"a", "b"}));
    private final FrameContext context = new FrameContext(new AppScopeProvider());

    public FrameContextTest() {
        app.put("names", names);
        // JUnit makes a new instance for each test method, so every test starts with this app
        // scope in place.
        context.addScope(app, "hint");
    }

    /**
     * open is passed on unchanged; the tests compare results with it both false and true.
     */
    private String value(String id, boolean open) {
        return context.getVariable(id, open).getValue();
    }

    /**
     * Joins the ids with spaces in the order getVariables gives them.
     */
    private static String ids(FrameContext context) {
        StringBuffer s = new StringBuffer();
        for (Iterator iter = context.getVariables().iterator(); iter.hasNext();) {
            s.append(((IVariable) iter.next()).getId()).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void frameShowsScopesAndLocals() {
        LocalRef count = context.bindLocal("count", Integer.valueOf(1), true);
        context.bindLocal("userName", "ada");
        // The scope's variables come first, then the locals in binding order.
        assertEquals("app::names local::count local::userName", ids(context));
        // The label splits the name at its capital: userName shows as User Name.
        assertEquals("User Name", context.getVariable("local::userName", false).getLabel());
        assertEquals("List (2 elements)", context.getVariable("app::names", false).getValue());
        // Sets the baseline, so the next collect holds only the change to count.
        context.collectChanges();

        // The text 5 is parsed into Integer 5, which the LocalRef then returns.
        context.getVariable("local::count", false).setValue("5");
        assertEquals(Integer.valueOf(5), count.get());
        IChangeSet changes = context.collectChanges();
        assertEquals(1, changes.getChanges().size());
        assertEquals("local::count", ((IChangeSet.Change) changes.getChanges(Changes.MODIFIED).iterator().next()).getLocalId());
        String text = context.toString();
        assertTrue(text.indexOf("Scope app") > 0);
        assertTrue(text.indexOf("local::count = 5") > 0);

        // Removing the scope by name drops its variables, and their ids then resolve to null.
        context.removeScope("app");
        assertEquals("local::count local::userName", ids(context));
        assertNull(context.getVariable("app::names", false));
    }

    @Test
    public void sharedScopeReportsChangesToEachFrame() {
        FrameContext other = new FrameContext(new AppScopeProvider());
        other.addScope(app, "other hint");
        assertEquals("app::names", ids(other));
        app.put("more", "x");
        // The one new map entry is one ADDED change. A second collect from the same frame is
        // empty, while the other frame still reports the addition, so each frame keeps its own
        // baseline.
        assertEquals(1, context.collectChanges().getChanges(Changes.ADDED).size());
        assertTrue(context.collectChanges().isEmpty());
        assertEquals(1, other.collectChanges().getChanges(Changes.ADDED).size());
    }

    @Test
    public void localsAreReadOnlyUnlessBoundEditable() {
        // Bound without the flag, a local is read-only: setValue throws, and the bound value stays
        // ada.
        LocalRef name = context.bindLocal("name", "ada");
        IVariable variable = context.getVariable("local::name", false);
        assertFalse(variable.isEditable());
        try {
            variable.setValue("bob");
            fail();
        } catch (UnsupportedOperationException expected) {
            assertEquals("ada", name.get());
        }
        try {
            // A local name containing a dot is refused.
            context.bindLocal("a.b", "x");
            fail();
        } catch (IllegalArgumentException expected) {
            // locals are unqualified
        }
    }

    @Test
    public void sharedScopesNeedAProviderThatGivesThem() {
        try {
            // With no provider, addScope throws IllegalStateException. The base ScopeProvider
            // gives no shared scope and throws IllegalArgumentException.
            new FrameContext(null).addScope(app, null);
            fail();
        } catch (IllegalStateException expected) {
            // no provider
        }
        try {
            new FrameContext(new ScopeProvider(null)).addScope(app, null);
            fail();
        } catch (IllegalArgumentException expected) {
            // the plain provider gives no shared scope
        }
        // An unknown scope name gives null rather than throwing, and locals need no provider at
        // all.
        assertNull(context.getVariable("nowhere::x", false));
        FrameContext localOnly = new FrameContext(null);
        localOnly.bindLocal("x", "only");
        assertEquals("only", localOnly.getVariable("local::x", false).getValue());
    }

    @Test
    public void nestedVariablesReadOnEveryCall() {
        // Repeated reads of the same nested id, open or not, give the same value, and toString
        // between reads does not alter later results.
        context.bindLocal("arr", new int[] {1, 2, 3});
        assertEquals("b", value("app::names.[1]", false));
        assertEquals("b", value("app::names.[1]", false));
        assertEquals("b", value("app::names.[1]", true));
        context.toString();
        assertEquals("a", value("app::names.[0]", false));
        // Elements of an int array are addressed like list elements, so [2] gives 3.
        assertEquals("3", value("local::arr.[2]", false));
        context.toString();
        assertEquals("3", value("local::arr.[2]", true));
    }

    @Test
    public void changesAreCollectedAfterRepeatedReads() {
        // Reads of a nested id before the baseline do not hide later changes. Adding c shows up as
        // a change to app::names with a nested ADDED at [2].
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
