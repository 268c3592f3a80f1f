package com.sysaza.app.edelivery.client;

import com.sysaza.app.edelivery.client.actions.InstallAction1;
import com.sysaza.app.edelivery.client.runtime.ClientData;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;

/**
 * Test helper: the sample published setup in stubs/setup, opened as Client.main joins the parts,
 * with the user's home (and so ClientFrame.sTempDir) in a temporary folder.
 */
public class SampleSetup {

  public static final File HOME = temporaryFolder("home");

  static {
    System.setProperty("user.home", HOME.getAbsolutePath());
  }

  public static URL url() throws IOException {
    return new File("stubs/setup").getAbsoluteFile().toURI().toURL();
  }

  public static File temporaryFolder(String prefix) {
    try {
      return Files.createTempDirectory(prefix).toFile();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  /** A ClientFrame with its Client panel, shown, and its script read from the setup at url. */
  public static ClientFrame open(URL url) {
    ClientFrame frame = new ClientFrame("e-Delivery Setup");
    Client applet = new Client();
    Client.frame = frame;
    frame.clientApplet = applet;
    frame.add("Center", applet);
    frame.show();
    frame.script = new InitAction(frame, url).getSetupInfo();
    return frame;
  }

  /** As InitAction.initSetup leaves it for the copy step, without visual.zip and the images. */
  public static ClientFrame prepared(URL url) {
    ClientFrame frame = open(url);
    new File(ClientFrame.sTempDir).mkdirs();
    frame.script.detectDestinationFolders();
    frame.defineDialogsWizard();
    return frame;
  }

  /** Sets the install folder as DestLocDialog's Next does. */
  public static void installInto(ClientData script, File folder) {
    String path = folder.getAbsolutePath() + File.separator;
    script.sUserInstallFolder = path;
    script.groupFolders.put("<INSTALLDIR>", path);
  }

  /** Waits until InstallAction1 has closed uninstall.log and removed the recovery file. */
  public static void waitForInstall(File folder) throws Exception {
    File log = new File(folder, "uninstall.log");
    File recovery = new File(ClientFrame.sTempDir, "recovery.atp");
    for (int i = 0; i < 300; i++) {
      if (log.exists() && new String(Files.readAllBytes(log.toPath())).endsWith("[End]\n")
          && !recovery.exists()) {
        return;
      }
      Thread.sleep(100);
    }
    throw new AssertionError("install did not finish");
  }

  /** Waits for a showing window of the given class. */
  public static Window showing(Class type) throws InterruptedException {
    for (int i = 0; i < 100; i++) {
      Window[] windows = Window.getWindows();
      for (int j = 0; j < windows.length; j++) {
        if (type.isInstance(windows[j]) && windows[j].isShowing()) {
          return windows[j];
        }
      }
      Thread.sleep(100);
    }
    throw new AssertionError("no " + type.getName() + " is showing");
  }

  /** Clicks the button with that label in the showing window of the given class. */
  public static void press(Class type, String label) throws InterruptedException {
    Button button = button(showing(type), label);
    ActionListener[] listeners = button.getActionListeners();
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, label));
    }
  }

  /** Presses as press does, from another thread, for a button in a modal dialog still to come. */
  public static void pressLater(final Class type, final String label) {
    new Thread() {
      public void run() {
        try {
          press(type, label);
        } catch (InterruptedException e) {
        }
      }
    }.start();
  }

  static Button button(Container container, String label) {
    Component[] components = container.getComponents();
    for (int i = 0; i < components.length; i++) {
      if (components[i] instanceof Button && ((Button) components[i]).getLabel().trim().equals(label)) {
        return (Button) components[i];
      }
      if (components[i] instanceof Container) {
        Button button = button((Container) components[i], label);
        if (button != null) {
          return button;
        }
      }
    }
    return null;
  }

  public static byte[] entry(String archive, String name) throws IOException {
    java.util.zip.ZipFile zip = new java.util.zip.ZipFile(new File("stubs/setup", archive));
    try {
      java.util.zip.ZipEntry e = zip.getEntry(name);
      java.io.InputStream in = zip.getInputStream(e);
      java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
      InstallAction1.copy(in, out);
      return out.toByteArray();
    } finally {
      zip.close();
    }
  }
}
