/*
 * Unpacks a zip archive read from a URL into a target folder and reports each step through a
 * progress dialog and a recovery file. decompressURLfile walks the entries in order. For each
 * entry it reads space-separated flags from the entry's extra field, skips names that resolve
 * outside the target, and creates the entry's parent folders. It records each new folder in
 * vDirectories and appends it to the recovery stream. The read and write wrappers share one
 * failure path: they show a message, close the progress dialog and recovery stream, clear the
 * frame, set bErrorHandled and rethrow. Callers must assign frame, m_builder, recovery,
 * vDirectories, vActiveX and vNoReplaceFile before unpacking.
 */
package com.sysaza.app.edelivery.client.actions;

import com.sysaza.app.edelivery.client.Client;
import com.sysaza.app.edelivery.client.ClientFrame;
import com.sysaza.app.edelivery.client.runtime.Action;
import com.sysaza.app.edelivery.client.runtime.ClientData;
import com.sysaza.app.edelivery.client.util.InstallProgressDialog;
import com.sysaza.app.edelivery.client.util.MessageDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

public class CopyAction implements Action {
  /**
   * While set, copying waits before reading and writing more data.
   */
  public volatile boolean copySuspendFlag = false;
  /**
   * Total size of files that will be copied on disk.
   */
  public long requiredByte = 0;
  /**
   * Number of bytes that are already copied.
   */
  public long storedByte = 0;
  /*--------------------------------------------------------------------------*/

  public Vector vDirectories;
  /**
   * vDirectories holds each folder created during unpacking, once, as targetPath joined with the
   * entry's folder part. This vector holds the absolute paths of .ocx entries met on Windows,
   * without duplicates.
   */
  public Vector vActiveX;
  /**
   * Parent frame.
   */
  public ClientFrame frame = null;
  /**
   * Progress / Message dialog.
   */
  public InstallProgressDialog m_builder = null;
  /**
   * Set to true by the read and write wrappers after they have shown the error and torn down the
   * dialogs, just before they rethrow. Callers can use it to tell that the failure was already
   * reported.
   */
  public boolean bErrorHandled = false;
  /**
   * Recovery file.
   */
  File recovery_file = new File(ClientFrame.sTempDir + File.separator + 
    "recovery.atp" );
  /**
   * Recovery stream.
   */
  FileOutputStream recovery = null;
    /**
     * Absolute target paths compared against File.getAbsolutePath() of each entry. A listed entry
     * is read through without being written, but only if its extra field also carries GZIPEntry
     * and a positive BeginningOffset.
     */
    public Vector vNoReplaceFile;

  /*--------------------------------------------------------------------------*/
  public String getDescription() {
    return null;
  }

  /**
   * Splits on single spaces, and runs of spaces give no empty tokens. For example "GZIPEntry
   * BeginningOffset=512" becomes the two tokens "GZIPEntry" and "BeginningOffset=512", and an
   * empty string gives an empty vector.
   */
  protected static Vector parseList(String str) {
     Vector list = new Vector(10);
     StringTokenizer st = new StringTokenizer(str, " ");
     while (st.hasMoreTokens()) {
        list.addElement(st.nextToken());
     }//while

     return list;
   }//<fnc>

  /**
   * When a recovery run continues, the setup type and root folder come from the frame's recovery
   * data, otherwise from the user's choices. Neither value is used afterwards, and the method
   * returns 0 on both paths.
   */
  public int installData(ClientData data) {
    debug("Insade CopyAction.installData(ClientData data) method.");
    boolean bRecovery = data.frame.recContinue;
    String sSetupTypeName = null;
    String sSetupRootDir = null;

    debug("Recovery continue = " + bRecovery);

    if(bRecovery) {

      sSetupTypeName = data.frame.recData.setupType;
      sSetupRootDir = data.frame.recData.destFolder;

    } else {

      sSetupTypeName = data.sUserSetupType;
      sSetupRootDir = data.getInstallRoot();
    }

    return 0;
  }
  /*--------------------------------------------------------------------------*/
  /**
   * Interface <code>Action</code>. Performs no work and reports failure.
   *
   * @param data client data.
   */
  public boolean execute(ClientData data) {
    return false;
  }
  /*--------------------------------------------------------------------------*/
  public int read(InputStream in, byte data[], int off, int len) throws
      IOException {
    // Returns whatever in.read returns, so -1 at end of stream. On IOException it takes the shared
    // failure path: message, dispose m_builder, close the recovery stream, frame.clearAll(), set
    // bErrorHandled. It rethrows so the caller's copy loop stops. m_builder, recovery and frame
    // must be non-null, or the handler itself throws NullPointerException.
    int value = 0;

    try {

      value = in.read(data, off, len);
    }
    catch (IOException ex) {

      debug("Read error. Error code: (00A3)" + ex);
      new MessageDialog(frame, "Read Error. Error code: (00A3)",
          "There is a breakdown in your internet connection.",
          "Please try reconecting and restart setup.").setVisible(true);

        m_builder.dispose();
      closeRecoveryStream();
      frame.clearAll();
      bErrorHandled = true;
      throw ex;
    }
    return value;
  }
  /*--------------------------------------------------------------------------*/
  public int read(InputStream in, byte data[]) throws IOException {
    // Same failure handling as the ranged read above, with its own error code, and it also prints
    // the stack trace.
    int value = 0;

    try {
      value = in.read(data);
    }
    catch (IOException ex) {
      debug("Read error. Error code: (00A1)" + ex);
      new MessageDialog(frame, "Read Error. Error code: (00A1)",
                        "There is a breakdown in your internet connection.",
                        "Please try reconecting and restart setup.").setVisible(
          true);
      ex.printStackTrace();
      m_builder.dispose();
      closeRecoveryStream();
      frame.clearAll();
      bErrorHandled = true;
      throw ex;
    }

    return value;
  }
  /*--------------------------------------------------------------------------*/
  public void closeRecoveryStream() {
    // recovery must already be open, since it is not checked for null. A failing close is only
    // printed, so the error paths that call this still go on to clear the frame and rethrow.
    try {
      recovery.close();
    } catch(IOException e) { e.printStackTrace(); }
  }
  /*--------------------------------------------------------------------------*/
  public void decompressURLfile(URL source, String targetPath) throws
      IOException,
      ZipException {
        // ZipInputStream.getNextEntry skips whatever remains of the previous entry, so entries can
        // be handled or passed over one at a time. An IOException inside an entry closes the zip
        // stream and propagates. Any other exception is only logged, and the loop moves on to the
        // next entry.
        debug("Decompresing URL file : " + source);
    InputStream in = source.openStream();
    ZipInputStream zIn = new ZipInputStream(in);
    ZipEntry zipEntry = null;
    while ( (zipEntry = zIn.getNextEntry()) != null) {
      // Per-entry hook that receives the raw zip name, which here is a no-op.
      setFile(zipEntry.getName());
      try {
        boolean bIsGZIPEntry = false;
        long lBeginOffset = 0;
        boolean bIsOffset = false;

        if (zipEntry.getExtra() != null) {
          // The extra field is decoded with the platform default charset and treated as
          // space-separated flags such as GZIPEntry and BeginningOffset=n.
          String strRezult = new String(zipEntry.getExtra());
          debug(zipEntry.getName() + " Extra = " + strRezult);
          Vector vlist = parseList(strRezult);
          if(vlist.contains("GZIPEntry")) {
            bIsGZIPEntry = true;
            debug("GZIPEntry ="+bIsGZIPEntry);
          }
          lBeginOffset = getStartingOffset(vlist);
          // Only a positive offset counts. Zero means the flag was absent or unparseable, and a
          // negative parsed value is treated the same way.
          if (lBeginOffset > 0) {
            bIsOffset = true;
          }
        }

        String sFileEntryName = zipEntry.getName();
                int index = -1;
                // Zip names use '/'; replacing it gives a platform path, for example "lib/x/a.jar"
                // becomes "lib\x\a.jar" on Windows.
                if (( index = sFileEntryName.lastIndexOf("/")) != -1 )
                  sFileEntryName = sFileEntryName.replace('/',File.separatorChar);

        // Compares canonical paths, so an entry such as "../evil.txt" resolves above targetPath
        // and is passed over before any folder is created for it.
        if (!isWithin(new File(targetPath, ""), new File(targetPath, sFileEntryName))) {
          debug("Skipping entry outside of " + targetPath + " : " + zipEntry.getName());
          continue;
        }

        // The folder part is everything before the last separator: "lib\x\a.jar" gives "lib\x",
        // which mkdirs creates together with any missing parents.
        if (( index = sFileEntryName.lastIndexOf(File.separatorChar)) != -1 ){

          final File prepare_dir = new File(targetPath, sFileEntryName.substring(0,index));
          prepare_dir.mkdirs();
          String str = null;
          // Avoids a doubled separator: "C:\App\" and "C:\App" both joined with "lib" give
          // "C:\App\lib".
          if(targetPath.endsWith(File.separator)) {
          str = new StringBuffer().append(targetPath).append(sFileEntryName.substring(0,index)).toString();
          }
          else str = new StringBuffer().append(targetPath).append(File.separator).append(sFileEntryName.substring(0,index)).toString();
          // Each folder is recorded once, and a matching InstallationFolder= line is appended to
          // the recovery file. A failed write there is printed but does not stop unpacking.
          if(!vDirectories.contains(str)){
          vDirectories.addElement(str);
          try {
          recovery.write(new StringBuffer().append("InstallationFolder=").append(str).append("\n").toString().getBytes());
          } catch(IOException e) { e.printStackTrace(); }
          }
        } //if

                final File file1 = new File(targetPath, sFileEntryName);

        // ActiveX controls are collected only on Windows, identified by the .ocx suffix of the
        // entry name.
        if(System.getProperty("os.name").startsWith("Windows")) {
          if(sFileEntryName.endsWith(".ocx")) {
            String sActiveX = file1.getAbsolutePath();
            if(!vActiveX.contains(sActiveX))
              vActiveX.addElement(sActiveX);
          }
        }

        if(bIsOffset) {

          if(bIsGZIPEntry) {

              // Entries listed in vNoReplaceFile are read past without being written.
              if(vNoReplaceFile.contains(file1.getAbsolutePath())) {
                // Reading the entry to its end still adds its bytes to storedByte, so the progress
                // percentage keeps counting entries that are not written.
                copyToNullOutputStream(zIn);
              }
          }

        }
      }
      catch(IOException ex) {
                  // Any IOException in this entry, including one from canonical path resolution,
                  // is reported as a write-protected folder. The zip stream is closed before
                  // rethrowing.
                  debug("Writing to folder "+targetPath+" is write protect.");
                debug("Entry Name ="+zipEntry.getName());
          ex.printStackTrace();

          new MessageDialog(frame,"Writing to folder "+targetPath+" is write protect.","Please contact your system administrator.").setVisible(true);
                  zIn.close();
                  throw ex;
                }
                catch (Exception e) {
                  debug("Unknown exception while unziping setup files!!");
                  e.printStackTrace();
        }
    } //while
    zIn.close();
    in.close();
  }
  /*--------------------------------------------------------------------------*/
  private static boolean isWithin(File base, File file) throws IOException {
    // Canonical paths resolve "." and ".." segments. The trailing separator keeps "/opt/app2/x"
    // from matching base "/opt/app". It also means a file equal to the base itself, such as the
    // entry "", returns false.
    String basePath = base.getCanonicalPath();
    String filePath = file.getCanonicalPath();
    if (!basePath.endsWith(File.separator)) {
      basePath = basePath + File.separator;
    }
    return filePath.startsWith(basePath);
  }
  /*--------------------------------------------------------------------------*/
  public long getStartingOffset(Vector list) {
    // Returns the first BeginningOffset= token that parses as a long, for example
    // "BeginningOffset=2048" gives 2048. An unparseable token is logged and the search goes on,
    // and 0 is returned when nothing matches.
    final Enumeration vEnumeration = list.elements();
    while (vEnumeration.hasMoreElements()) {
      String ofsString = (String) vEnumeration.nextElement();
      if (ofsString.startsWith("BeginningOffset=")) {
        try {
          return (new Long(ofsString.substring(ofsString.indexOf("=") + 1))).
              longValue();
        }
        catch (NumberFormatException e) {
          e.printStackTrace();
          debug("Wrong Number : " +
                             ofsString.substring(ofsString.indexOf("=") + 1));
        }
      }
    }
    return 0;
  }
  /*--------------------------------------------------------------------------*/
  public void setProgress(int value) {
  }
  /*--------------------------------------------------------------------------*/
  public void setFile(String name) {
  }
  /*--------------------------------------------------------------------------*/
  public void debug(String s) {
    // All logging of this class goes through Client.debug.
    Client.debug(s);
  }

  /*--------------------------------------------------------------------------*/
  static class NullOutputStream extends OutputStream {
          /**
           * Discards every byte, so copying into it only consumes the input.
           */
          public void write( int b ){;}
          public void write( byte [] buffer, int offset, int len ){;}
  }
  /*--------------------------------------------------------------------------*/
  private void waitForContinue() {
    // Polls every 300 ms for as long as the volatile flag stays set by another thread. An
    // interrupt is logged and polling resumes, so only clearing the flag ends the wait.
    while (copySuspendFlag) {
      try {
        Thread.sleep(300);
        }
        catch (InterruptedException ex) {
          debug("Sleep in waitForContinue is interupted " +ex);
      }
    }
  }
  /*--------------------------------------------------------------------------*/
  public void write(OutputStream out, byte data[], int off, int len) throws
      IOException {
    // The same failure path as the read wrappers, with error code 00A2, rethrowing so the copy
    // loop stops.
    try {
      out.write(data, off, len);
    }
    catch (IOException ex) {
      debug("Write error. Error code: (00A2)" + ex);
      new MessageDialog(frame, "Write Error. Error code: (00A2)",
                        "Setup cannot write to your local drive.",
                        "Please check your disk and restart setup.").
          setVisible(true);
      m_builder.dispose();
      closeRecoveryStream();
      frame.clearAll();
      bErrorHandled = true;
      throw ex;
    }
  }
  /*--------------------------------------------------------------------------*/
  void copyToNullOutputStream(InputStream in) throws IOException {
          // Reads in 1024-byte chunks until read returns -1, adding each chunk to storedByte. For
          // example, storedByte 512 of requiredByte 2048 gives 25 percent. With requiredByte 0,
          // the float division gives Infinity (cast to Integer.MAX_VALUE) or NaN (cast to 0).
          byte[] buffer = new byte[1024];
    NullOutputStream streamOut =  new NullOutputStream();
          int data = 0;
          // Checks for suspension once before the first read and again before each write.
          waitForContinue();
          while ( (data = read( in, buffer )) >= 0) {
              waitForContinue();
              write( streamOut, buffer, 0, data );
              storedByte+=data;
              int percent = (int) (100 * (float) storedByte / (float) requiredByte);
              setProgress( percent );
          }   //while
          streamOut.close();
  }
  /*--------------------------------------------------------------------------*/
}
