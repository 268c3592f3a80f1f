/*
 * Calls SetupHomeDialog.askForSetupHomeURL, which blocks until its dialog closes, from a thread of
 * its own while the test thread finds and presses the dialogs' buttons. The tests cover a refused
 * malformed URL, an accepted one, a declined cancel in SelectSetupDialog, and closing the window
 * with the abort confirmed.
 */
package com.sysaza.app.edelivery.client;

import static com.sysaza.app.edelivery.client.SampleSetup.press;
import static com.sysaza.app.edelivery.client.SampleSetup.pressLater;
import static com.sysaza.app.edelivery.client.SampleSetup.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sysaza.app.edelivery.client.util.MessageDialog;
import com.sysaza.app.edelivery.client.util.OptionDialog;

import java.awt.Label;
import java.awt.event.WindowEvent;
import java.net.URL;

import org.junit.Test;

/** The setup URL prompt of a standalone start without an argument, as Client.init asks it. */
public class SetupHomeTest {

  @Test(timeout = 60000)
  public void malformedUrlIsRefusedAndSelectSetupCancelCanBeDeclined() throws Exception {
    final ClientFrame frame = new ClientFrame("e-Delivery Setup");
    frame.clientApplet = new Client();
    frame.clientApplet.m_fStandAlone = true;
    // A one-slot array carries the answer out of the asking thread.
    final URL[] asked = new URL[1];
    Thread ask = new Thread() {
      public void run() {
        asked[0] = SetupHomeDialog.askForSetupHomeURL(frame, "http://setup.example/");
      }
    };
    ask.start();

    SetupHomeDialog home = (SetupHomeDialog) showing(SetupHomeDialog.class);
    home.textField1.setText("no url");
    // Next opens a modal MessageDialog that blocks whoever pressed it, so the press comes from
    // another thread while this one reads the message and presses OK.
    pressLater(SetupHomeDialog.class, "Next >");
    assertEquals("URL:  \"no url\" , is not correct URL.",
        ((Label) showing(MessageDialog.class).getComponent(0)).getText());
    press(MessageDialog.class, "OK");
    home.textField1.setText(SampleSetup.url().toString());
    press(SetupHomeDialog.class, "Next >");
    ask.join();
    assertEquals(SampleSetup.url(), asked[0]);

    SelectSetupDialog select = new SelectSetupDialog(frame, false);
    select.setVisible(true);
    // Cancel asks through an OptionDialog; answering No must leave SelectSetupDialog showing.
    pressLater(OptionDialog.class, "No");
    press(SelectSetupDialog.class, "Cancel");
    assertTrue(select.isShowing());
  }

  @Test(timeout = 60000)
  public void closingTheWindowWithAbortConfirmedGivesNoUrl() throws Exception {
    final ClientFrame frame = new ClientFrame("e-Delivery Setup");
    frame.clientApplet = new Client();
    frame.clientApplet.m_fStandAlone = true;
    // The slot starts non-null, so a null after join proves the dialog returned no URL.
    final URL[] asked = {SampleSetup.url()};
    Thread ask = new Thread() {
      public void run() {
        asked[0] = SetupHomeDialog.askForSetupHomeURL(frame, "http://setup.example/");
      }
    };
    ask.start();

    SetupHomeDialog home = (SetupHomeDialog) showing(SetupHomeDialog.class);
    pressLater(OptionDialog.class, "Yes");
    // A window-closing event, not a button, raises the abort question that the Yes press confirms.
    home.dispatchEvent(new WindowEvent(home, WindowEvent.WINDOW_CLOSING));
    ask.join();
    assertNull(asked[0]);
  }
}
