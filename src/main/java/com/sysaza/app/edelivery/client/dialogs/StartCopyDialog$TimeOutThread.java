/*
 * Named thread tied to a StartCopyDialog that starts itself inside its constructor, with its byte
 * counter reset to zero.
 */
package com.sysaza.app.edelivery.client.dialogs;

class TimeOutThread extends Thread {

  public long t_storedByte;
  final StartCopyDialog dialog;

  TimeOutThread(StartCopyDialog dialog) {

    super("Time-out thread");
    this.dialog = dialog;
    t_storedByte = 0;
    dialog.debug("Create thread for checking link to server.");
    start();
  }
}
