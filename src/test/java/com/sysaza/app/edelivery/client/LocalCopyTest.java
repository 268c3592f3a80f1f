/*
 * Runs Client in separate JVMs with the sample setup URL and the silent argument. It checks that
 * the setup is saved into quiet under the working folder, that a rerun starts from that copy, and
 * which exit codes failing runs give. It also calls LocalDownload.downloadSetup directly.
 */
package com.sysaza.app.edelivery.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sysaza.app.edelivery.client.actions.LocalDownload;
import com.sysaza.app.edelivery.client.kernel.SetupFile;
import com.sysaza.app.edelivery.client.util.InitProgressDialog;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Vector;
import java.util.zip.CRC32;

import org.junit.Test;

/** Silent download into ./quiet, the rerun from it, and saving a setup to disk. */
public class LocalCopyTest {

  /**
   * Launches Client from target/classes in a new JVM whose working folder and user.home are both
   * dir, so quiet and the temporary files land there; output and errors go to out.txt.
   */
  static Process start(File dir, String... args) throws Exception {
    String[] cmd = new String[5 + args.length];
    cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
    cmd[1] = "-cp";
    cmd[2] = new File("target/classes").getAbsolutePath();
    cmd[3] = "-Duser.home=" + dir.getAbsolutePath();
    cmd[4] = "com.sysaza.app.edelivery.client.Client";
    System.arraycopy(args, 0, cmd, 5, args.length);
    return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
        .redirectOutput(new File(dir, "out.txt")).start();
  }

  static Vector quietFiles() throws Exception {
    return LocalDownload.readQuietScript(new URL(SampleSetup.url(), "quiet.inf"));
  }

  @Test(timeout = 120000)
  public void silentModeSavesTheSetupAndTheRerunStartsFromIt() throws Exception {
    File dir = SampleSetup.temporaryFolder("work");
    String url = SampleSetup.url().toString();
    assertEquals(0, start(dir, url, "silent").waitFor());

    Vector files = quietFiles();
    // Each of the four files that quiet.inf lists must be in quiet with the size and CRC32
    // recorded for it.
    assertEquals(4, files.size());
    for (int i = 0; i < files.size(); i++) {
      SetupFile sf = (SetupFile) files.elementAt(i);
      byte[] bytes = Files.readAllBytes(new File(dir, "quiet/" + sf.sName).toPath());
      CRC32 crc = new CRC32();
      crc.update(bytes);
      assertEquals(sf.sName, sf.size, bytes.length);
      assertEquals(sf.sName, sf.crc, crc.getValue());
    }

    Process rerun = start(dir, url, "silent");
    File out = new File(dir, "out.txt");
    String text = "";
    // The rerun waits in its wizard, so the test polls out.txt up to 300 times every 100 ms, 30
    // seconds in all, until the welcome dialog is logged, then kills the process.
    for (int i = 0; i < 300 && !text.contains("WelcomeDialog["); i++) {
      Thread.sleep(100);
      text = new String(Files.readAllBytes(out.toPath()));
    }
    rerun.destroy();
    assertTrue(text, text.contains("Setup URL=" + new File(dir, "quiet").toURI().toURL()
        .toString().replace("file:", "file:///")));
    assertTrue(text, text.contains("Create dialog:com.sysaza.app.edelivery.client.dialogs.WelcomeDialog"));
  }

  @Test(timeout = 60000)
  public void silentModeExitsWithTheErrorCodes() throws Exception {
    File dir = SampleSetup.temporaryFolder("work");
    // A folder without a setup ends with exit code 3, an unknown URL scheme with 2.
    assertEquals(3, start(dir, dir.toURI().toURL().toString(), "silent").waitFor());
    assertEquals(2, start(dir, "no-such-scheme:setup/", "silent").waitFor());
  }

  @Test
  public void downloadSetupSavesEveryFileOfQuietInf() throws Exception {
    File dest = SampleSetup.temporaryFolder("saved");
    Vector files = quietFiles();
    // An empty folder holds no local setup; once downloadSetup returns 0, every file of quiet.inf
    // is there.
    assertFalse(LocalDownload.localSetupExists(files, dest.getPath()));

    InitProgressDialog dialog = new InitProgressDialog(new ClientFrame("Download"), false);
    assertEquals(0, LocalDownload.downloadSetup(dialog, files, SampleSetup.url().toString(), dest.getPath()));
    assertTrue(LocalDownload.localSetupExists(files, dest.getPath()));
  }
}
