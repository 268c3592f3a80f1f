/*
 * Passes a window-closing event on to the dialog's closing handler, but only when that dialog
 * itself is the event source.
 */
package com.sysaza.app.edelivery.client.dialogs;

class SymWindow extends java.awt.event.WindowAdapter {
  final StartCopyDialog dialog;

  SymWindow(StartCopyDialog dialog) {
    this.dialog = dialog;
  }

  public void windowClosing(java.awt.event.WindowEvent event) {
    Object object = event.getSource();
    if (object == dialog)
      dialog.Dialog1_WindowClosing(event);
  }
}
