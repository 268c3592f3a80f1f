/*
 * Holds the setup window and moves the user through the wizard dialogs. The constructor asks for
 * browser privileges where needed, picks the temporary directory and installs a close handler that
 * leaves aborting to the script once one is loaded. showNextDialog and showBackDialog take dialogs
 * from the WizardUser built by defineDialogsWizard and skip panels that report ignore; going
 * forward, the action the script maps to a skipped panel is run. clearAll is the shared exit path:
 * it removes the script's temporary files, then either ends the process when standalone or hides,
 * cleans and disposes the frame and stops the applet.
 */
package com.sysaza.app.edelivery.client;

import com.sysaza.app.edelivery.client.runtime.ActionHandler;
import com.sysaza.app.edelivery.client.runtime.ClientData;
import com.sysaza.app.edelivery.client.runtime.SlideDialog;
import com.sysaza.app.edelivery.client.util.MessageDialog;
import com.sysaza.app.edelivery.client.util.OptionDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

public class ClientFrame extends Frame {
  /**
   * Source of the next and back dialogs; it stays null until defineDialogsWizard runs, and both
   * navigation methods do nothing while it is null.
   */
  public WizardUser aWizard;

  public static int WIDTH = 600;
  public static int HEIGHT = 500;
  public boolean standAlone = false;
  public String java_vendorValue = "";


  public Client clientApplet;

  public ClientData script = null;

  public boolean recContinue = false;
  public RecoveryData recData;

  /**
   * Working directory that Client reads billboard files from; the constructor replaces this
   * default with eDelivery under the user's home.
   */
  public static String sTempDir = File.separator + "eDelivery";

  /**
   * Points at this frame so the anonymous window listener can use it as the parent of its dialog.
   */
  public ClientFrame topFrame;

  /**
   * Counts the showNextDialog calls that did the size nudge; only the first two calls do it.
   */
  private int iNextDialogs;

  public ClientFrame(String title) {
    super(title);
    topFrame = this;

    // A refused privilege ends the process, while any other failure is only reported and
    // construction goes on.
    if (java.lang.System.getProperty("java.vendor").startsWith("Netscape")) {
      try {
        netscape.security.PrivilegeManager.enablePrivilege("UniversalPropertyRead");

        netscape.security.PrivilegeManager.enablePrivilege("UniversalPropertyWrite");

        netscape.security.PrivilegeManager.enablePrivilege("UniversalFileAccess");
        Client.debug("Success enabling Netscape Privilege!");
      } catch (SecurityException e) {
        debug("\tFailed! User refuse to enable privilege.");
        e.printStackTrace(System.out);

        MessageDialog dlg = new MessageDialog(this, "e-Delivery can't init!", "You didn't grant requesting additional privileges to a Java Applet.");
        dlg.setVisible(true);
        System.exit(0);
      } catch (Throwable t) {
        debug("\tFailed! Unknown exception while enabling privilege.");
        t.printStackTrace(System.out);

        MessageDialog dlg = new MessageDialog(this, "e-Delivery can't init!", "You didn't grant requesting additional privileges to a Java Applet.", "Error code: (0022)");
        dlg.setVisible(true);
      }
    }


    String tmp = System.getProperty("user.home");

    // Without user.home, the root-relative default path is made canonical instead.
    if (tmp != null) {
      sTempDir = System.getProperty("user.home") + File.separator + "eDelivery";
    } else
      try {
        sTempDir = (new File(sTempDir)).getCanonicalPath();
      } catch (IOException e) {
        e.printStackTrace();
      }

    addWindowListener(new WindowAdapter() {
      // Once a script exists, aborting is left to the script. Before that, Yes clears
      // everything and any other answer keeps the window open.
      public void windowClosing(WindowEvent e) {
        if (script != null) {
          script.checkAndAbort();
        } else {

        	int dlg = new OptionDialog(topFrame,"Do you really want to abort setup?").showOptionDialog();

        	if(dlg == OptionDialog.YES_OPTION){
				clearAll();
            }
        	else
        		if(dlg == OptionDialog.NO_OPTION)
        				return;
        }
      }
   });

    setLayout(new BorderLayout(0, 0));
    setSize(WIDTH, HEIGHT);
    setVisible(false);
    setTitle("e-Delivery");

    if (Client.bEvaluation) {
      setTitle("Non-registered evaluation copy");
    }

  }

  /**
   * Drops the script after disposing its info dialogs, so later calls find no script.
   */
  public void cleanAllData() {
    if (script != null)
      script.disposeInfoDialogs();
    java_vendorValue = "";
    script = null;
  }

  /**
   * Removes temporary files first, while script is still set, because cleanAllData clears it
   * afterwards; a failure while deleting is only logged.
   */
  public void clearAll() {

    if (script != null)
      try {
        script.removeTempFiles();
      } catch (Throwable e) {
        debug("Error deleting  temporary files (e-Delivery) " + e);
      }


    if (standAlone) {
      dispose();
      System.exit(0);
    } else {

      setVisible(false);
     	cleanAllData();

      // Stopping the applet hides this frame again and stops its picture thread; errors are only
      // logged so that dispose still runs.
      if (clientApplet != null) {
        try {
          clientApplet.stop();
        } catch (Throwable e) {
          debug("Error stoping applet (e-Delivery) " + e);
        }
      }

      try {
        dispose();
      } catch (Throwable e) {
      }

    }
  }

  public void debug(String debugMsg) {
    if (Client.debug)
      System.out.println(debugMsg);
  }

  public void defineDialogsWizard() {
    aWizard = new WizardUser(this);
  }


  /**
   * Resizes the frame to the fixed size and centres it on screen; on a 1024x768 screen the frame
   * goes to (212, 134).
   */
  public void setDefaultBounds() {
    int posX;
    int posY;

    setSize(WIDTH, HEIGHT);

    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    posX = (d.width / 2) - (WIDTH / 2);
    posY = (d.height / 2) - (HEIGHT / 2);

    setLocation(posX, posY);

  }

  /**
   * Sends showing through show, so every time the frame becomes visible it is resized and centred.
   */
  public void setVisible(boolean b) {
    if (b)
      show();
    else
      super.setVisible(b);
  }

  public void show() {
    setDefaultBounds();
    super.show();

  }

  /**
   * Shows the previous wizard dialog, calling itself again for each panel that asks to be ignored;
   * dialogs that are not SlideDialog instances are shown without that check.
   */
  public void showBackDialog() {
    if (aWizard == null) return;

    Component back = aWizard.getBackDialog();

    try {
      SlideDialog dlg = (SlideDialog) back;
      if (dlg.mainPanel.ignore()) {
        showBackDialog();
        return;
      }
    } catch (ClassCastException e) {
      debug("Not SlideDialog with mainPanel like SetupPanel extension:" + back.getClass().getName());
    } catch (Exception f) {
      f.printStackTrace();
    } catch (Throwable f) {
      f.printStackTrace();
    }

    if (back != null)
      back.setVisible(true);
  }

  /**
   * Shows the next wizard dialog, or clears everything when the wizard has none left.
   */
  public void showNextDialog() {

    // nudge the frame size on the first dialogs to force a relayout
    if (iNextDialogs < 2) {
      Dimension d = getSize();
      setSize(d.width - 5, d.height - 5);
      invalidate();
      validate();
      repaint();
      setSize(d);
      iNextDialogs++;
    }

  	if (aWizard == null) return;

  	Component next = aWizard.getNextDialog();

  	if(next==null){
  		clearAll();
  		return;
  	}

    try {
      SlideDialog dlg = (SlideDialog) next;

	      // An ignored panel is not shown: its mapped action, if any, runs with the script, and
	      // the method then moves on to the following dialog, except after InstallAction1, where
	      // it stops.
	      if (dlg.mainPanel.ignore()) {
      	  String sActionClassName = script.getActionClassName(dlg.mainPanel.getClass().getName());
    	    if (sActionClassName != null) {
        			ActionHandler.execute(sActionClassName, script);
        	  }
       		if (!"com.sysaza.app.edelivery.client.actions.InstallAction1".equals(sActionClassName))
       			showNextDialog();
            return;
      	}
    } catch (ClassCastException e) {
      debug("Not SlideDialog with mainPanel like SetupPanel extension:" + next.getClass().getName());
    } catch (Exception f) {
      f.printStackTrace();
    } catch (Throwable f) {
      f.printStackTrace();
    }

    if (next != null)
      next.setVisible(true);
  	}


}
