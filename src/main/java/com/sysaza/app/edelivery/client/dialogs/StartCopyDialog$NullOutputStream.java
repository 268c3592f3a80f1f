/*
 * Output stream for StartCopyDialog that keeps a reference to its dialog and discards every byte
 * written.
 */
package com.sysaza.app.edelivery.client.dialogs;

import java.io.OutputStream;

class NullOutputStream extends OutputStream{

  final StartCopyDialog dialog;

  NullOutputStream(StartCopyDialog dialog) {
    this.dialog = dialog;
  }

  public void write( int b ){;}

  public void write( byte [] buffer, int offset, int len ){;}
}
