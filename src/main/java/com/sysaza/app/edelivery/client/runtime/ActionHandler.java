package com.sysaza.app.edelivery.client.runtime;

/**
 * Runs the Action that setup.inf names for a dialog, a panel or the end of setup.
 */
public class ActionHandler {

  /**
   * Loads the named class, makes an instance and runs it. Returns what the action returns, or
   * false when the class cannot be loaded or made, or is no Action.
   */
  public static boolean execute(String className, ClientData data) {
    Action action = null;
    try {
      action = (Action) Class.forName(className).newInstance();
    } catch (Throwable e) {
      e.printStackTrace();
      return false;
    }
    return action.execute(data);
  }
}
