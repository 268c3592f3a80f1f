/*
 * Fetches setup files from a base URL into a local directory, skipping each file already present
 * there with the expected size and CRC32, and drives an InitProgressDialog from the byte count.
 * Progress lives in static fields shared by every call: downloadSetup(diag, ...) installs the
 * dialog, turns silent off and resets the counters, and the copy loops then feed increasePercent
 * per chunk. The int-returning variants report failures as codes that getErrorDescription turns
 * into message lines, using urlError or fosError left by the failing call. readQuietScript builds
 * the SetupFile list from a script giving each file's size and CRC.
 */
package com.sysaza.app.edelivery.client.actions;

import com.sysaza.app.edelivery.client.kernel.SetupFile;
import com.sysaza.app.edelivery.client.runtime.Action;
import com.sysaza.app.edelivery.client.runtime.ClientData;
import com.sysaza.app.edelivery.client.util.InitProgressDialog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.CRC32;

public class LocalDownload implements Action {

  /**
   * While true, increasePercent only counts bytes and never touches progressBarDiag.
   */
  public static boolean silent = true;

  /**
   * Bytes counted so far, and the total the percentage is measured against.
   */
  public static long localBytes, size;

  public static InitProgressDialog progressBarDiag = null;

  public String getDescription() {
    return null;
  }

  /**
   * Codes returned by the E variants; 0 means success.
   */
  public static final int READ_IOERROR = 1;
  public static final int WRITE_IOERROR = 2;
  public static final int READ_ERROR = 3;
  public static final int WRITE_ERROR = 4;
  public static final int CLOSE_IS_ERROR = 5;
  public static final int CLOSE_OS_ERROR = 6;
  public static final int URL_ERROR = 7;
  public static final int URL_OPENSTREAM_ERROR = 8;
  public static final int FILEOS_INIT_ERROR = 9;

  public static String urlError = null;
  public static String fosError = null;

  /**
   * URL and file entries read the static urlError and fosError, so call this right after the
   * failing download; 0 and unknown codes fall to the FFFF entry.
   */
  public static String[] getErrorDescription(int aError) {

    switch (aError) {

      case READ_IOERROR:
        return new String[] {
            "Read Error (IO)", "Error code: L(F001)"
        };

      case WRITE_IOERROR:
        return new String[] {
            "Write Error (IO)", "Error code: L(F002)"
        };

      case READ_ERROR:
        return new String[] {
            "Read Error (Unknown)", "Error code: L(F003)"
        };

      case WRITE_ERROR:
        return new String[] {
            "Write Error (Unknown)", "Error code: L(F004)"
        };

      case CLOSE_IS_ERROR:
        return new String[] {
            "Closing input stream error.", "Error code: L(F005)"
        };

      case CLOSE_OS_ERROR:
        return new String[] {
            "Closing output stream error.", "Error code: L(F006)"
        };

      case URL_ERROR:
        return new String[] {
            "Malformed URL Error", "URL=" + urlError, "Error code: L(F007)"
        };

      case URL_OPENSTREAM_ERROR:
        return new String[] {
            "URL Open Stream Error.", "URL=" + urlError, "Error code: L(F008)"
        };

      case FILEOS_INIT_ERROR:
        return new String[] {
            "Error opening FileOutputStream", "File=" + fosError, "Error code: L(F009)"
        };

      default:

        return new String[] {
            "Unhandled Error ", "Error code: L(FFFF)"
        };
    }

  }

  /**
   * Length is compared before the CRC, so a wrong-sized file is rejected without being read; any
   * IOException counts as not present, which makes callers fetch the file again.
   */
  private static boolean checkSetupFile(SetupFile sf, String destDir) {

    File f = new File(destDir, sf.sName);
    if (!f.exists()) {
      return false;
    }

    if (f.length() != sf.size) {
      return false;
    }

    try {
      CRC32 crc = new CRC32();
      int bufSize = 1024;
      BufferedInputStream bis = new BufferedInputStream(new FileInputStream(f), bufSize);
      byte[] data = new byte[bufSize];
      int byteRead = 0;

      crc.reset();
      while ((byteRead = bis.read(data)) >= 0) {
        crc.update(data, 0, byteRead);
      }
      bis.close();

      if (sf.crc != crc.getValue()) {
        return false;
      }
    }
    catch (IOException e) {
      e.printStackTrace();
      return false;
    }

    return true;
  }

  /**
   * Leaves both streams open for the caller and reports every chunk to increasePercent.
   */
  static void copy(InputStream src, OutputStream dest) throws IOException {
    byte[] buff = new byte[1024];

    int n;

    while ((n = src.read(buff)) >= 0) {
      dest.write(buff, 0, n);
      increasePercent(n);
    }
  }

  /**
   * Write failures are caught inside the loop and read failures outside it, so the code tells
   * which side failed. On success it closes the source, then the destination, and each close
   * failure has its own code.
   */
  public static int copyE(InputStream src, OutputStream dest) {
    byte[] buff = new byte[1024];
    int n;

    try {
      while ((n = src.read(buff)) >= 0) {

        try {
          dest.write(buff, 0, n);
        }
        catch (IOException e) {
          e.printStackTrace();
          return WRITE_IOERROR;
        }
        catch (Exception e) {
          e.printStackTrace();
          return WRITE_ERROR;
        }

        increasePercent(n);
      }

    }
    catch (IOException e) {
      e.printStackTrace();
      return READ_IOERROR;
    }
    catch (Exception e) {
      e.printStackTrace();
      return READ_ERROR;
    }

    try {
      src.close();
    }
    catch (IOException e) {
      e.printStackTrace();
      return CLOSE_IS_ERROR;
    }

    try {
      dest.close();

    }
    catch (IOException e) {
      e.printStackTrace();
      return CLOSE_OS_ERROR;
    }

    return 0;
  }

  /**
   * Throws when the canonical target is not inside the canonical destination. The separator is
   * appended so that with to "/tmp/dest" a result of "/tmp/dest2/x" fails the prefix test, as does
   * "../x", which becomes "/tmp/x".
   */
  private static File targetFile(String to, String name) throws IOException {
    File target = new File(to, name).getCanonicalFile();
    String basePath = new File(to, ".").getCanonicalFile().getPath();
    if (!basePath.endsWith(File.separator)) {
      basePath += File.separator;
    }
    if (!target.getPath().startsWith(basePath)) {
      throw new IOException("Invalid file name: " + name);
    }
    return target;
  }

  /**
   * The URL is seed + "/" + name, so a seed ending in a slash gives a double slash. Returns false
   * on any failure, including a name rejected by targetFile before any connection is opened.
   */
  public static boolean downloadFile(String seed, String name, String to) {

    InputStream is = null;
    OutputStream os = null;
    URL url = null;
    try {
      File target = targetFile(to, name);
      url = new URL(seed + "/" + name);
      is = url.openStream();
      os = new FileOutputStream(target);
      copy(is, os);
      is.close();
      os.close();

      return true;
    }
    catch (MalformedURLException e) {
      e.printStackTrace();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return false;
  }

  /**
   * Each stage has its own code: parsing the URL, opening the stream, then creating the target,
   * whose failure closes the opened input and records the local path in fosError.
   */
  public static int downloadFileE(String seed, String name, String to) {

    InputStream is = null;
    OutputStream os = null;
    URL url = null;

    try {

      url = new URL(seed + "/" + name);
    }
    catch (MalformedURLException e) {
      e.printStackTrace();
      urlError = seed + "/" + name;
      return URL_ERROR;
    }

    try {

      is = url.openStream();
    }
    catch (FileNotFoundException e) {
      e.printStackTrace();
      urlError = seed + "/" + name;

      return URL_OPENSTREAM_ERROR;
    }
    catch (IOException e) {
      e.printStackTrace();
      urlError = seed + "/" + name;

      return URL_OPENSTREAM_ERROR;
    }
    catch (Exception e) {
      e.printStackTrace();
      urlError = seed + "/" + name;

      return URL_OPENSTREAM_ERROR;
    }
    catch (Throwable e) {
      e.printStackTrace();
      urlError = seed + "/" + name;

      return URL_OPENSTREAM_ERROR;
    }

    try {
      os = new FileOutputStream(targetFile(to, name));
    }
    catch (IOException e) {
      e.printStackTrace();
      try {
        is.close();
      }
      catch (IOException e1) {
        e1.printStackTrace();
      }
      fosError = new File(to, name).getAbsolutePath();
      return FILEOS_INIT_ERROR;
    }

    return copyE(is, os);
  }

  /**
   * silent is set false here, so the first loop always runs: it installs diag, counts files that
   * are already valid toward localBytes and adds every file's size to size.
   */
  public static int downloadSetup(InitProgressDialog diag, Vector files, String seed, String destDir) {

    silent = false;
    localBytes = 0;
    size = 0;

    if (!silent) {

      progressBarDiag = diag;
      progressBarDiag.setProgress(0);

      Enumeration it = files.elements();

      while (it.hasMoreElements()) {
        SetupFile sf = (SetupFile) it.nextElement();

        if (checkSetupFile(sf, destDir)) {
          increasePercent(sf.size);
        }

        size += sf.size;
      }
    }

    // The second pass re-checks each file and downloads only those that fail the check; the first
    // non-zero code stops the run and is returned.
    Enumeration it = files.elements();
    int iResult = 0;

    while (it.hasMoreElements()) {
      SetupFile sf = (SetupFile) it.nextElement();

      if (!checkSetupFile(sf, destDir)) {
        String sStatus = "Downloading file: " + sf.sName;

        if (progressBarDiag != null && !silent) {
          progressBarDiag.setDescription(sStatus);
        }

        if ((iResult = downloadFileE(seed, sf.sName, destDir)) != 0) {
          return iResult;
        }

      }
    }

    return 0;
  }

  /**
   * Variant without a dialog; it stops at the first file that fails.
   */
  public static boolean downloadSetup(Vector files, String seed, String destDir) {
    Enumeration it = files.elements();

    while (it.hasMoreElements()) {

      SetupFile sf = (SetupFile) it.nextElement();

      if (!checkSetupFile(sf, destDir)) {
        if (!downloadFile(seed, sf.sName, destDir)) {
          return false;
        }
      }
    }

    return true;
  }

  public boolean execute(ClientData data) {

    Vector files = new Vector();
    String destDir = data.getTempDir();

    Enumeration it = files.elements();

    while (it.hasMoreElements()) {

      SetupFile sf = (SetupFile) it.nextElement();

      if (!checkSetupFile(sf, destDir)) {
        if (!downloadFile("http://www.setup-vendor.example/", sf.sName, destDir)) {
          return false;
        }
      }
    }

    return true;
  }

  /**
   * Percentage is the share of size counted so far, for example 300 of 1000 bytes gives
   * (int)(100.0f * 300 / 1000) = 30.
   */
  public static void increasePercent(long bytes) {
    localBytes += bytes;

    if (!silent) {
      final int localPercent = (int) (100.0f * localBytes / size);

      progressBarDiag.setProgress(localPercent);

    }
  }

  /**
   * True only when every listed file checks out; an empty list gives true.
   */
  public static boolean localSetupExists(Vector files, String destDir) {

    Enumeration it = files.elements();

    while (it.hasMoreElements()) {
      SetupFile sf = (SetupFile) it.nextElement();
      if (!checkSetupFile(sf, destDir)) {
        return false;
      }
    }

    return true;
  }

  /**
   * Sums the expected sizes of the files already valid in destDir and ignores the rest.
   */
  public static long localSetupSize(Vector files, String destDir) {
    long size = 0;

    Enumeration it = files.elements();

    while (it.hasMoreElements()) {
      SetupFile sf = (SetupFile) it.nextElement();
      if (checkSetupFile(sf, destDir)) {
        size += sf.size;
      }
    }

    return size;
  }

  /**
   * Reads key=value lines until end of input or a blank line, splitting at the first '=' and
   * parsing the value as a Long, so "setup.jar=1024" maps "setup.jar" to 1024. Lines with no '='
   * are ignored, and a single non-numeric value makes the whole section null.
   */
  private static Hashtable readProperties(BufferedReader is) throws IOException {

    String line;
    int index;
    Object k, v;
    Hashtable props = new Hashtable();

    while ((line = is.readLine()) != null && !line.equals("") && !line.equals(null)) {

      if ((index = line.indexOf("=")) != -1) {
        try {
          k = (line.substring(0, index));
          v = new Long(line.substring(index + 1));

          props.put(k, v);
        }
        catch (NumberFormatException e) {
          e.printStackTrace();
          return null;
        }
      }
    }
    System.out.println("Properties");
    System.out.println(props);
    return props;
  }

  /**
   * A repeated section replaces the earlier one. Every sized file needs a CRC entry, names with
   * only a CRC are ignored, and a missing or malformed section raises IOException. The result
   * follows Hashtable key order, which is unspecified.
   */
  public static Vector readQuietScript(URL url) throws IOException {
    Vector res = new Vector();

    BufferedReader is = new BufferedReader(new InputStreamReader(url.openStream()));

    String line = null;
    Hashtable files = null;
    Hashtable tfiles = null;

    while ((line = is.readLine()) != null) {

      if (line.startsWith("[Files & Sizes]")) {

        files = readProperties(is);

        if (files == null) {
          is.close();
          throw new IOException("Wrong script for silent download!!");
        }
        continue;
      }
      if (line.startsWith("[Files & CRC]")) {
        tfiles = readProperties(is);

        if (tfiles == null) {
          is.close();
          throw new IOException("Wrong script for silent download!!");
        }
        continue;
      }
    }
    is.close();

    if (files != null && tfiles != null) {

      Enumeration enumeration = files.keys();

      while (enumeration.hasMoreElements()) {
        String key = (String) enumeration.nextElement();
        long sizeLong = ((Long) files.get(key)).longValue();
        if (tfiles.get(key) == null) {
          throw new IOException("Wrong script for silent download!!");
        }
        long crc = ((Long) tfiles.get(key)).longValue();

        res.addElement(new SetupFile(key, sizeLong, crc));
      }

      return res;
    }
    else {
      throw new IOException("Wrong script for silent download!!");
    }
  }

  /**
   * Does nothing until a dialog is installed and silent is off.
   */
  public static void setDescription(String s) {
    if (progressBarDiag != null && !silent) {
      progressBarDiag.setDescription(s);
    }
  }

}
