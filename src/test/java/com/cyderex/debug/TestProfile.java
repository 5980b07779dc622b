/*
 * Builds a minimal debug profile entirely from anonymous and nested implementations of the profile
 * interfaces. Every type and step lives in a static constant, so tests can compare against them
 * with assertSame. The location type's step list and step group both point at the same ENTER and
 * EXIT objects, and BODY is returned for every step. register hands the single shared instance to
 * DebugProfiles.
 */
package com.cyderex.debug;

import com.cyderex.debug.profile.DebugProfiles;
import com.cyderex.debug.profile.GenericVariableType;
import com.cyderex.debug.profile.IDebugProfile;
import com.cyderex.debug.profile.IDistinctStep;
import com.cyderex.debug.profile.ILocationStep;
import com.cyderex.debug.profile.ILocationStepGroup;
import com.cyderex.debug.profile.ILocationType;
import com.cyderex.debug.profile.IThreadType;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The tests' debug profile: thread type "tt", location type "lt" with steps "enter" and "exit" in
 * group "body", and the generic variable types. {@link #register()} registers it once.
 */
public final class TestProfile implements IDebugProfile {

    /**
     * name() gives the constant-style name, while getProtocolCode gives the short code used in the
     * protocol.
     */
    public static final IThreadType THREAD = new IThreadType() {
        public String name() {
            return "TEST_THREAD";
        }

        public String getProtocolCode() {
            return "tt";
        }
    };

    public static final IDistinctStep ENTER = new Step("enter");
    public static final IDistinctStep EXIT = new Step("exit");

    public static final ILocationStepGroup BODY = new ILocationStepGroup() {
        public String name() {
            return "BODY";
        }

        public String getDescription() {
            return "Body";
        }

        // A new HashSet is built on each call; membership depends on the two Step objects'
        // identity, since Step overrides neither equals nor hashCode.
        public Set getSteps() {
            return new HashSet(Arrays.asList(new Object[] {ENTER, EXIT}));
        }

        public String getProtocolCode() {
            return "body";
        }
    };

    public static final ILocationType LOCATION = new ILocationType() {
        public String name() {
            return "TEST_LOCATION";
        }

        // Fixed order: ENTER, then EXIT.
        public List getSteps() {
            return Arrays.asList(new Object[] {ENTER, EXIT});
        }

        public List getStepGroups() {
            return Collections.singletonList(BODY);
        }

        // The argument is not looked at; every step maps to BODY.
        public ILocationStepGroup getStepGroup(ILocationStep step) {
            return BODY;
        }

        public String getProtocolCode() {
            return "lt";
        }
    };

    /**
     * One instance, so repeated register calls pass the same object.
     */
    private static final TestProfile INSTANCE = new TestProfile();

    public static void register() {
        DebugProfiles.register(INSTANCE);
    }

    public Collection getThreadTypes() {
        return Collections.singleton(THREAD);
    }

    public Collection getLocationTypes() {
        return Collections.singleton(LOCATION);
    }

    /**
     * Returns null, not an empty collection.
     */
    public Collection getLocationSteps() {
        return null;
    }

    /**
     * Every GenericVariableType constant, in declaration order.
     */
    public Collection getVariableTypes() {
        return Arrays.asList(GenericVariableType.values());
    }

    /**
     * A step identified by its lowercase code, which serves as both description and protocol code.
     */
    private static final class Step implements IDistinctStep {
        private final String code;

        Step(String code) {
            this.code = code;
        }

        public String name() {
            // The name is the code upper-cased, e.g. "enter" gives "ENTER".
            return code.toUpperCase();
        }

        public String getDescription() {
            return code;
        }

        public String getProtocolCode() {
            return code;
        }

        /**
         * Any two steps compare as equal.
         */
        public int compareTo(Object o) {
            return 0;
        }
    }
}
