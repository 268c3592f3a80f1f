package com.sysaza.app.edelivery.client.dialogs;

import static com.sysaza.app.edelivery.client.SampleSetup.press;
import static com.sysaza.app.edelivery.client.SampleSetup.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.sysaza.app.edelivery.client.AppletTest;
import com.sysaza.app.edelivery.client.ClientFrame;
import com.sysaza.app.edelivery.client.InitAction;
import com.sysaza.app.edelivery.client.SampleSetup;
import com.sysaza.app.edelivery.client.runtime.ClientData;
import com.sysaza.app.edelivery.client.runtime.SlideDialog;

import java.applet.AppletContext;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Enumeration;

import org.junit.Test;

/** The wizard's dialogs, driven through their own buttons. */
public class WizardTest {

  @Test(timeout = 60000)
  public void typicalSkipsTheComponentsAndCustomKeepsTheChosenOne() throws Exception {
    URL url = SampleSetup.url();
    ClientFrame frame = SampleSetup.open(url);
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

    press(SetupTypeDialog.class, "Next>");
    showing(SlideDialog.class);
    assertNull(frame.aWizard.sDialogs.get(SelectComponentsDialog.class.getName()));
    assertEquals("Typical", frame.script.sUserSetupType);

    press(SlideDialog.class, "<Back");
    SetupTypeDialog type = (SetupTypeDialog) showing(SetupTypeDialog.class);
    type.Group1.setSelectedCheckbox(type.radioCustom);
    press(SetupTypeDialog.class, "Next>");
    ((SelectComponentsDialog) showing(SelectComponentsDialog.class)).listComponents.select(1);
    press(SelectComponentsDialog.class, "Next>");
    showing(SlideDialog.class);

    ClientData script = frame.script;
    assertEquals("User", script.sUserName);
    assertEquals("Custom", script.sUserSetupType);
    assertEquals(dest.getAbsolutePath() + File.separator, script.getInstallRoot());
    Enumeration groups = script.getGroupEnum();
    assertEquals("Docs", ((ClientData.Group) groups.nextElement()).name);
    assertFalse(groups.hasMoreElements());
    assertEquals(79, script.getDownloadLength());
  }

  @Test(timeout = 60000)
  public void registrationPageOpensThroughTheAppletContext() throws Exception {
    final String[] shown = new String[1];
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
    frame.script.iRegType = 1;
    frame.script.sAutoRegServer = "register.example";
    frame.script.sProductDB = "Products";
    frame.script.sAppSN = "42";

    UserInfDialog dialog = new UserInfDialog(frame, false);
    dialog.textFieldName.setText("User");
    dialog.textFieldCompany.setText("Firm");
    dialog.setVisible(true);
    SampleSetup.press(UserInfDialog.class, "Next >");

    assertEquals("http://register.example/servlet/Products?cmd=entry1&AppName=Sample%20Application&AppSN=42 _blank",
        shown[0]);
  }
}
