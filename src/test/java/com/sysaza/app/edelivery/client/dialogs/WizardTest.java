package com.sysaza.app.edelivery.client.dialogs;

import static com.sysaza.app.edelivery.client.SampleSetup.press;
import static com.sysaza.app.edelivery.client.SampleSetup.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.sysaza.app.edelivery.client.ClientFrame;
import com.sysaza.app.edelivery.client.InitAction;
import com.sysaza.app.edelivery.client.SampleSetup;
import com.sysaza.app.edelivery.client.runtime.ClientData;
import com.sysaza.app.edelivery.client.runtime.SlideDialog;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;

import org.junit.Test;

/** The wizard, from the first dialog to the copy summary, through the dialogs' own buttons. */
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
}
