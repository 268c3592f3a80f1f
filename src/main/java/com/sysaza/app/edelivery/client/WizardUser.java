/*
 * Steps a setup wizard through an ordered array of dialog classes, loaded by name from
 * ClientData.infoDialogs, and builds each one by reflection the first time it is reached. The
 * constructor decides once which known dialogs are shown, from the script data in ClientData and
 * the OS name, so later changes to that data do not change the flags. getNextDialog and
 * getBackDialog share the cursor iCurrentDialog, which starts at -1, so getNextDialog has to be
 * called first. Built dialogs are cached by class name, so moving back and forth returns the same
 * instance.
 */
package com.sysaza.app.edelivery.client;

import com.sysaza.app.edelivery.client.runtime.ClientData;
import com.sysaza.app.edelivery.client.runtime.SetupPanel;
import com.sysaza.app.edelivery.client.runtime.SlideDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class WizardUser {

  private ClientFrame frame;
  private ClientData data;

  boolean bProgramFolder = false;
  /**
   * Index into aDialog of the dialog last returned; -1 means none has been shown yet.
   */
  int iCurrentDialog = -1;

  /**
   * Maps a class name to a Boolean, where false hides that dialog; a class missing from this table
   * is always shown.
   */
  public Hashtable reqiredDialogs;

  public Hashtable sDialogs;

  Class[] aDialog;

  public WizardUser(ClientFrame frame) {
    this.frame = frame;
    data = frame.script;

    // A name whose class cannot be loaded is printed and dropped, so aDialog can be shorter than
    // infoDialogs and later indices shift down.
    Enumeration enumeration = ClientData.infoDialogs.elements();
    Vector v1 = new Vector();
    while (enumeration.hasMoreElements()) {
      String str = (String) enumeration.nextElement();
      try {
        v1.addElement(Class.forName(str));
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      }
    }

    aDialog = new Class[v1.size()];
    v1.copyInto(aDialog);

    reqiredDialogs = new Hashtable();
    reqiredDialogs.put("com.sysaza.app.edelivery.client.dialogs.WelcomeImageDialog", new Boolean(bDialogWelcomeImg()));
    reqiredDialogs.put("com.sysaza.app.edelivery.client.dialogs.WelcomeDialog", new Boolean(bDialogWelcome()));
    reqiredDialogs.put("com.sysaza.app.edelivery.client.dialogs.LicenseDialog", new Boolean(bDialogLicenseAgreement()));
    reqiredDialogs.put("com.sysaza.app.edelivery.client.dialogs.UserInfDialog", new Boolean(bDialogUserInf()));
    reqiredDialogs.put("com.sysaza.app.edelivery.client.dialogs.DestLocDialog", new Boolean(bDialogDestLoc()));
    reqiredDialogs.put("com.sysaza.app.edelivery.client.dialogs.SetupTypeDialog", new Boolean(bDialogSetupType()));
    reqiredDialogs.put("com.sysaza.app.edelivery.client.dialogs.SelectComponentsDialog", new Boolean(bDialogSelect()));
    reqiredDialogs.put("com.sysaza.app.edelivery.client.dialogs.ProgramFolderDialog", new Boolean(bDialogProgramFolder()));
    reqiredDialogs.put("com.sysaza.app.edelivery.client.dialogs.StartCopyDialog", new Boolean(bDialogCopy()));
    reqiredDialogs.put("com.sysaza.app.edelivery.client.dialogs.FinishDialog", new Boolean(bDialogFinish()));

    sDialogs = new Hashtable();
  }

  public boolean bDialogCopy() {
    return true;
  }

  /**
   * The destination page is needed only when the script installs into a subfolder of <INSTALLDIR>,
   * or, on Windows, of <WINDIR> or <WINSYSDIR>.
   */
  public boolean bDialogDestLoc() {
    if (data.containsSubFolder("<INSTALLDIR>")) {
      return true;
    }

    if (System.getProperty("os.name").startsWith("Windows")) {
      if (data.containsSubFolder("<WINDIR>")) {
        return true;
      }
      if (data.containsSubFolder("<WINSYSDIR>")) {
        return true;
      }
    }

    return false;
  }

  public boolean bDialogFinish() {
    return true;
  }

  public boolean bDialogLicenseAgreement() {
    return data.bLicenseAgreement;
  }

  public boolean bDialogProgramFolder() {

    String[] s = null;

    // Only these Windows name prefixes select icon commands; on any other OS, including Windows
    // names not listed here, the page is hidden.
    if (System.getProperty("os.name").startsWith("Windows 95")
        || System.getProperty("os.name").startsWith("Windows 98")) {
      s = data.icon95Cmd;
    }
    else if (System.getProperty("os.name").startsWith("Windows NT")) {
      s = data.iconNTCmd;
    }
    else if (System.getProperty("os.name").startsWith("Windows 2000")) {
      s = data.iconNTCmd;
    }
    else {
      return false;
    }

    // Shown when there are icon commands to create or when sUninstall parses as true;
    // Boolean(String) ignores case, so "TRUE" counts and null counts as false.
    return (s != null && s.length > 0)
        || (new Boolean(data.sUninstall)).booleanValue();
  }

  public boolean bDialogSelect() {
    return false;
  }

  public boolean bDialogSetupType() {
    int nbBoxes = 0;

    // The page is skipped outright when the script has a single type that is not Custom.
    if (!(data.types.length == 1 && !data.types[0].name.startsWith("Custom"))) {
      for (int i = 0 ; i < data.types.length ; i++) {
        // A non-empty Custom type alone is enough; otherwise the second non-empty type found turns
        // the page on. Typical with 3 entries and Compact with 0 gives false, while Typical 3 and
        // Compact 2 returns true on reaching Compact.
        if (data.types[i].name.startsWith("Custom")
            && data.types[i].getLength() > 0) {
          return true;
        }
        else if (data.types[i].getLength() > 0) {
          if (nbBoxes != 0) {
            return true;
          }
          nbBoxes++;
        }
      }
    }

    return false;
  }

  public boolean bDialogUserInf() {
    return true;
  }

  public boolean bDialogWelcome() {
    return true;
  }

  public boolean bDialogWelcomeImg() {
    return data.sWelcomeImage != null ? true : false;
  }

  public void debug(String s) {
    if (Client.debug) {
      System.out.println(s);
    }
  }

  /**
   * Moves the cursor back one, or keeps it at 0, and returns that dialog built or cached. Unlike
   * getNextDialog it has no SetupPanel fallback, so a class without a (Frame, boolean) constructor
   * gives null.
   */
  public Dialog getBackDialog() {
    Class dg = null;

    if (iCurrentDialog > 0) {
      dg = aDialog[--iCurrentDialog];
    }
    else {
      dg = aDialog[iCurrentDialog];
    }

    if (reqiredDialogs.get(dg.getName()) != null) {
      // At the first dialog there is nothing further back, so the next required one is shown.
      if (((Boolean) reqiredDialogs.get(dg.getName())).booleanValue() == false) {
        return iCurrentDialog > 0 ? getBackDialog() : getNextDialog();
      }
    }

    if (sDialogs.get(dg.getName()) != null) {
      return (Dialog) sDialogs.get(dg.getName());
    }

    try {

      Class[] classes = new Class[2];
      classes[0] = Frame.class;
      classes[1] = Boolean.TYPE;

      java.lang.reflect.Constructor con = dg.getConstructor(classes);
      Dialog d = (Dialog) con.newInstance(new Object[] {
          frame, new Boolean(false)
      });

      sDialogs.put(dg.getName(), d);

      return d;
    }
    catch (NoSuchMethodException e) {
      e.printStackTrace();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Returns null once the last class has been passed, which ends forward navigation; each
   * recursive skip of a hidden dialog moves the cursor one more step.
   */
  public Dialog getNextDialog() {

    debug("aDialog.length=" + aDialog.length);
    System.out.println(aDialog);
    Class dg = null;

    if (iCurrentDialog < aDialog.length - 1) {
      dg = aDialog[++iCurrentDialog];
    }
    else {
      return null;
    }

    if (reqiredDialogs.get(dg.getName()) != null) {
      if (((Boolean) reqiredDialogs.get(dg.getName())).booleanValue() == false) {
        return getNextDialog();
      }
    }

    if (sDialogs.get(dg.getName()) != null) {
      return (Dialog) sDialogs.get(dg.getName());
    }

    try {

      Class[] classes = new Class[2];
      classes[0] = Frame.class;
      classes[1] = Boolean.TYPE;

      // First choice is a Dialog subclass with a (Frame, boolean) constructor, given the client
      // frame and false.
      java.lang.reflect.Constructor con = dg.getConstructor(classes);

      Dialog d = (Dialog) con.newInstance(new Object[] {
          frame, new Boolean(false)
      });

      sDialogs.put(dg.getName(), d);

      debug("Create dialog:" + dg.getName() + d);
      return d;

    }
    catch (NoSuchMethodException e) {
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    // Reached when that constructor is missing or its call threw: the class is then built as a
    // SetupPanel with a no-argument constructor and wrapped in a SlideDialog, and the wrapper is
    // what gets cached.
    try {
      SetupPanel p = (SetupPanel) dg.getConstructor(null).newInstance(null);
      SlideDialog sd = new SlideDialog(frame, false, p);
      sDialogs.put(dg.getName(), sd);
      debug("Create dialog SlideDialog for Panel:" + dg.getName() + sd);
      return sd;

    }
    catch (NoSuchMethodException e) {
      e.printStackTrace();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return null;

  }

}
