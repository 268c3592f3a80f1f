/*
 * Base for wizard pages. Subclasses supply enter, which runs whenever their page is shown, and
 * checkContext, which is checked before moving on. Title, settings and ignore have defaults.
 */
package com.sysaza.app.edelivery.client.runtime;

import java.awt.Panel;

public abstract class SetupPanel extends Panel {
  public String[] getSettings() {
    return null;
  }

  public String getTitle() {
    return "Setup Info";
  }

  //----------------------------------------------------------
  // Reaction on Events follows
  public abstract void enter(ClientData clientData);

  public abstract boolean checkContext(ClientData clientData);

  //----------------------------------------------------------
  // Structure Methods
  public boolean ignore() {
    return false;
  }
}
