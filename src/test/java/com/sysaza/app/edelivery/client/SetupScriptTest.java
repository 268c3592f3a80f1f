/*
 * Reads the sample setup.inf, and a generated one with twenty entries per section, and checks the
 * script model built from it: groups, components, types and their links, download sizes, the
 * dialog and action lists, install folders and the command to run after finish. It also checks
 * that ActionHandler returns false for a class that cannot be loaded.
 */
package com.sysaza.app.edelivery.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sysaza.app.edelivery.client.runtime.ActionHandler;
import com.sysaza.app.edelivery.client.runtime.ClientData;

import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;

import org.junit.Test;

public class SetupScriptTest {

  @Test
  public void setupInfIsReadIntoWhatTheWizardUses() throws Exception {
    ClientFrame frame = SampleSetup.prepared(SampleSetup.url());
    ClientData script = frame.script;

    assertEquals("Sample Application", script.sAppName);
    assertEquals(2, script.groups.length);
    assertEquals("Main", script.groups[0].name);
    assertEquals("<INSTALLDIR>", script.groups[0].installDir);
    assertEquals("main.zip", script.groups[0].ZIPfile);
    assertEquals(149, script.groups[0].downloadSize);
    assertEquals("readme.txt", script.groups[0].groupFile[1].name);
    assertEquals(74, script.groups[0].groupFile[1].size);
    // Group folders keep the backslash of setup.inf here; getGroupInstallFolder later gives them
    // the platform separator.
    assertEquals("<INSTALLDIR>\\DOCS", script.groups[1].installDir);

    assertEquals("Documentation", script.components[1].name);
    assertEquals(script.groups[1], script.components[1].obj_Group[0]);
    assertEquals("Compact", script.types[1].name);
    // Compact costs the Main group's 149 bytes; Typical adds the 79 that a Custom choice of
    // Documentation alone costs, so 149 + 79 = 228.
    assertEquals(149, script.getSetupType("Compact").getDownloadLength());
    assertEquals(228, script.getSetupType("Typical").getDownloadLength());
    assertEquals(79, script.getDownloadLength("Custom", new String[] {"Documentation"}));

    // The sample lists 8 dialogs, and the wizard below builds one for each.
    assertEquals(8, ClientData.infoDialogs.size());
    assertEquals("com.sysaza.app.edelivery.client.dialogs.WelcomeDialog", ClientData.infoDialogs.elementAt(0));
    assertEquals("com.sysaza.app.edelivery.client.actions.InstallAction1",
        script.getActionClassName("com.sysaza.app.edelivery.client.panels.CopyPanel"));
    assertEquals("com.sysaza.app.edelivery.client.actions.eDelRCPluginFinish",
        script.getActionClassName("com.sysaza.app.edelivery.client.dialogs.FinishDialog"));
    assertEquals("com.sysaza.app.edelivery.client.actions.eDelRCPluginAbort", ClientData.sTerminateAction);
    assertEquals(1230768000000L, script.generationTime);
    assertEquals(0.123456789, script.randomControl, 0);
    assertTrue(script.bLicenseAgreement);

    // the wizard shows the licence, leaves out the component dialog until Custom is chosen
    assertEquals(8, frame.aWizard.aDialog.length);
    assertEquals(Boolean.TRUE, frame.aWizard.reqiredDialogs.get("com.sysaza.app.edelivery.client.dialogs.LicenseDialog"));
    assertEquals(Boolean.FALSE, frame.aWizard.reqiredDialogs.get("com.sysaza.app.edelivery.client.dialogs.SelectComponentsDialog"));
    assertTrue(frame.aWizard.bDialogSetupType());
  }

  @Test
  public void twentyGroupsComponentsAndTypesAreAllRead() throws Exception {
    // Builds a setup.inf with 20 of each section, where component i lists group i and type i lists
    // component i, so the 20th entries show that two-digit keys are read and linked.
    StringBuilder inf = new StringBuilder("[Setup]\nAppName=Many\n[Groups]\nGroups=20\n");
    for (int i = 1; i <= 20; i++) {
      inf.append("Group" + i + "Files=0\nGroup" + i + "Name=G" + i + "\nGroup" + i + "Dir=<INSTALLDIR>\\G" + i + "\n");
    }
    inf.append("\n[Components]\nComponents=20\n");
    for (int i = 1; i <= 20; i++) {
      inf.append("Component" + i + "Groups=1\nComponent" + i + "Name=C" + i + "\nComponent" + i + "GroupList=" + i + " \n");
    }
    inf.append("\n[Types]\nTypes=20\n");
    for (int i = 1; i <= 20; i++) {
      inf.append("Type" + i + "Components=1\nType" + i + "Name=T" + i + "\nType" + i + "ComponentList=" + i + " \n");
    }
    inf.append("\n[Version]\nGenerationTime=1\n");
    File setup = SampleSetup.temporaryFolder("many");
    Files.write(new File(setup, "setup.inf").toPath(), inf.toString().getBytes());

    // open is enough here, since only the parsed script is checked, not the destination folders or
    // the wizard.
    ClientData script = SampleSetup.open(setup.toURI().toURL()).script;
    assertEquals("G20", script.groups[19].name);
    assertEquals("<INSTALLDIR>\\G20", script.groups[19].installDir);
    assertEquals("C20", script.components[19].name);
    assertEquals(script.groups[19], script.components[19].obj_Group[0]);
    assertEquals("T20", script.types[19].name);
    assertEquals(script.components[19], script.types[19].obj_Component[0]);
  }

  @Test
  public void customGroupsFollowTheChosenComponents() throws Exception {
    ClientData script = SampleSetup.prepared(SampleSetup.url()).script;
    // before Destination Location the install folder is the script's, with no separator at its end
    assertEquals("SampleApplication" + File.separator + "DOCS", script.getGroupInstallFolder("Docs"));
    // Custom with only Documentation chosen yields exactly the Docs group.
    Enumeration groups = script.getSetupType("Custom").getGroups(new String[] {"Documentation"});
    assertEquals("Docs", ((ClientData.Group) groups.nextElement()).name);
    assertFalse(groups.hasMoreElements());

    // After installInto, folders derive from the chosen root, which ends in a separator: Docs
    // becomes root + DOCS and Main the root itself.
    SampleSetup.installInto(script, SampleSetup.temporaryFolder("dest"));
    String root = script.getInstallRoot();
    assertEquals(root + "DOCS", script.getGroupInstallFolder("Docs"));
    assertEquals(root, script.getGroupInstallFolder("Main"));
  }

  @Test
  public void programToRunAfterFinishIsResolvedInItsGroupsFolder() throws Exception {
    ClientData script = SampleSetup.prepared(SampleSetup.url()).script;
    SampleSetup.installInto(script, SampleSetup.temporaryFolder("dest"));
    String root = script.getInstallRoot();
    // A [Group] prefix resolves to that group's folder, both in the program path and in each
    // parameter. The parameters split on spaces, and a quoted one loses its quotes but stays a
    // single argument.
    script.sAppExe = "[Main]program.txt";
    script.sRunCmdParameters = "-a \"[Main]readme.txt\" -b";
    assertArrayEquals(new String[] {root + "program.txt", "-a", root + "readme.txt", "-b"},
        script.getAppExeCommand());
  }

  @Test
  public void actionHandlerRefusesAClassThatDoesNotExist() throws Exception {
    ClientData script = SampleSetup.open(SampleSetup.url()).script;
    // Class.forName fails for this name, and ActionHandler turns that into false instead of
    // throwing.
    assertFalse(ActionHandler.execute("com.sysaza.app.edelivery.client.actions.NoSuchAction", script));
  }
}
