/*
 * Tests the static registry in DebugProfiles: lookup by code of thread types, location types,
 * steps, step groups, variable types and the built-in reasons. It also covers how register treats
 * profiles that clash with known codes, distinct steps with numeric codes, numbered steps, and a
 * repeat of the same profile. TestProfile is registered once for the class, and profile builds
 * small profiles with one thread type and one distinct step whose codes each test picks. Because
 * the registry is static, codes stay registered for later tests. Tests that expect a code to be
 * absent therefore use codes no other test registers.
 */
package com.cyderex.debug.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyderex.debug.TestProfile;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class DebugProfilesTest {

    @BeforeClass
    public static void registerProfile() {
        // The lookups below rely on TestProfile's codes tt, lt, exit and body.
        TestProfile.register();
    }

    /**
     * A profile of one thread type and one distinct step, each with its own code.
     */
    private static IDebugProfile profile(final String threadCode, final String stepCode) {
        // Location and variable types are null. sameProfileTwiceIsIgnored shows register accepts
        // such a profile.
        return new IDebugProfile() {
            public Collection getThreadTypes() {
                return Collections.singleton(new IThreadType() {
                    public String name() {
                        return threadCode;
                    }

                    public String getProtocolCode() {
                        return threadCode;
                    }
                });
            }

            public Collection getLocationTypes() {
                return null;
            }

            public Collection getLocationSteps() {
                // The step is distinct, so its code is checked against the codes already
                // registered.
                return Collections.singleton(new IDistinctStep() {
                    public String name() {
                        return stepCode;
                    }

                    public String getProtocolCode() {
                        return stepCode;
                    }

                    public String getDescription() {
                        return stepCode;
                    }

                    public int compareTo(Object o) {
                        return 0;
                    }
                });
            }

            public Collection getVariableTypes() {
                return null;
            }
        };
    }

    /**
     * Passes only if register throws IllegalArgumentException. fail throws an AssertionError,
     * which this catch does not take.
     */
    private static void assertRefused(IDebugProfile profile) {
        try {
            DebugProfiles.register(profile);
            fail();
        } catch (IllegalArgumentException expected) {
            // refused as a whole
        }
    }

    /**
     * Looking up a code that was never committed throws IllegalArgumentException rather than
     * returning null.
     */
    private static void assertUnknownThreadType(String code) {
        try {
            DebugProfiles.getThreadTypeByCode(code);
            fail();
        } catch (IllegalArgumentException expected) {
            // not registered
        }
    }

    @Test
    public void registeredCodesAreLookedUp() {
        assertSame(TestProfile.THREAD, DebugProfiles.getThreadTypeByCode("tt"));
        assertSame(TestProfile.LOCATION, DebugProfiles.getLocationTypeByCode("lt"));
        assertSame(TestProfile.EXIT, DebugProfiles.getLocationStepByCode("exit"));
        assertSame(TestProfile.BODY, DebugProfiles.getLocationStepGroupByCode("body"));
        assertSame(GenericVariableType.BOOLEAN, DebugProfiles.getVariableTypeByCode("bool"));
        // The default variable type answers to the shared default protocol code constant.
        assertSame(GenericVariableType.DEFAULT, DebugProfiles.getVariableTypeByCode(IVariableType.DEFAULT_PROTOCOL_CODE));
        // The built-in reasons are found by their short codes, csd and stp.
        assertSame(DisconnectReason.CONTAINER_SHUTDOWN, DebugProfiles.getDisconnectReasonByCode("csd"));
        assertSame(ThreadChangeReason.STEP_COMPLETED, DebugProfiles.getThreadChangeReasonByCode("stp"));
    }

    @Test
    public void builtInValuesAndNames() {
        // There are four built-in change reasons; valueOf and toString use the constant names, not
        // the codes.
        assertEquals(4, ThreadChangeReason.values().length);
        assertSame(ThreadChangeReason.RESUMED, ThreadChangeReason.valueOf("RESUMED"));
        assertEquals("RESUMED", ThreadChangeReason.RESUMED.toString());
        assertSame(DisconnectReason.CONTAINER_SHUTDOWN, DisconnectReason.valueOf("CONTAINER_SHUTDOWN"));
        // BOOLEAN lists false then true as its valid values; COLLECTION has no fixed set and gives
        // null.
        assertEquals("[false, true]", GenericVariableType.BOOLEAN.getValidValues().toString());
        assertNull(GenericVariableType.COLLECTION.getValidValues());
        // A variable type's toString gives its code, unlike the reasons.
        assertEquals("coll", GenericVariableType.COLLECTION.toString());
        // Comparing position 2 with position 5 gives 2 - 5 = -3. A NumberedStep's description is
        // "Position" followed by its number.
        assertEquals(-3, new NumberedStep(2).compareTo(new NumberedStep(5)));
        assertEquals("Position 3", new NumberedStep(3).getDescription());
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownNameIsRefused() {
        // valueOf goes by constant name, so the code csd is refused.
        DisconnectReason.valueOf("csd");
    }

    @Test
    public void conflictingProfileCommitsNothing() {
        // The step code enter makes register refuse, and the thread type fresh-thread from the
        // same profile is not kept either. So a refused profile commits nothing.
        assertRefused(profile("fresh-thread", "enter"));
        assertUnknownThreadType("fresh-thread");
        // The reverse case: tt is TestProfile's thread code, so the new step fresh-step must not
        // be committed.
        assertRefused(profile("tt", "fresh-step"));
        try {
            DebugProfiles.getLocationStepByCode("fresh-step");
            fail();
        } catch (IllegalArgumentException expected) {
            // not committed
        }
    }

    @Test
    public void numericDistinctStepIsRefused() {
        // A distinct step coded 12 is refused, and the thread type of the same profile is left out
        // with it.
        assertRefused(profile("numeric-step-thread", "12"));
        assertUnknownThreadType("numeric-step-thread");
    }

    @Test
    public void numberedStepsOfALocationTypeAreSkipped() {
        // Its only step is a NumberedStep, which register passes over, so the location type is
        // still registered.
        final ILocationType numbered = new ILocationType() {
            public String name() {
                return "NUMBERED";
            }

            public List getSteps() {
                return Collections.singletonList(new NumberedStep(1));
            }

            public List getStepGroups() {
                return null;
            }

            public ILocationStepGroup getStepGroup(ILocationStep step) {
                return null;
            }

            public String getProtocolCode() {
                return "numbered-lt";
            }
        };
        DebugProfiles.register(new IDebugProfile() {
            public Collection getThreadTypes() {
                return null;
            }

            public Collection getLocationTypes() {
                return Collections.singleton(numbered);
            }

            public Collection getLocationSteps() {
                return null;
            }

            public Collection getVariableTypes() {
                return null;
            }
        });
        assertSame(numbered, DebugProfiles.getLocationTypeByCode("numbered-lt"));
    }

    @Test
    public void sameProfileTwiceIsIgnored() {
        // Registering the same instance again throws nothing, and its codes resolve as before.
        IDebugProfile twice = profile("twice-thread", "twice-step");
        DebugProfiles.register(twice);
        DebugProfiles.register(twice);
        assertEquals("twice-thread", DebugProfiles.getThreadTypeByCode("twice-thread").getProtocolCode());
        assertTrue(DebugProfiles.getLocationStepByCode("twice-step") != null);
    }
}
