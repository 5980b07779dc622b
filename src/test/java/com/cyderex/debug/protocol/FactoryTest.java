/*
 * Tests the default client and server message factories, which turn raw XML text into message
 * objects. Here the client factory parses GV and AB messages and refuses ER, and the server
 * factory parses CT and PI and refuses GO. Each factory also refuses malformed XML and unknown
 * codes. Every refusal is a DebugException whose protocol message is the raw text. TestProfile is
 * registered first so the known codes resolve.
 */
package com.cyderex.debug.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyderex.debug.DebugException;
import com.cyderex.debug.IDebugMessageFactory;
import com.cyderex.debug.TestProfile;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each factory parses its own side's messages and refuses the rest with the raw text.
 */
public class FactoryTest {

    private static final IDebugMessageFactory CLIENT = DebugProtocol.getDefaultClientFactory();
    private static final IDebugMessageFactory SERVER = DebugProtocol.getDefaultServerFactory();

    @BeforeClass
    public static void registerProfile() {
        TestProfile.register();
    }

    /**
     * Also checks that the exception keeps the raw text, and returns it so the caller can inspect
     * message or cause. fail is reached only if the text was accepted.
     */
    private static DebugException refused(IDebugMessageFactory factory, String raw) {
        try {
            factory.newMessage(raw);
        } catch (DebugException e) {
            assertEquals(raw, e.getProtocolMessage());
            return e;
        }
        fail("accepted " + raw);
        return null;
    }

    @Test
    public void eachFactoryParsesItsSide() throws Exception {
        assertTrue(CLIENT.newMessage("<GV t=\"t\" f=\"f\"/>") instanceof GetVariablesMessage);
        assertTrue(SERVER.newMessage("<CT t=\"t\" rsn=\"spd\"/>") instanceof ChangedThreadMessage);
        // An XML declaration and newline before the element are accepted.
        assertTrue(SERVER.newMessage("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PI/>") instanceof PingMessage);
        assertTrue(refused(SERVER, "<GO ver=\"1\"/>").getMessage().indexOf("GO") >= 0);
        assertTrue(refused(CLIENT, "<ER msg=\"x\"/>").getMessage().indexOf("ER") >= 0);
    }

    @Test
    public void malformedXmlIsRefused() {
        // The unclosed tag makes dom4j's parser fail, and its DocumentException becomes the cause.
        assertTrue(refused(CLIENT, "<GV t=\"t\"").getCause() instanceof org.dom4j.DocumentException);
    }

    @Test
    public void unknownCodesAreRefused() {
        // An unregistered type or reason code fails at parse time with an IllegalArgumentException
        // as cause, unlike the bad step tested below.
        assertTrue(refused(SERVER, "<BT t=\"t\" type=\"nope\"/>").getCause() instanceof IllegalArgumentException);
        assertTrue(refused(SERVER, "<CT t=\"t\" rsn=\"nope\"/>").getCause() instanceof IllegalArgumentException);
        assertTrue(refused(CLIENT, "<DS rsn=\"nope\"/>").getCause() instanceof IllegalArgumentException);
    }

    /**
     * Parts are read when asked for, so a bad step shows on reading the location.
     */
    @Test
    public void unknownOrMissingStepIsRefusedOnRead() throws Exception {
        AddBreakpointMessage ab = (AddBreakpointMessage) CLIENT.newMessage(
            "<AB><B id=\"b\" type=\"lt\" item=\"i\" step=\"nope\"/></AB>");
        try {
            ab.getBreakpoint().getLocation();
            fail();
        } catch (IllegalArgumentException expected) {
            // no such step
        }
        // With neither a step nor a step group attribute the message still parses, and reading the
        // location fails.
        ab = (AddBreakpointMessage) CLIENT.newMessage("<AB><B id=\"b\" type=\"lt\" item=\"i\"/></AB>");
        try {
            ab.getBreakpoint().getLocation();
            fail();
        } catch (IllegalArgumentException expected) {
            // neither step nor step group
        }
    }
}
