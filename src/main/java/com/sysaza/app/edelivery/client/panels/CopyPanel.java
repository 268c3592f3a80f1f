/*
 * Wizard page that lists the chosen settings before files are copied. The constructor places three
 * fixed labels and a read-only text area. enter rebuilds the text each time the page is entered,
 * and the writeSetting methods append further blocks in the same indented layout.
 */
package com.sysaza.app.edelivery.client.panels;

import com.sysaza.app.edelivery.client.runtime.ClientData;
import com.sysaza.app.edelivery.client.runtime.SetupPanel;

import java.awt.Label;
import java.awt.TextArea;

public class CopyPanel extends SetupPanel {
  // Creating the panel.
  Label label1 = new Label();
  Label label2 = new Label();
  Label label3 = new Label();
  TextArea settingsTextArea = new TextArea();


  public CopyPanel() {
    // With a null layout, each component keeps the pixel bounds set below.
    setLayout(null);
    getInsets();
    setSize(475, 330);

    label1.setText(
        "Setup has enough information to start copying the program files. If you want to ");
    add(label1);
    label1.setBounds(12, 12, 480, 17);

    label2.setText(
        "review or change any settings, click Back. If you are satisfied with these settings, ");
    add(label2);
    label2.setBounds(12, 30, 480, 17);

    label3.setText("click Next to begin copying program files.");
    add(label3);
    label3.setBounds(12, 48, 480, 17);
    settingsTextArea.setEditable(false);
    add(settingsTextArea);
    settingsTextArea.setBounds(12, 80, 450, 250);
  }

  /**
   * Always accepts, so this page never blocks Next.
   */
  public boolean checkContext(ClientData clientData) {
    return true;
  }

  public void enter(ClientData clientData) {
    // Clearing first stops repeated visits from stacking copies of the summary.
    settingsTextArea.setText("");
    settingsTextArea.append("Current Settings\n");
    settingsTextArea.append("\n");
    settingsTextArea.append("Setup Option:\n");
    settingsTextArea.append("      " + clientData.sUserSetupType + "\n");
    settingsTextArea.append("\n");

    settingsTextArea.append("Target folder:\n");
    settingsTextArea.append("      " + clientData.getInstallRoot() + "\n");
    settingsTextArea.append("\n");

    // The user block appears only when this dialog class name is listed in ClientData.infoDialogs.
    if (ClientData.infoDialogs.contains(
        "com.sysaza.app.edelivery.client.dialogs.UserInfDialog")) {
      settingsTextArea.append("User Information:\n");
      settingsTextArea.append("      Name: " + clientData.sUserName + "\n");
      settingsTextArea.append("      Company: " + clientData.sUserCompany + "\n");
      settingsTextArea.append("\n");
    }

    // Listed only when the wizard includes the program-folder dialog.
    if (clientData.frame.aWizard.bDialogProgramFolder()) {
      settingsTextArea.append("Program folder:\n");
      settingsTextArea.append("      " + clientData.sProgramFolder + "\n");
      settingsTextArea.append("\n");
    }

  }


  public String getTitle() {
    return "Start Copying Files";
  }


  public boolean ignore() {
    // Reads a static flag, so the answer is the same for every instance.
    return ClientData.bIgnoreCopyPanel;
  }


  /**
   * Appends a heading, then each value indented by six spaces, then a blank line; e.g. ("Disk",
   * {"C:"}) gives "Disk", "      C:" and an empty line.
   */
  public void writeSetting(String s, String[] v) {
    settingsTextArea.append(s + "\n");

    for (int i = 0; i < v.length; i++) {
      settingsTextArea.append("      " + v[i] + "\n");
    }

    settingsTextArea.append("\n");
  }


  /**
   * Same as above, but with no heading and no indentation.
   */
  public void writeSetting(String[] v) {
    for (int i = 0; i < v.length; i++) {
      settingsTextArea.append(v[i] + "\n");
    }

    settingsTextArea.append("\n");
  }


  public void writeSettings() {
  }
}
