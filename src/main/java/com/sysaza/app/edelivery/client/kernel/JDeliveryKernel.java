/*
 * Extracts installer payloads into the Java class path directory and records every extracted path
 * for later deletion. installJniWrapperClass either downloads ed20.jar from the temp directory
 * through copyURL or unpacks a supplied archive stream through copyJARarchive. In both cases the
 * target is the directory chosen by parseClassPath. Each privileged step first asks
 * PrivilegeManager for a named privilege, only logs a refusal, and then carries on. Copied and
 * extracted paths are appended to frame.script.vTepmFiles, a list shared with the owning
 * ClientFrame's script, and diagnostic output goes through debug, which prints only when
 * Client.debug is set.
 */
package com.sysaza.app.edelivery.client.kernel;

import com.sysaza.app.edelivery.client.Client;
import com.sysaza.app.edelivery.client.ClientFrame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import netscape.security.PrivilegeManager;

public class JDeliveryKernel {

    /**
     * Base URL of the temp directory; file names are appended to it by plain string concatenation.
     */
    private String urlSource;
    public final String jniClassName = "ed20.jar";
    ClientFrame frame;


    public JDeliveryKernel(ClientFrame frame) {
        this.frame = frame;
        urlSource = "file:/" + ClientFrame.sTempDir;
    }

    /**
     * Copies until read reports end of stream; on a ZipInputStream that is the end of the current
     * entry, so one call writes exactly one entry.
     */
    void copy(InputStream src, OutputStream dst) throws IOException {
        byte[] buff = new byte[1024];
        int n;
        while ((n = src.read(buff)) >= 0) dst.write(buff, 0, n);
    }

    /**
     * Extracts every entry under destDirectory, creating parent directories as needed, and then
     * adds all extracted paths, directories included, to the delete list. An entry whose canonical
     * path leaves destDirectory aborts the extraction with an IOException.
     */
    public void copyJARarchive(ZipInputStream stream, String destDirectory) throws IOException {
        ZipEntry entry = null;
        String name, dirName;
        Vector v = new Vector();
        File destFile;
        String basePath = new File(destDirectory).getCanonicalPath();
        while ((entry = stream.getNextEntry()) != null) {
            name = entry.getName();
            int firstIndex;
            // Archive names use '/', so they are converted to the platform separator before being
            // joined to destDirectory.
            if ((firstIndex = name.lastIndexOf("/")) != -1) name = name.replace('/', File.separatorChar);
            // The check runs before any directory or file is created, so an entry such as ../x.dll
            // never touches disk.
            if (!isInsideDirectory(basePath, new File(destDirectory, name))) {
                throw new IOException("Archive entry outside of target directory: " + entry.getName());
            }
            int firstSep;
            // For the name lib\a\b.dll this creates destDirectory\lib\a before the file is opened.
            if ((firstSep = name.lastIndexOf(File.separatorChar)) != -1) {
                dirName = name.substring(0, firstSep);
                new File(destDirectory, dirName).mkdirs();
            }
            destFile = new File(destDirectory, name);
            String tS = destFile.getAbsolutePath();
            // Stored paths never end with a separator, whatever form the entry name had.
            if (tS.endsWith(File.separator)) {
                tS = tS.substring(0, tS.length() - 1);
            }
            v.addElement(tS);
            // Directory entries end with a separator; they are recorded, but no file is written
            // for them.
            if (!name.endsWith(File.separator)) {
                FileOutputStream fos = new FileOutputStream(destFile);
                copy(stream, fos);
                fos.close();
            }
        }
        // Paths are handed over in reverse extraction order, so files come before the directory
        // entries that preceded them in the archive.
        String ffile[] = new String[v.size()];
        v.copyInto(ffile);
        for (int l = ffile.length; l > 0; l--) {
            debug("JAR add " + ffile[l - 1] + "  to delete list!");
            frame.script.vTepmFiles.addElement(ffile[l - 1]);
        }
    }

    /**
     * Compares canonical paths, so .. segments are resolved before the test. The separator suffix
     * stops a sibling with a shared prefix from matching: base C:\inst accepts C:\inst\a.dll but
     * rejects C:\install\a.dll.
     */
    private static boolean isInsideDirectory(String basePath, File file) throws IOException {
        String path = file.getCanonicalPath();
        if (path.equals(basePath)) return true;
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.startsWith(prefix);
    }

    /**
     * Copies the stream to localfile one byte at a time. Failures are logged and swallowed, and
     * the input stream is left open for the caller.
     */
    private void copyStream(InputStream urlStream, String localfile) {
        try {
            PrivilegeManager.enablePrivilege("UniversalFileAccess");
        } catch (Exception e) {
            debug("Can't enable file Privilege!!!");
            e.printStackTrace();
        }
        try {
            FileOutputStream localStream = null;
            localStream = new FileOutputStream(new File(localfile));
            int c, total = 0;

            while ((c = urlStream.read()) != -1) {
                localStream.write(c);
                total++;
            }

            localStream.close();
            debug(total + " byte(s) copied");
        } catch (IOException err) {
            debug(err.toString());
            err.printStackTrace();
        }
    }

    /**
     * Downloads srcUrl into dstFile byte by byte after requesting the connect and file privileges.
     * A malformed URL or an I/O error is only logged, so callers can't tell whether dstFile was
     * written.
     */
    private void copyURL(String srcUrl, String dstFile) {
        try {
            PrivilegeManager.enablePrivilege("UniversalConnect");
        } catch (Exception e) {
            debug("Can't enable file Privilege!!!");
            e.printStackTrace();
        }
        try {
            PrivilegeManager.enablePrivilege("UniversalFileAccess");
        } catch (Exception e) {
            debug("Can't enable file Privilege!!!");
            e.printStackTrace();
        }
        try {
            URL url = new URL(srcUrl);
            debug("Opening connection to " + srcUrl + "...");
            URLConnection urlC = url.openConnection();
            InputStream is = null;

            debug("url.openStream . . .");
            is = url.openStream();
            debug("Copying resource (type: " + urlC.getContentType());
            // getLastModified returns 0 when the date is unknown, which prints as the epoch.
            Date date = new Date(urlC.getLastModified());
            debug(", modified on: " + date.toLocaleString() + ")...");
            System.out.flush();
            FileOutputStream fos = null;
            fos = new FileOutputStream(new File(dstFile));
            int oneChar, count = 0;

            while ((oneChar = is.read()) != -1) {
                fos.write(oneChar);
                count++;
            }
            is.close();
            fos.close();
            debug(count + " byte(s) copied");
        } catch (MalformedURLException e) {
            debug(e.toString());
        } catch (IOException e) {
            debug(e.toString());
            e.printStackTrace();
        }
    }

    public void debug(String message) {
        if (Client.debug) System.out.println(message);
    }


    /**
     * Both directory getters return the native result unchanged.
     */
    public String getSystemDirectory() {
        String strResult;
        strResult = NativePlugin.getSystemDirectory();
        return strResult;
    }

    public String getWindowsDirectory() {
        String strResult;
        strResult = NativePlugin.getWindowsDirectory();
        return strResult;
    }

    /**
     * Copies ed20.jar from the temp directory URL into the class path directory. The target is
     * always queued for deletion, even when the copy failed, because copyURL reports nothing back.
     */
    public void installJniWrapperClass() {
        try {
            PrivilegeManager.enablePrivilege("UniversalFileAccess");
        } catch (Exception e) {
            debug("Can't enable file Privilege!!!");
            e.printStackTrace();
        }

        debug("copying " + urlSource + jniClassName + " to " + parseClassPath() + jniClassName);
        String sTargetFile = parseClassPath() + jniClassName;
        String srcUrl = urlSource + jniClassName;
        copyURL(srcUrl, sTargetFile);
        frame.script.vTepmFiles.addElement(sTargetFile);
        debug("add " + sTargetFile + "  to delete list!");

        return;
    }

    /**
     * Unpacks the given archive stream into the class path directory. Extraction errors are
     * printed, and the method then continues to the Windows-only step.
     */
    public void installJniWrapperClass(InputStream destFileName) {
        try {
            PrivilegeManager.enablePrivilege("UniversalFileAccess");
        } catch (Exception e) {
            debug("Can't enable file Privilege!!!");
            e.printStackTrace();
        }
        String sTargetFile = parseClassPath();
        ZipInputStream zis = new ZipInputStream(destFileName);
        try {
            copyJARarchive(zis, sTargetFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On systems other than Windows, nothing happens beyond the extraction.
        if (!System.getProperty("os.name").startsWith("Windows")) return;
        // parseClassPath normally ends in "...java\classes\". So "C:\jdk\java\classes\" gives
        // sParent "C:\jdk\java\". A class path without "classes" has no such bin directory.
        int Index = sTargetFile.toLowerCase().lastIndexOf("classes");
        if (Index == -1) return;
        // The index is taken on the lowercased copy, which has the same length, so it is also
        // valid on the original string.
        String sParent = sTargetFile.substring(0, Index);
        debug("sParent=" + sParent);
        File binFile = new File(sParent, "bin");
        if (!binFile.exists()) return;
        debug("Java/bin(binFile)=" + binFile.getAbsolutePath());
        String[] fList = binFile.list();
        boolean renameFile = false;
        // restore the JIT dll from its backup if only the backup is present
        for (int j = 0; j < fList.length; j++) {
            if (fList[j].toLowerCase().equals("jit3240.dll")) return;
            if (fList[j].toLowerCase().equals("jit3240.bak0")) renameFile = true;
        }
        if (renameFile) {
            File jit = new File(binFile, "jit3240.dll");
            // The result of renameTo is ignored; if the rename fails, the bin directory stays as
            // it was.
            new File(binFile, "jit3240.bak0").renameTo(jit);
        }
        return;
    }

    /**
     * Picks the install directory from java.class.path: the first entry ending in
     * java<sep>classes, returned with a trailing separator so that callers can append file names.
     * For C:\app;C:\jdk\java\classes;D:\x it returns C:\jdk\java\classes\, and an empty class path
     * yields just the separator.
     */
    private String parseClassPath() {
        String rS = "";
        try {
            PrivilegeManager.enablePrivilege("UniversalPropertyRead");
        } catch (Exception e) {
            debug("Can't enable file Privilege!!!");
            e.printStackTrace();
        }
        String cp = System.getProperty("java.class.path");
        String ps = System.getProperty("path.separator");
        String fs = System.getProperty("file.separator");
        String sub = new StringBuffer("java").append(fs).append("classes").toString();
        StringTokenizer tokens = new StringTokenizer(cp, ps);
        // falls back to the last class path entry if none ends with java/classes
        while (tokens.hasMoreElements()) {
            String cps = tokens.nextToken();
            rS = cps;
            // endsWith is case-sensitive, so an entry ending in Java\Classes does not match.
            if (cps.endsWith(sub)) {
                break;
            }
        }
        return rS + fs;
    }

}
