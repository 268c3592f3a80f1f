/*
 * Drives the setup wizard's dialogs by pressing their buttons through the SampleSetup helpers,
 * then checks what the frame's wizard and ClientData hold afterwards. The steps run in the order a
 * user would follow: init the setup, show the next dialog, fill fields, press Next or Back. Two
 * tests build one dialog directly instead of walking the whole wizard. A stub AppletContext made
 * with a proxy records the page the client asks to open. After each test every window is disposed,
 * so the next test's lookups see only its own dialogs.
 */
package com.sysaza.app.edelivery.client.dialogs;

import static com.sysaza.app.edelivery.client.SampleSetup.press;
import static com.sysaza.app.edelivery.client.SampleSetup.pressLater;
import static com.sysaza.app.edelivery.client.SampleSetup.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.sysaza.app.edelivery.client.AppletTest;
import com.sysaza.app.edelivery.client.ClientFrame;
import com.sysaza.app.edelivery.client.InitAction;
import com.sysaza.app.edelivery.client.SampleSetup;
import com.sysaza.app.edelivery.client.runtime.ClientData;
import com.sysaza.app.edelivery.client.panels.CopyPanel;
import com.sysaza.app.edelivery.client.runtime.SlideDialog;
import com.sysaza.app.edelivery.client.util.MessageDialog;
import com.sysaza.app.edelivery.client.util.OptionDialog;

import java.applet.AppletContext;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;

import org.junit.After;
import org.junit.Test;

/** The wizard's dialogs, driven through their own buttons. */
public class WizardTest {

  /** Each test drives the showing dialogs, so none may be left over from another. */
  @After
  public void closeWindows() {
    // Window.getWindows also lists windows that are already hidden, so each one is disposed and
    // none carries over.
    Window[] windows = Window.getWindows();
    for (int i = 0; i < windows.length; i++) {
      windows[i].dispose();
    }
  }

  /**
   * JUnit fails the test after 60000 ms, so a wizard step that stalls fails the test instead of
   * blocking the suite.
   */
  @Test(timeout = 60000)
  public void typicalSkipsTheComponentsAndCustomKeepsTheChosenOne() throws Exception {
    URL url = SampleSetup.url();
    ClientFrame frame = SampleSetup.open(url);
    // The setup data must be loaded before showNextDialog, which picks the first dialog to show.
    new InitAction(frame, url).initSetup(frame, url);
    File dest = SampleSetup.temporaryFolder("dest");

    frame.showNextDialog();
    press(WelcomeDialog.class, "Next >");
    press(LicenseDialog.class, "Yes");
    UserInfDialog user = (UserInfDialog) showing(UserInfDialog.class);
    user.textFieldName.setText("User");
    user.textFieldCompany.setText("Firm");
    press(UserInfDialog.class, "Next >");
    ((DestLocDialog) showing(DestLocDialog.class)).textField1.setText(dest.getAbsolutePath());
    press(DestLocDialog.class, "Next >");

    // The setup type is left at its default, and the asserts below show that the default is
    // Typical.
    press(SetupTypeDialog.class, "Next>");
    showing(SlideDialog.class);
    // sDialogs is keyed by class name, and null means the components dialog was never built on the
    // Typical path.
    assertNull(frame.aWizard.sDialogs.get(SelectComponentsDialog.class.getName()));
    assertEquals("Typical", frame.script.sUserSetupType);

    press(SlideDialog.class, "<Back");
    SetupTypeDialog type = (SetupTypeDialog) showing(SetupTypeDialog.class);
    // Picking the Custom radio button routes Next through SelectComponentsDialog before the slide
    // dialog.
    type.Group1.setSelectedCheckbox(type.radioCustom);
    press(SetupTypeDialog.class, "Next>");
    ((SelectComponentsDialog) showing(SelectComponentsDialog.class)).listComponents.select(1);
    press(SelectComponentsDialog.class, "Next>");
    showing(SlideDialog.class);

    ClientData script = frame.script;
    assertEquals("User", script.sUserName);
    assertEquals("Custom", script.sUserSetupType);
    // The install root is the typed folder with a file separator appended.
    assertEquals(dest.getAbsolutePath() + File.separator, script.getInstallRoot());
    Enumeration groups = script.getGroupEnum();
    assertEquals("Docs", ((ClientData.Group) groups.nextElement()).name);
    // Only the single chosen group remains in the script.
    assertFalse(groups.hasMoreElements());
    assertEquals(79, script.getDownloadLength());
  }

  @Test(timeout = 60000)
  public void registrationPageOpensThroughTheAppletContext() throws Exception {
    // The anonymous handler can't assign to a local variable, so it writes into this one-element
    // array.
    final String[] shown = new String[1];
    // The proxy answers every AppletContext call with null and records only showDocument, as its
    // URL and target joined by a space.
    AppletContext context = (AppletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class[] {AppletContext.class}, new InvocationHandler() {
          public Object invoke(Object proxy, Method method, Object[] args) {
            if (method.getName().equals("showDocument")) {
              shown[0] = args[0] + " " + args[1];
            }
            return null;
          }
        });
    ClientFrame frame = SampleSetup.prepared(SampleSetup.url());
    AppletTest.stub(frame.clientApplet, SampleSetup.url(), context);
    // With iRegType 1 and these server, database and serial values set, Next on the user dialog
    // opens the registration page.
    frame.script.iRegType = 1;
    frame.script.sAutoRegServer = "register.example";
    frame.script.sProductDB = "Products";
    frame.script.sAppSN = "42";

    UserInfDialog dialog = new UserInfDialog(frame, false);
    dialog.textFieldName.setText("User");
    dialog.textFieldCompany.setText("Firm");
    dialog.setVisible(true);
    SampleSetup.press(UserInfDialog.class, "Next >");

    // The page is built from the server, the database as the servlet path, cmd=entry1, the
    // application name with spaces encoded as %20, and the serial, and it opens in a _blank
    // target.
    assertEquals("http://register.example/servlet/Products?cmd=entry1&AppName=Sample%20Application&AppSN=42 _blank",
        shown[0]);
  }

  @Test(timeout = 60000)
  public void backFromTheFirstDialogShownStaysOnIt() throws Exception {
    ClientFrame frame = SampleSetup.prepared(SampleSetup.url());
    // Marking Welcome and License as not required makes UserInfDialog the first dialog shown.
    frame.aWizard.reqiredDialogs.put(WelcomeDialog.class.getName(), Boolean.FALSE);
    frame.aWizard.reqiredDialogs.put(LicenseDialog.class.getName(), Boolean.FALSE);
    frame.showNextDialog();
    UserInfDialog user = (UserInfDialog) showing(UserInfDialog.class);
    press(UserInfDialog.class, "< Back");
    // assertSame proves that Back kept the same dialog instance and did not build a new one.
    assertSame(user, showing(UserInfDialog.class));
  }

  @Test(timeout = 60000)
  public void destinationThatCannotBeCreatedKeepsTheDialog() throws Exception {
    ClientFrame frame = SampleSetup.prepared(SampleSetup.url());
    // An ordinary file stands in the path, so a folder beneath it can't be created.
    File file = new File(SampleSetup.temporaryFolder("dest"), "file");
    file.createNewFile();
    DestLocDialog dest = new DestLocDialog(frame, false);
    dest.textField1.setText(new File(file, "app").getAbsolutePath());
    dest.setVisible(true);
    // pressLater is used here because the press leads to further dialogs that the test answers
    // next.
    pressLater(DestLocDialog.class, "Next >");
    press(OptionDialog.class, "Yes");
    showing(MessageDialog.class);
    press(MessageDialog.class, "OK");
    assertSame(dest, showing(DestLocDialog.class));
  }

  @Test(timeout = 60000)
  public void panelWhoseActionFailsIsShownAgain() throws Exception {
    File setup = SampleSetup.temporaryFolder("setup");
    String inf = new String(Files.readAllBytes(new File("stubs/setup/setup.inf").toPath()));
    // The copied setup.inf names a class that doesn't exist where InstallAction1 stood, so the
    // copy panel's action fails.
    Files.write(new File(setup, "setup.inf").toPath(), inf.replace("actions.InstallAction1", "actions.NoSuchAction").getBytes());
    ClientFrame frame = SampleSetup.prepared(setup.toURI().toURL());
    SlideDialog copy = new SlideDialog(frame, false, new CopyPanel());
    copy.setVisible(true);
    pressLater(SlideDialog.class, "Next>");
    press(MessageDialog.class, "OK");
    // The same SlideDialog instance is still showing after the error message is dismissed.
    assertSame(copy, showing(SlideDialog.class));
  }
}
