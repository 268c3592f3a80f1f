package com.sysaza.app.edelivery.client.runtime;

/**
 * SlideDialog runs one of these by class name after its panel passes checkContext.
 */
public interface Action {
  // ************ Interrogation Methods ************************

  public String getDescription();

  //***********************************************************
  // Do the Action Stuff
  // Returns false if the action fails.
  public boolean execute(ClientData clientData);

}
