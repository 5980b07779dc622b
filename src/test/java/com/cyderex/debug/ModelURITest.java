/*
 * Checks that ModelURI splits text into scheme and identifier, builds the same value from two
 * parts with an equal hash and a round-tripping toString, and refuses empty or blank parts.
 */
package com.cyderex.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ModelURITest {

    @Test
    public void parsesBuildsAndCompares() {
        ModelURI parsed = new ModelURI("model1:pkg:Item");
        assertEquals("model1", parsed.getScheme());
        // Only the first colon separates; the identifier keeps its own colon.
        assertEquals("pkg:Item", parsed.getIdentifier());
        ModelURI built = new ModelURI("model1", "pkg:Item");
        assertEquals(parsed, built);
        assertEquals(parsed.hashCode(), built.hashCode());
        assertEquals("model1:pkg:Item", built.toString());
        assertEquals(built, new ModelURI(built.toString()));
        assertFalse(parsed.equals(new ModelURI("model2:pkg:Item")));
    }

    @Test(expected = IllegalArgumentException.class)
    public void emptySchemeIsRefused() {
        new ModelURI(":id");
    }

    @Test(expected = IllegalArgumentException.class)
    public void blankPartIsRefused() {
        // A part made only of spaces counts as blank.
        new ModelURI("scheme", "  ");
    }
}
