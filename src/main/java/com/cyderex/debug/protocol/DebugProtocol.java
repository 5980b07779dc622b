package com.cyderex.debug.protocol;

import com.cyderex.debug.IDebugMessageFactory;

/**
 * Holds the protocol version and the two default message factories. Both factories are built once,
 * during class initialization, and are never replaced.
 */
public final class DebugProtocol {

  /**
   * Written into StartMessage and SynchronizeMessage as the "ver" attribute, so changing it
   * changes what both of those messages carry.
   */
  private static final int VERSION = 1;
  /**
   * Assigned only at the end of the client section of the static block, after every client message
   * class is registered, so callers never see a partly filled factory.
   */
  private static final IDebugMessageFactory DEFAULT_CLIENT_FACTORY;
  /**
   * Same rule as the client factory: assigned only after every server message class is registered.
   */
  private static final IDebugMessageFactory DEFAULT_SERVER_FACTORY;
  /**
   * Package-visible caches of message classes resolved by name. The static block reads an entry
   * before any lookup and fills it afterwards, so a class needed by both factories is resolved
   * only once.
   */
  static Class startMessageClassCache;
  static Class synchronizeDoneMessageClassCache;
  static Class pingMessageClassCache;
  static Class disconnectMessageClassCache;
  static Class getPropertiesMessageClassCache;
  static Class addBreakpointMessageClassCache;
  static Class removeBreakpointMessageClassCache;
  static Class suspendThreadMessageClassCache;
  static Class resumeThreadMessageClassCache;
  static Class stepInMessageClassCache;
  static Class stepOverMessageClassCache;
  static Class stepOutMessageClassCache;
  static Class getVariablesMessageClassCache;
  static Class setVariableMessageClassCache;
  static Class errorMessageClassCache;
  static Class synchronizeMessageClassCache;
  static Class applicationPropertiesMessageClassCache;
  static Class bornThreadMessageClassCache;
  static Class diedThreadMessageClassCache;
  static Class changedThreadMessageClassCache;
  static Class variablesMessageClassCache;
  static Class variablesDeltaMessageClassCache;

  /**
   * Calling this forces class initialization, which includes every message class lookup below.
   * StartMessage and SynchronizeMessage depend on it in their constructors.
   */
  public static final int getVersion() {
    return VERSION;
  }

  /**
   * The same shared instance is returned on every call.
   */
  public static final IDebugMessageFactory getDefaultClientFactory() {
    return DEFAULT_CLIENT_FACTORY;
  }

  /**
   * The same shared instance is returned on every call, as with the client factory.
   */
  public static final IDebugMessageFactory getDefaultServerFactory() {
    return DEFAULT_SERVER_FACTORY;
  }

  static {
    // Client section: each message class is taken from its cache or resolved by name, then cached
    // and registered in the order of the blocks below.
    XmlMessageFactory clientFactory;
    clientFactory = new XmlMessageFactory();
    Class startMessageClass;
    // A lookup by name runs only when the cache entry is still null.
    startMessageClass = startMessageClassCache;
    if (startMessageClass == null)
      try {
        // Class.forName also initializes the message class before it is registered.
        startMessageClass =
            Class.forName("com.cyderex.debug.protocol.StartMessage");
      } catch (ClassNotFoundException e) {
        // Turning the missing class into an Error aborts initialization of DebugProtocol. After
        // that, any further use of the class fails with NoClassDefFoundError, so getVersion and
        // both factory getters stop working as well.
        throw new NoClassDefFoundError(e.getMessage());
      }
    // Storing the result here lets the server section reuse it for PingMessage and
    // DisconnectMessage.
    startMessageClassCache = startMessageClass;
    clientFactory.registerMessageClass(startMessageClass);
    Class synchronizeDoneMessageClass;
    synchronizeDoneMessageClass = synchronizeDoneMessageClassCache;
    if (synchronizeDoneMessageClass == null)
      try {
        synchronizeDoneMessageClass =
            Class.forName("com.cyderex.debug.protocol.SynchronizeDoneMessage");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    synchronizeDoneMessageClassCache = synchronizeDoneMessageClass;
    clientFactory.registerMessageClass(synchronizeDoneMessageClass);
    Class pingMessageClass;
    pingMessageClass = pingMessageClassCache;
    if (pingMessageClass == null)
      try {
        pingMessageClass = Class.forName("com.cyderex.debug.protocol.PingMessage");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    pingMessageClassCache = pingMessageClass;
    clientFactory.registerMessageClass(pingMessageClass);
    Class disconnectMessageClass;
    disconnectMessageClass = disconnectMessageClassCache;
    if (disconnectMessageClass == null)
      try {
        disconnectMessageClass =
            Class.forName("com.cyderex.debug.protocol.DisconnectMessage");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    disconnectMessageClassCache = disconnectMessageClass;
    clientFactory.registerMessageClass(disconnectMessageClass);
    Class getPropertiesMessageClass;
    getPropertiesMessageClass = getPropertiesMessageClassCache;
    if (getPropertiesMessageClass == null)
      try {
        getPropertiesMessageClass =
            Class.forName("com.cyderex.debug.protocol.GetPropertiesMessage");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    getPropertiesMessageClassCache = getPropertiesMessageClass;
    clientFactory.registerMessageClass(getPropertiesMessageClass);
    Class addBreakpointMessageClass;
    addBreakpointMessageClass = addBreakpointMessageClassCache;
    if (addBreakpointMessageClass == null)
      try {
        addBreakpointMessageClass =
            Class.forName("com.cyderex.debug.protocol.AddBreakpointMessage");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    addBreakpointMessageClassCache = addBreakpointMessageClass;
    clientFactory.registerMessageClass(addBreakpointMessageClass);
    Class removeBreakpointMessageClass;
    removeBreakpointMessageClass = removeBreakpointMessageClassCache;
    if (removeBreakpointMessageClass == null)
      try {
        removeBreakpointMessageClass =
            Class.forName("com.cyderex.debug.protocol.RemoveBreakpointMessage");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    removeBreakpointMessageClassCache = removeBreakpointMessageClass;
    clientFactory.registerMessageClass(removeBreakpointMessageClass);
    Class suspendThreadMessageClass;
    suspendThreadMessageClass = suspendThreadMessageClassCache;
    if (suspendThreadMessageClass == null)
      try {
        suspendThreadMessageClass =
            Class.forName("com.cyderex.debug.protocol.SuspendThreadMessage");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    suspendThreadMessageClassCache = suspendThreadMessageClass;
    clientFactory.registerMessageClass(suspendThreadMessageClass);
    Class resumeThreadMessageClass;
    resumeThreadMessageClass = resumeThreadMessageClassCache;
    if (resumeThreadMessageClass == null)
      try {
        resumeThreadMessageClass =
            Class.forName("com.cyderex.debug.protocol.ResumeThreadMessage");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    resumeThreadMessageClassCache = resumeThreadMessageClass;
    clientFactory.registerMessageClass(resumeThreadMessageClass);
    Class stepInMessageClass;
    stepInMessageClass = stepInMessageClassCache;
    if (stepInMessageClass == null)
      try {
        stepInMessageClass =
            Class.forName("com.cyderex.debug.protocol.StepInMessage");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    stepInMessageClassCache = stepInMessageClass;
    clientFactory.registerMessageClass(stepInMessageClass);
    Class stepOverMessageClass;
    stepOverMessageClass = stepOverMessageClassCache;
    if (stepOverMessageClass == null)
      try {
        stepOverMessageClass =
            Class.forName("com.cyderex.debug.protocol.StepOverMessage");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    stepOverMessageClassCache = stepOverMessageClass;
    clientFactory.registerMessageClass(stepOverMessageClass);
    Class stepOutMessageClass;
    stepOutMessageClass = stepOutMessageClassCache;
    if (stepOutMessageClass == null)
      try {
        stepOutMessageClass =
            Class.forName("com.cyderex.debug.protocol.StepOutMessage");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    stepOutMessageClassCache = stepOutMessageClass;
    clientFactory.registerMessageClass(stepOutMessageClass);
    Class getVariablesMessageClass;
    getVariablesMessageClass = getVariablesMessageClassCache;
    if (getVariablesMessageClass == null)
      try {
        getVariablesMessageClass =
            Class.forName("com.cyderex.debug.protocol.GetVariablesMessage");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    getVariablesMessageClassCache = getVariablesMessageClass;
    clientFactory.registerMessageClass(getVariablesMessageClass);
    Class setVariableMessageClass;
    setVariableMessageClass = setVariableMessageClassCache;
    if (setVariableMessageClass == null)
      try {
        setVariableMessageClass =
            Class.forName("com.cyderex.debug.protocol.SetVariableMessage");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    setVariableMessageClassCache = setVariableMessageClass;
    clientFactory.registerMessageClass(setVariableMessageClass);
    // Published only here, after the last client registration has completed.
    DEFAULT_CLIENT_FACTORY = clientFactory;
    // Server section, built the same way into a separate factory instance.
    XmlMessageFactory serverFactory;
    serverFactory = new XmlMessageFactory();
    Class errorMessageClass;
    errorMessageClass = errorMessageClassCache;
    if (errorMessageClass == null)
      try {
        errorMessageClass =
            Class.forName("com.cyderex.debug.protocol.ErrorMessage");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    errorMessageClassCache = errorMessageClass;
    serverFactory.registerMessageClass(errorMessageClass);
    Class synchronizeMessageClass;
    synchronizeMessageClass = synchronizeMessageClassCache;
    if (synchronizeMessageClass == null)
      try {
        synchronizeMessageClass =
            Class.forName("com.cyderex.debug.protocol.SynchronizeMessage");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    synchronizeMessageClassCache = synchronizeMessageClass;
    serverFactory.registerMessageClass(synchronizeMessageClass);
    Class pingMessageClass2;
    // PingMessage is registered with both factories. This read finds the class already cached by
    // the client section, so no second lookup runs.
    pingMessageClass2 = pingMessageClassCache;
    if (pingMessageClass2 == null)
      try {
        pingMessageClass2 = Class.forName("com.cyderex.debug.protocol.PingMessage");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    pingMessageClassCache = pingMessageClass2;
    serverFactory.registerMessageClass(pingMessageClass2);
    Class disconnectMessageClass2;
    // DisconnectMessage is also shared with the client factory and comes from the cache.
    disconnectMessageClass2 = disconnectMessageClassCache;
    if (disconnectMessageClass2 == null)
      try {
        disconnectMessageClass2 =
            Class.forName("com.cyderex.debug.protocol.DisconnectMessage");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    disconnectMessageClassCache = disconnectMessageClass2;
    serverFactory.registerMessageClass(disconnectMessageClass2);
    Class applicationPropertiesMessageClass;
    applicationPropertiesMessageClass = applicationPropertiesMessageClassCache;
    if (applicationPropertiesMessageClass == null)
      try {
        applicationPropertiesMessageClass =
            Class.forName("com.cyderex.debug.protocol.ApplicationPropertiesMessage");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    applicationPropertiesMessageClassCache = applicationPropertiesMessageClass;
    serverFactory.registerMessageClass(applicationPropertiesMessageClass);
    Class bornThreadMessageClass;
    bornThreadMessageClass = bornThreadMessageClassCache;
    if (bornThreadMessageClass == null)
      try {
        bornThreadMessageClass =
            Class.forName("com.cyderex.debug.protocol.BornThreadMessage");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    bornThreadMessageClassCache = bornThreadMessageClass;
    serverFactory.registerMessageClass(bornThreadMessageClass);
    Class diedThreadMessageClass;
    diedThreadMessageClass = diedThreadMessageClassCache;
    if (diedThreadMessageClass == null)
      try {
        diedThreadMessageClass =
            Class.forName("com.cyderex.debug.protocol.DiedThreadMessage");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    diedThreadMessageClassCache = diedThreadMessageClass;
    serverFactory.registerMessageClass(diedThreadMessageClass);
    Class changedThreadMessageClass;
    changedThreadMessageClass = changedThreadMessageClassCache;
    if (changedThreadMessageClass == null)
      try {
        changedThreadMessageClass =
            Class.forName("com.cyderex.debug.protocol.ChangedThreadMessage");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    changedThreadMessageClassCache = changedThreadMessageClass;
    serverFactory.registerMessageClass(changedThreadMessageClass);
    Class variablesMessageClass;
    variablesMessageClass = variablesMessageClassCache;
    if (variablesMessageClass == null)
      try {
        variablesMessageClass =
            Class.forName("com.cyderex.debug.protocol.VariablesMessage");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    variablesMessageClassCache = variablesMessageClass;
    serverFactory.registerMessageClass(variablesMessageClass);
    Class variablesDeltaMessageClass;
    variablesDeltaMessageClass = variablesDeltaMessageClassCache;
    if (variablesDeltaMessageClass == null)
      try {
        variablesDeltaMessageClass =
            Class.forName("com.cyderex.debug.protocol.VariablesDeltaMessage");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    variablesDeltaMessageClassCache = variablesDeltaMessageClass;
    serverFactory.registerMessageClass(variablesDeltaMessageClass);
    // Published last. If any lookup above failed, neither factory field is ever assigned.
    DEFAULT_SERVER_FACTORY = serverFactory;
  }

  /**
   * The private constructor prevents instances; the class exposes only static members.
   */
  private DebugProtocol() {
  }
}
