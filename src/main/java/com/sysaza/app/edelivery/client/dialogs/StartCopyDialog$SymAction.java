/*
 * Routes button clicks of a StartCopyDialog, comparing the event source with its Cancel, Next and
 * Back buttons and calling the matching handler on that dialog.
 */
package com.sysaza.app.edelivery.client.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SymAction implements ActionListener {
  final StartCopyDialog dialog;

  SymAction(StartCopyDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent event) {
    Object object = event.getSource();
    // Sources are compared by identity, and an event from any other component is ignored.
    if (object == dialog.buttonCancel) {
      dialog.buttonCancel_ActionPerformed(event);
    } else if (object == dialog.buttonNext) {
      dialog.buttonNext_ActionPerformed(event);
    } else if (object == dialog.buttonBack) {
      dialog.buttonBack_ActionPerformed(event);
    }
  }
}
