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
   * Calling this forces class initialization, which registers every message class below.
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
    // Client section: each message class is registered in the order below.
    XmlMessageFactory clientFactory = new XmlMessageFactory();
    clientFactory.registerMessageClass(StartMessage.class);
    clientFactory.registerMessageClass(SynchronizeDoneMessage.class);
    clientFactory.registerMessageClass(PingMessage.class);
    clientFactory.registerMessageClass(DisconnectMessage.class);
    clientFactory.registerMessageClass(GetPropertiesMessage.class);
    clientFactory.registerMessageClass(AddBreakpointMessage.class);
    clientFactory.registerMessageClass(RemoveBreakpointMessage.class);
    clientFactory.registerMessageClass(SuspendThreadMessage.class);
    clientFactory.registerMessageClass(ResumeThreadMessage.class);
    clientFactory.registerMessageClass(StepInMessage.class);
    clientFactory.registerMessageClass(StepOverMessage.class);
    clientFactory.registerMessageClass(StepOutMessage.class);
    clientFactory.registerMessageClass(GetVariablesMessage.class);
    clientFactory.registerMessageClass(SetVariableMessage.class);
    // Published only here, after the last client registration has completed.
    DEFAULT_CLIENT_FACTORY = clientFactory;
    // Server section, built the same way into a separate factory instance. PingMessage and
    // DisconnectMessage are registered with both factories.
    XmlMessageFactory serverFactory = new XmlMessageFactory();
    serverFactory.registerMessageClass(ErrorMessage.class);
    serverFactory.registerMessageClass(SynchronizeMessage.class);
    serverFactory.registerMessageClass(PingMessage.class);
    serverFactory.registerMessageClass(DisconnectMessage.class);
    serverFactory.registerMessageClass(ApplicationPropertiesMessage.class);
    serverFactory.registerMessageClass(BornThreadMessage.class);
    serverFactory.registerMessageClass(DiedThreadMessage.class);
    serverFactory.registerMessageClass(ChangedThreadMessage.class);
    serverFactory.registerMessageClass(VariablesMessage.class);
    serverFactory.registerMessageClass(VariablesDeltaMessage.class);
    // Published last. If any registration above failed, neither factory field is ever assigned.
    DEFAULT_SERVER_FACTORY = serverFactory;
  }

  /**
   * The private constructor prevents instances; the class exposes only static members.
   */
  private DebugProtocol() {
  }
}
