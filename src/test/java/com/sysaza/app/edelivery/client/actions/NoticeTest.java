/*
 * Binds port 999 itself and checks the datagram the finish action sends, and the one a confirmed
 * abort sends before it deletes the temporary folder and disposes the frame. A third test holds
 * port 666 to show that the finish action then returns false while the abort still closes the
 * frame.
 */
package com.sysaza.app.edelivery.client.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sysaza.app.edelivery.client.ClientFrame;
import com.sysaza.app.edelivery.client.SampleSetup;
import com.sysaza.app.edelivery.client.runtime.ActionHandler;
import com.sysaza.app.edelivery.client.runtime.ClientData;
import com.sysaza.app.edelivery.client.util.InitProgressDialog;
import com.sysaza.app.edelivery.client.util.OptionDialog;

import java.io.File;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

import org.junit.Test;

/** The UDP notices of a finished and of an aborted setup. */
public class NoticeTest {

  @Test
  public void finishActionSendsInstalledToPort999() throws Exception {
    ClientData script = SampleSetup.open(SampleSetup.url()).script;
    DatagramSocket socket = new DatagramSocket(999);
    try {
      // receive waits at most 10 seconds and then throws SocketTimeoutException, so the test fails
      // instead of hanging.
      socket.setSoTimeout(10000);
      assertTrue(ActionHandler.execute(
          script.getActionClassName("com.sysaza.app.edelivery.client.dialogs.FinishDialog"), script));
      // The 64-byte buffer is larger than the notice; getLength gives the bytes actually received.
      DatagramPacket packet = new DatagramPacket(new byte[64], 64);
      socket.receive(packet);
      assertEquals("INSTALLED", new String(packet.getData(), 0, packet.getLength()));
    } finally {
      socket.close();
    }
  }

  @Test(timeout = 60000)
  public void confirmedAbortSendsAbortedAndRemovesTheTemporaryFiles() throws Exception {
    ClientFrame frame = SampleSetup.prepared(SampleSetup.url());
    // Unpacking visual.zip puts license.txt into the temporary folder, so the folder's absence
    // afterwards shows that the abort removed it.
    frame.script.unzipVisual("visual.zip", new InitProgressDialog(frame, false));
    assertTrue(new File(ClientFrame.sTempDir, "license.txt").exists());
    DatagramSocket socket = new DatagramSocket(999);
    try {
      socket.setSoTimeout(10000);
      // checkAndAbort asks for confirmation in a modal OptionDialog, so Yes is pressed from
      // another thread.
      SampleSetup.pressLater(OptionDialog.class, "Yes");
      frame.script.checkAndAbort();
      DatagramPacket packet = new DatagramPacket(new byte[64], 64);
      socket.receive(packet);
      assertEquals("ABORTED", new String(packet.getData(), 0, packet.getLength()));
    } finally {
      socket.close();
    }
    assertFalse(new File(ClientFrame.sTempDir).exists());
    assertFalse(frame.isDisplayable());
  }

  @Test(timeout = 60000)
  public void noticesWhosePortIsTakenAreDroppedAndTheAbortStillEnds() throws Exception {
    ClientFrame frame = SampleSetup.prepared(SampleSetup.url());
    // With port 666 held here, the finish action returns false.
    DatagramSocket taken = new DatagramSocket(666);
    try {
      assertFalse(ActionHandler.execute(
          frame.script.getActionClassName("com.sysaza.app.edelivery.client.dialogs.FinishDialog"), frame.script));
      SampleSetup.pressLater(OptionDialog.class, "Yes");
      frame.script.checkAndAbort();
    } finally {
      taken.close();
    }
    assertFalse(frame.isDisplayable());
  }
}
