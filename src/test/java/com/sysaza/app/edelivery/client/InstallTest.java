/*
 * Drives the copy step end to end on the sample setup: each test looks up the class setup.inf
 * names for CopyPanel, runs it through ActionHandler into a temporary folder and waits for
 * uninstall.log to close. The cases are a plain install, a Blowfish-encrypted setup, a resume from
 * a recovery file, a refusal to replace changed files, a silent install that fetches one file over
 * HTTP, and an archive that breaks mid-install. InstallAction1 keeps its counters in static
 * fields, and ClientFrame.sTempDir sits in the shared test home, so each test leaves both as it
 * found them.
 */
package com.sysaza.app.edelivery.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sysaza.app.edelivery.client.actions.InstallAction1;
import com.sysaza.app.edelivery.client.runtime.ActionHandler;
import com.sysaza.app.edelivery.client.runtime.ClientData;
import com.sysaza.app.edelivery.client.util.MessageDialog;
import com.sysaza.app.edelivery.client.util.ReadUninstall;
import com.sysaza.app.edelivery.client.util.VersionDialog;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;

/** The copy step, InstallAction1, as setup.inf names it for CopyPanel. */
public class InstallTest {

  static final String COPY_PANEL = "com.sysaza.app.edelivery.client.panels.CopyPanel";

  /**
   * localBytes and silent are static and outlive a test; without this reset, the size check in
   * assertInstalled would add up the bytes of earlier installs, and a silent run would carry over.
   */
  @Before
  public void resetCounters() {
    InstallAction1.localBytes = 0;
    InstallAction1.silent = false;
  }

  @Test
  public void installsTheGroupsArchivesIntoTheirFolders() throws Exception {
    File dest = install(SampleSetup.prepared(SampleSetup.url()));

    assertInstalled(dest);
    String log = new String(Files.readAllBytes(new File(dest, "uninstall.log").toPath()));
    assertTrue(log.contains(new File(dest, "program.txt").getAbsolutePath() + "\n"));
    assertTrue(log.contains(new File(dest, "DOCS/manual.txt").getAbsolutePath() + "\n"));
  }

  @Test
  public void installsAnEncryptedSetup() throws Exception {
    File setup = SampleSetup.temporaryFolder("crypted");
    for (String name : new String[] {"setup.inf", "main.zip", "docs.zip"}) {
      Files.copy(new File("stubs/setup", name).toPath(), new File(setup, name).toPath());
    }
    byte[] key = "own test key 16b".getBytes();
    for (String name : new String[] {"main.zip", "docs.zip"}) {
      byte[] plain = Files.readAllBytes(new File(setup, name).toPath());
      // Blowfish with NoPadding needs whole 8-byte blocks, so each archive is zero-padded up to
      // the next multiple of 8 before it is encrypted, e.g. 150 bytes become (150 + 7) / 8 * 8 =
      // 152.
      write(new File(setup, name), blowfish(key, Arrays.copyOf(plain, (plain.length + 7) / 8 * 8)));
    }
    // The content key goes into the file key, itself encrypted under a fixed key string, and the
    // [Crypted] section appended to setup.inf declares the setup as Blowfish.
    write(new File(setup, "key"), blowfish("SETUP_KEY_PLACEHOLDER".getBytes(), key));
    FileOutputStream inf = new FileOutputStream(new File(setup, "setup.inf"), true);
    inf.write("\n[Crypted]\nBlowfish\n".getBytes());
    inf.close();

    ClientFrame frame = SampleSetup.prepared(setup.toURI().toURL());
    assertTrue(frame.script.cryptedSetup());
    assertInstalled(install(frame));
  }

  @Test
  public void resumesAnInstallCutOffInsideAnEntry() throws Exception {
    ClientFrame frame = SampleSetup.prepared(SampleSetup.url());
    File dest = SampleSetup.temporaryFolder("dest");
    String root = dest.getAbsolutePath() + File.separator;
    File program = new File(dest, "program.txt");
    File readme = new File(dest, "readme.txt");
    // program.txt is complete and carries a known time stamp, while readme.txt holds only its
    // first 30 bytes, as if copying had stopped inside that entry.
    write(program, SampleSetup.entry("main.zip", "program.txt"));
    program.setLastModified(1000000000L);
    byte[] readmeBytes = SampleSetup.entry("main.zip", "readme.txt");
    write(readme, Arrays.copyOf(readmeBytes, 30));

    File recovery = new File(ClientFrame.sTempDir, "recovery.atp");
    recovery.getParentFile().mkdirs();
    // The recovery file takes the script's GenerationTime and RandomControl and records the user
    // input. It marks program.txt as started and finished, but readme.txt only as started.
    write(recovery, ("[e-Delivery Recovery File]\n\n[Version of Setup.inf]\n"
        + "GenerationTime=" + frame.script.generationTime + "\nRandomControl=" + frame.script.randomControl
        + "\n[Input Data]\nName=User\nCompany=Firm\nProgramFolder=Sample Application\nDestFolder=" + root
        + "\nSetupType=Typical\n[Setup Files Data]\nInstallationFolder=" + root
        + "\nZIPFileStart=main.zip\nSetupFileStart=" + program.getAbsolutePath()
        + "\nSetupFileFinished=" + program.getAbsolutePath()
        + "\nSetupFileStart=" + readme.getAbsolutePath() + "\n").getBytes());

    frame.recData = new RecoveryData(recovery);
    assertTrue(frame.recData.startedFilesData());
    // Continue restores the recorded input into the script and puts CopyPanel first in the dialog
    // list, so the wizard resumes at the copy step.
    new RecoveryDialog(frame, false).continueButton_Clicked(null);
    assertEquals("User", frame.script.sUserName);
    assertEquals(COPY_PANEL, ClientData.infoDialogs.elementAt(0));

    assertTrue(ActionHandler.execute(frame.script.getActionClassName(COPY_PANEL), frame.script));
    SampleSetup.waitForInstall(dest);

    // readme.txt is written again in full while program.txt keeps its time stamp, so the finished
    // file was not rewritten; localBytes still reaches size.
    assertArrayEquals(readmeBytes, Files.readAllBytes(readme.toPath()));
    assertEquals(1000000000L, program.lastModified());
    assertEquals(InstallAction1.size, InstallAction1.localBytes);
    assertInstalled(dest);
  }

  @Test(timeout = 60000)
  public void asksBeforeReplacingNewerFiles() throws Exception {
    File dest = install(SampleSetup.prepared(SampleSetup.url()));
    File readme = new File(dest, "readme.txt");
    // readme.txt now differs from its archive entry and was written later, so the second install
    // into the same folder has to ask through VersionDialog.
    write(readme, "kept".getBytes());
    InstallAction1.localBytes = 0;

    ClientFrame frame = SampleSetup.prepared(SampleSetup.url());
    SampleSetup.installInto(frame.script, dest);
    assertTrue(ActionHandler.execute(frame.script.getActionClassName(COPY_PANEL), frame.script));
    // No to All keeps every conflicting file; the answer stays in the static NO_TO_ALL flag, and
    // the kept path goes into vNoReplaceFile.
    SampleSetup.press(VersionDialog.class, "No to All");
    SampleSetup.waitForInstall(dest);

    assertEquals("kept", new String(Files.readAllBytes(readme.toPath())));
    assertTrue(InstallAction1.NO_TO_ALL);
    assertTrue(frame.script.vNoReplaceFile.contains(readme.getAbsolutePath()));
    assertEquals(InstallAction1.size, InstallAction1.localBytes);
  }

  @Test(timeout = 60000)
  public void recoveryFileCutOffBeforeItsFilesDataStillOffersToResume() throws Exception {
    ClientFrame frame = SampleSetup.prepared(SampleSetup.url());
    // This recovery file stops after [Input Data] with no files section, yet starting the setup
    // must still show RecoveryDialog.
    File recovery = new File(ClientFrame.sTempDir, "recovery.atp");
    write(recovery, ("[e-Delivery Recovery File]\n\n[Version of Setup.inf]\nGenerationTime=" + frame.script.generationTime
        + "\nRandomControl=" + frame.script.randomControl + "\n[Input Data]\nName=User\n").getBytes());
    new InitAction(frame, SampleSetup.url()).startSetup(frame);
    // Disposing the dialog and deleting the file keeps the shared temporary folder free of a
    // recovery file that later installs check for.
    SampleSetup.showing(RecoveryDialog.class).dispose();
    recovery.delete();
  }

  @Test
  public void uninstallLogWithAnEmptySectionIsReadIntoTheRightLists() throws Exception {
    File log = new File(SampleSetup.temporaryFolder("log"), "uninstall.log");
    // The [Setup Files] section is empty, so the following header must not be read as a file; only
    // /opt/app lands among the directories.
    write(log, "[eDelivery Uninstal.log File]\n\nApplicationName=App\n[Setup Files]\n[Directories]\n/opt/app\n[End]\n".getBytes());
    Vector files = new Vector();
    Vector directories = new Vector();
    assertTrue(ReadUninstall.readUninstallLogFile(log, files, directories, new Vector(), new Vector(), new Vector()));
    assertEquals(0, files.size());
    assertEquals(Arrays.asList("/opt/app"), directories);
  }

  @Test(timeout = 60000)
  public void installsSilentlyWithAnExtraUrlFile() throws Exception {
    // Port 0 lets the system pick a free port, which is read back through getAddress when the URL
    // is built.
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    server.createContext("/extra.txt", new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(200, 5);
        exchange.getResponseBody().write("extra".getBytes());
        exchange.close();
      }
    });
    server.start();
    try {
      ClientFrame frame = SampleSetup.prepared(SampleSetup.url());
      // The first file of the documentation group becomes an HTTP URL and is saved under DOCS by
      // the last part of its path; with no progress dialog and silent set, no window is needed.
      frame.script.groups[1].groupFile[0].name = "http://localhost:" + server.getAddress().getPort() + "/extra.txt";
      InstallAction1.progDialog = null;
      InstallAction1.silent = true;
      File dest = install(frame);
      assertInstalled(dest);
      assertEquals("extra", new String(Files.readAllBytes(new File(dest, "DOCS/extra.txt").toPath())));
    } finally {
      server.stop(0);
    }
  }

  @Test(timeout = 60000)
  public void aBrokenCompressedPartStopsTheInstall() throws Exception {
    File setup = SampleSetup.temporaryFolder("gzip");
    for (String name : new String[] {"setup.inf", "main.zip"}) {
      Files.copy(new File("stubs/setup", name).toPath(), new File(setup, name).toPath());
    }
    // docs.zip is rebuilt with one entry whose extra field marks it as a compressed part, although
    // its data is plain text, so unpacking it must fail.
    ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(setup, "docs.zip")));
    ZipEntry entry = new ZipEntry("manual.txt");
    entry.setExtra("GZIPEntry LastGZIPEntry=true".getBytes());
    zip.putNextEntry(entry);
    zip.write("not compressed".getBytes());
    zip.close();

    ClientFrame frame = SampleSetup.prepared(setup.toURI().toURL());
    SampleSetup.installInto(frame.script, SampleSetup.temporaryFolder("dest"));
    assertTrue(ActionHandler.execute(frame.script.getActionClassName(COPY_PANEL), frame.script));
    // The failure shows a MessageDialog titled Error installing files!, and the install's timeout
    // thread must end within 10 seconds instead of running on.
    assertEquals("Error installing files!", ((MessageDialog) SampleSetup.showing(MessageDialog.class)).getTitle());
    InstallAction1.t_TimeOut.join(10000);
    assertFalse(InstallAction1.t_TimeOut.isAlive());
  }

  /**
   * Installs the frame's script into a fresh folder and returns that folder once uninstall.log
   * ends with [End] and the recovery file is gone.
   */
  static File install(ClientFrame frame) throws Exception {
    File dest = SampleSetup.temporaryFolder("dest");
    SampleSetup.installInto(frame.script, dest);
    assertTrue(ActionHandler.execute(frame.script.getActionClassName(COPY_PANEL), frame.script));
    SampleSetup.waitForInstall(dest);
    return dest;
  }

  /**
   * Compares each installed file with its archive entry, and checks that the progress counter
   * equals the total size and that no recovery file is left.
   */
  static void assertInstalled(File dest) throws Exception {
    assertArrayEquals(SampleSetup.entry("main.zip", "program.txt"), Files.readAllBytes(new File(dest, "program.txt").toPath()));
    assertArrayEquals(SampleSetup.entry("main.zip", "readme.txt"), Files.readAllBytes(new File(dest, "readme.txt").toPath()));
    assertArrayEquals(SampleSetup.entry("docs.zip", "manual.txt"), Files.readAllBytes(new File(dest, "DOCS/manual.txt").toPath()));
    assertEquals(InstallAction1.size, InstallAction1.localBytes);
    assertFalse(new File(ClientFrame.sTempDir, "recovery.atp").exists());
  }

  /**
   * Encrypting counterpart of Algorithm.decrypt: Blowfish ECB without padding, so data must be a
   * whole number of 8-byte blocks or doFinal throws.
   */
  static byte[] blowfish(byte[] key, byte[] data) throws Exception {
    Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "Blowfish"));
    return cipher.doFinal(data);
  }

  static void write(File file, byte[] bytes) throws Exception {
    FileOutputStream out = new FileOutputStream(file);
    out.write(bytes);
    out.close();
  }
}
