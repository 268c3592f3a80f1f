/*
 * Performs the Windows steps that follow file installation: importing registry files, creating a
 * program group and shortcuts, adding an uninstall shortcut and the .class association, and
 * registering ActiveX controls. doSomethingWinRegistrateDLL runs these steps in a fixed order. It
 * writes a section header plus one line per result to data.fos_uninstall, so that stream has to be
 * open beforehand. The program folder created in the middle step becomes the parent of every
 * shortcut written afterwards. All native work goes through NativePlugin, and most failures are
 * logged rather than thrown.
 */
package com.sysaza.app.edelivery.client.kernel;

import com.sysaza.app.edelivery.client.Client;
import com.sysaza.app.edelivery.client.ClientFrame;
import com.sysaza.app.edelivery.client.runtime.ClientData;
import com.sysaza.app.edelivery.client.util.MessageDialog;
import com.sysaza.app.edelivery.client.util.Utility;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class JDeliveryPlugIn {

    private ClientData data;
    private Frame frame;
    /**
     * Install folder. It is joined to file names by plain concatenation for log lines and for the
     * uninstall shortcut target, and it is used as a parent directory when .edr files are copied.
     */
    private String destFolder;

    public JDeliveryPlugIn(Frame frame, ClientData data, String destFolder) {
        this.frame = frame;
        this.data = data;
        this.destFolder = destFolder;
    }

    void copy(InputStream src, OutputStream dst) throws IOException {
        byte[] buff = new byte[1024];
        int n;
        while ((n = src.read(buff)) >= 0) dst.write(buff, 0, n);
    }

    public void debug(String message) {
        if (Client.debug) System.out.println(message);
    }

    /**
     * Picks per-OS arrays from data: Windows 95/98 and Windows NT each have their own set. Any
     * other system leaves all three arrays null, which skips the registry and shortcut sections,
     * while the program group and uninstall steps still depend on data.sUninstall.
     */
    public void doSomethingWinRegistrateDLL() {
        String[] cmdFilesName = null, cmdNameLink = null;
        String[] regFiles = null;
        if (System.getProperty("os.name").startsWith("Windows 95") ||
                System.getProperty("os.name").startsWith("Windows 98")) {
            cmdFilesName = data.icon95Cmd;
            cmdNameLink = data.icon95Description;
            regFiles = data.reg95Files;
        } else if (System.getProperty("os.name").startsWith("Windows NT")) {
            cmdFilesName = data.iconNTCmd;
            cmdNameLink = data.iconNTDescription;
            regFiles = data.regNTFiles;
        }

        if(regFiles != null){
            try {
                data.fos_uninstall.write("[Registry Files]\n".getBytes());
            } catch (IOException e) {
                debug("Error uninstall reg file name to uninstall.log");
                e.printStackTrace();
            }

            for(int k=0; k<regFiles.length; k++){
                int regResult = 0;
                String regFileName = ClientFrame.sTempDir + File.separator + regFiles[k];
                // The group folder table, after passing through Utility.trimEndStringInValues with
                // the separator, is handed to Utility.convertTextFile with the reg file.
                // Conversion errors are only logged, and the file is imported anyway.
                Hashtable ht = Utility.trimEndStringInValues(data.groupFolders, File.separator);
                try {
                    Utility.convertTextFile(new File(regFileName), ht);
                } catch (IOException ioe) {
                    debug("Error: " + ioe);
                }
                // The import result is only logged; a false return stops neither the loop nor the
                // log entry.
                boolean importRegFile = NativePlugin.importRegFile(regFileName);
                debug("Importing reg file: " + regFiles[k] + " Returned " + importRegFile);

                //write to uninstall.log
                debug("writing reg file name to uninstall.log");
                try {
                    // Log entries are numbered from 1: for sAppName Foo, the first reg file is
                    // recorded as destFolder followed by Foo1.edr.
                    data.fos_uninstall.write(
                            new StringBuffer(String.valueOf(destFolder)).
                                    append(data.sAppName).append(k+1).append(".edr").append("\n").toString().getBytes());
                    // new Boolean(String) is true only for "true" in any letter case. The log line
                    // above is written either way, but the converted reg file is copied to that
                    // .edr name only when uninstall support is on.
                    if(new Boolean(data.sUninstall).booleanValue()){
                        FileInputStream fis = new FileInputStream(new StringBuffer(String.valueOf(ClientFrame.sTempDir)).append(File.separator).append(regFiles[k]).toString());
                        File file = new File(destFolder,new StringBuffer(String.valueOf(data.sAppName)).append(k+1).append(".edr").toString());
                        FileOutputStream fos = new FileOutputStream(file);
                        copy(fis,fos);
                        fis.close();
                        fos.close();
                    }
                } catch (IOException e) {
                    debug("Error writing regFile to uninstall.log");
                    e.printStackTrace();
                }
            }
        }

        String sDirResult = null;

        // A program group is created only when there are shortcuts or an uninstall shortcut to
        // place in it.
        if (((cmdFilesName != null) && (cmdFilesName.length > 0)) || (new Boolean(data.sUninstall).booleanValue())) {
            String resultStringProgramFoldersName = null;
            debug("Create program group: " + data.sProgramFolder);
            resultStringProgramFoldersName = NativePlugin.createProgramGroup(data.sProgramFolder);
            // sDirResult carries a trailing separator so that link names can be appended to it. It
            // stays null when this block is skipped.
            sDirResult = new StringBuffer(String.valueOf(resultStringProgramFoldersName)).append(File.separator).toString();
            debug("Create program group returned dirResult=" + resultStringProgramFoldersName);
            if (resultStringProgramFoldersName != null) {
                try {
                    data.fos_uninstall.write("[Program Folders]\n".getBytes());
                    data.fos_uninstall.write(new StringBuffer(String.valueOf(resultStringProgramFoldersName)).append("\n").toString().getBytes());
                } catch (IOException e) {
                    debug("Error writing Program Folder to uninstall.log");
                    e.printStackTrace();
                }
            }
        }

        if (cmdFilesName != null) {
            try {
                data.fos_uninstall.write("[Shortcuts]\n".getBytes());
            } catch (IOException e) {
                debug("Error writing Shortcuts to uninstall.log");
                e.printStackTrace();
            }
            for (int i = 0; i < cmdFilesName.length; i++) {
                // Each command entry has the form [group]path: [Main]bin\app.exe gives group Main
                // and relative target bin\app.exe. The target is resolved against that group's
                // install folder in data.groupFolders.
                String name = cmdFilesName[i].substring(1, cmdFilesName[i].indexOf("]"));
                String destinationPath = (String) data.groupFolders.get(data.getGroup(name).installDir);

                if(!destinationPath.endsWith(File.separator))
                    destinationPath = new StringBuffer(String.valueOf(destinationPath)).append(File.separator).toString();

                String FileName = new StringBuffer(String.valueOf(destinationPath)).append(cmdFilesName[i].substring(cmdFilesName[i].indexOf("]") + 1)).toString();
                // cmdNameLink[i] supplies both the link's file name and its description, so that
                // array needs at least as many entries as cmdFilesName.
                debug("Shortcut to: " + FileName + " named: " + cmdNameLink[i] + ".lnk");
                boolean bShortcutcreated;
                bShortcutcreated = NativePlugin.createShortcut(FileName, new StringBuffer(String.valueOf(sDirResult)).append(cmdNameLink[i]).append(".lnk").toString(), cmdNameLink[i]);
                debug("Method createShortcut returned " + bShortcutcreated);
                // Only shortcuts that were actually created reach the log.
                if (bShortcutcreated) {
                    try {
                        data.fos_uninstall.write(new StringBuffer(String.valueOf(sDirResult)).append(cmdNameLink[i]).append(".lnk").append("\n").toString().getBytes());
                    } catch (IOException e) {
                        debug("Error writing Shortcuts to uninstall.log");
                        e.printStackTrace();
                    }
                }
            }
        }
        if(new Boolean(data.sUninstall).booleanValue()){
            // The uninstall shortcut points at Uninstall.class in destFolder and is named after
            // the application.
            String FileName = new StringBuffer(String.valueOf(destFolder)).append("Uninstall.class").toString();
            String linkN = new StringBuffer(String.valueOf(sDirResult)).append(data.sAppName).append(" Uninstall.lnk").toString();
            debug("Shortcut to: " + FileName + " named: " + linkN);
            boolean bShortcutcreated;
            bShortcutcreated = NativePlugin.createShortcut(FileName, linkN, "Uninstall class file");
            debug("Method createShortcut returned " + bShortcutcreated);
            if (bShortcutcreated) {
                try {
                    data.fos_uninstall.write(new StringBuffer(String.valueOf(linkN)).append("\n").toString().getBytes());
                } catch (IOException e) {
                    debug("Error writing Uninstall Shortcut to uninstall.log");
                    e.printStackTrace();
                }
            }
            //register ".class"
            debug("calling NativePlugin.setClassAssociation()!!!");
            try{
                // If the native function is absent, a dialog is shown and bShortcutcreated keeps
                // the uninstall shortcut result, which the next debug line then prints.
                bShortcutcreated = NativePlugin.setClassAssociation();
            } catch(UnsatisfiedLinkError ue){
                new MessageDialog(data.frame, "Can't find dll function.").setVisible(true);
            }
            debug("Method setClassAssociation returned " + bShortcutcreated);
        }

        return;
    }

    /**
     * Passes each element, which must be a String, to NativePlugin.registerOCX. Results are only
     * logged, and a failure does not stop the loop.
     */
    public void registerActiveXFiles(Vector files) {
        Enumeration ename = files.elements();

        while (ename.hasMoreElements()) {
            String nextActiveX = (String) ename.nextElement();
            debug("Register ActiveX control: " + nextActiveX);
            boolean bUnregistered = NativePlugin.registerOCX(nextActiveX);
            debug(" Registering ActiveX file: " + nextActiveX + " returned " + bUnregistered);
        }

        return;
    }

}
