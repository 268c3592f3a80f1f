/*
 * Parses an installer description, fetched from a URL relative to homeURL, into a graph of setup
 * types, components, groups and group files, along with display, registration and launch settings,
 * and then answers the wizard's questions about that data. The constructor must finish first.
 * detectDestinationFolders then fills groupFolders, the placeholder-to-path map read by
 * getGroupInstallFolder, getAppExeCommand, parseCommandLinePrm and setRecoveryMode. unzipVisual
 * extracts resource files into the temp directory, reports progress through copy, and records each
 * written path so removeTempFiles can delete it later. The static infoDialogs, sTerminateAction
 * and bIgnoreCopyPanel are shared across instances and overwritten by each setup file that sets
 * them.
 */
package com.sysaza.app.edelivery.client.runtime;

import com.sysaza.app.edelivery.client.Client;
import com.sysaza.app.edelivery.client.ClientFrame;
import com.sysaza.app.edelivery.client.RecoveryData;
import com.sysaza.app.edelivery.client.kernel.JDeliveryKernel;
import com.sysaza.app.edelivery.client.kernel.NativePlugin;
import com.sysaza.app.edelivery.client.util.InitProgressDialog;
import com.sysaza.app.edelivery.client.util.MessageDialog;
import com.sysaza.app.edelivery.client.util.OptionDialog;
import com.sysaza.app.edelivery.client.util.Utility;

import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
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
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import netscape.security.PrivilegeManager;

/**
 * Holds every value read from the setup file as public fields, together with the user's choices
 * (name, company, folder, setup type, components) and the extraction progress state.
 */
public class ClientData
{

    /**
     * Reads the setup file in one forward pass with a fixed section order: header keys, [Groups],
     * [Components], [Types], then an unordered trailer that may contain [Extensions], [Setup
     * Terminated] and [Crypted] blocks. Numbers go through the wrapper parsers, so a malformed
     * number throws NumberFormatException out of the constructor. An unreachable URL throws
     * IOException.
     */
    public ClientData(ClientFrame clientFrame, String setupFile, URL url)
        throws IOException
    {
        sUserName = "";
        sUserCompany = "";
        sUserInstallFolder = "";
        // The default setup type; getGroupEnum and getDownloadLength use it until the wizard or
        // setRecoveryMode replaces it.
        sUserSetupType = "Typical";
        shareData = new Hashtable();
        frame = clientFrame;
        unziped = 0;
        homeURL = url;
        // java.net.URL resolves the name relative to homeURL, so a bare file name is looked up in
        // the same directory as the home URL.
        URL setupInfURL = new URL(homeURL, setupFile);
        BufferedReader reader = new BufferedReader(new InputStreamReader(setupInfURL.openStream()));
        String line;
        // Each header line is tested against the prefixes in turn and only the first match
        // applies; unknown keys are ignored. The loop ends at end of input or at a line exactly
        // equal to [Groups]. Each substring offset equals the length of its key prefix: "AppName="
        // is eight characters, so substring(8) is the value.
        for(; (line = reader.readLine()) != null && !line.equals("[Groups]");)
            if(line.startsWith("AppName="))
            {
                // AppName also seeds the program folder; a ProgramFolder line overrides it only if
                // it appears after AppName, because the later line wins.
                sAppName = line.substring(8);
                sProgramFolder = line.substring(8);
            } else
            if(line.startsWith("AppExe="))
                sAppExe = line.substring(7);
            else
            if(line.startsWith("RunAfterDownload="))
            {
                String value = line.substring(line.indexOf("=") + 1);
                // Boolean parsing yields true only for "true" in any letter case; any other text,
                // including an empty value, gives false.
                bRunAppExe = (new Boolean(value)).booleanValue();
            } else
            if(line.startsWith("RunCommandParameters="))
            {
                sRunCmdParameters = line.substring(line.indexOf("=") + 1);
            } else
            if(line.startsWith("Version="))
                sVersion = line.substring(8);
            else
            if(line.startsWith("Company="))
                sCompany = line.substring(8);
            else
            if(line.startsWith("TitleBmp="))
                sTitleBmp = line.substring(9);
            else
            if(line.startsWith("Title="))
                sTitle = line.substring(6);
            else
            if(line.startsWith("BackgrndBmp="))
                sBackgrndBmp = line.substring(12);
            else
            if(line.startsWith("BackgrndAlign="))
                sBackgrndAlign = line.substring(14);
            else
            if(line.startsWith("BackgrndColor="))
                sBackgrndColor = line.substring(14);
            else
            if(line.startsWith("ForegroundColor="))
                sForegroundColor = line.substring(line.indexOf("=") + 1);
            else
            if(line.startsWith("Uninstall="))
                sUninstall = line.substring(10);
            else
            if(line.startsWith("UninstallSize="))
            {
                String value = line.substring(line.indexOf("=") + 1);
                // The parsed value replaces the default given on the field declaration;
                // non-numeric text throws NumberFormatException.
                lUninstallSize = Long.valueOf(value).longValue();
            } else
            if(line.startsWith("DisplayResize="))
                resize = (new Boolean(line.substring(14))).booleanValue();
            else
            if(line.startsWith("LicenseAgreement="))
            {
                String value = line.substring(line.indexOf("=") + 1);
                bLicenseAgreement = new Boolean(value);
            } else
            if(line.startsWith("Billboards="))
            {
                // The count line allocates the billboard array, so it must come before any
                // BillboardsEntry line, and each entry index must be smaller than the count.
                billboardsCount = (new Integer(line.substring(11))).intValue();
                billboards = new String[billboardsCount];
            } else
            if(line.startsWith("BillboardsEntry"))
            {
                // Entry indices are zero-based and read between the 15-character prefix and the
                // '='; "BillboardsEntry2=b.gif" stores b.gif in billboards[2].
                int index = (new Integer(line.substring(15, line.indexOf("=")))).intValue();
                billboards[index] = line.substring(line.indexOf("=") + 1);
            } else
            if(line.startsWith("InitSize="))
            {
                String value = line.substring(line.indexOf("=") + 1);
                // Total byte size of the visual files; copy divides by it to scale the progress
                // bar and skips progress updates while it is zero.
                iVisualSize = Long.valueOf(value).longValue();
            } else
            if(line.startsWith("AlloweSetupDownload="))
            {
                String value = line.substring(line.indexOf("=") + 1);
                bAlloweSetupDownload = new Boolean(value);
            } else
            if(line.startsWith("InstallDir="))
            {
                sUserInstallFolder = line.substring(line.indexOf("=") + 1);
            } else
            if(line.startsWith("ProgramFolder="))
            {
                sProgramFolder = line.substring(line.indexOf("=") + 1);
            } else
            if(line.startsWith("ShowCopyPanel="))
                bIgnoreCopyPanel = !(new Boolean(line.substring(line.indexOf("=") + 1))).booleanValue();
        if(!line.equals("[Groups]"))
        {
            debug("Error in Setup data (Setup.inf)");
            System.exit(0);
        }
        // A "Groups=N" line must follow the header. Without it, or with N below 1, the constructor
        // returns early, and groups, components, types and every trailer setting stay at their
        // defaults.
        line = reader.readLine();
        if(!line.startsWith("Groups="))
            return;
        int count = (Integer.valueOf(line.substring(7))).intValue();
        if(count < 1)
            return;
        groups = new Group[count];
        int groupIndex = 0;
        // Key offsets grow by one character for each digit of the index after the first
        for(line = reader.readLine(); line.startsWith("Group");)
        {
            groupIndex++;
            // For group 12, shift is 1 and the header "Group12Files=" is 13 characters, so
            // substring(12 + shift) starts exactly at the file count.
            int shift = String.valueOf(groupIndex).length() - 1;
            String header = "Group" + groupIndex + "Files=";
            if(line.startsWith(header))
            {
                int fileCount = (Integer.valueOf(line.substring(12 + shift))).intValue();
                // The group is created with fileCount empty GroupFile slots, which the FileN,
                // SizeofFileN, TimeofFileN and ChecksumOfFileN lines fill by 1-based index.
                groups[groupIndex - 1] = new Group(fileCount);
            }
            while((line = reader.readLine()).startsWith("Group" + groupIndex)) 
            {
                // The key is the rest of the line after "GroupN", so "Group3Name=Core" gives
                // "Name=Core". A key whose text ends in "null" is skipped, leaving that property
                // at its default.
                String key = line.substring(6 + shift);
                if(!key.endsWith("null"))
                {
                    // Offsets are the full prefix lengths for a one-digit index plus shift:
                    // "Group1Name=" is 11 characters, "Group1Dir=" 10, and "Group1URLlink=" and
                    // "Group1ZIPfile=" 14.
                    if(key.startsWith("Name="))
                        groups[groupIndex - 1].name = line.substring(11 + shift);
                    else
                    if(key.startsWith("Dir="))
                        groups[groupIndex - 1].installDir = line.substring(10 + shift);
                    else
                    if(key.startsWith("URLlink="))
                        groups[groupIndex - 1].URLlink = line.substring(14 + shift);
                    else
                    if(key.startsWith("ZIPfile="))
                        groups[groupIndex - 1].ZIPfile = line.substring(14 + shift);
                    else
                    if(key.startsWith("DownloadSize="))
                        groups[groupIndex - 1].downloadSize = new Long(line.substring(line.indexOf("=") + 1));
                    else
                    if(key.startsWith("File"))
                    {
                        // "Group1File" is 10 characters, so the 1-based file index lies between 10
                        // + shift and the '='; "Group2File4=app.exe" sets groupFile[3].name.
                        int fileIndex = (Integer.valueOf(line.substring(10 + shift, line.indexOf("=")))).intValue();
                        groups[groupIndex - 1].groupFile[fileIndex - 1].name = line.substring(line.indexOf("=") + 1);
                    }
                    // These checks sit outside the else-if chain, but their prefixes cannot match
                    // any key handled above, so each line still updates only one field.
                    if(key.startsWith("SizeofFile"))
                    {
                        // "Group1SizeofFile" and "Group1TimeofFile" are 16 characters and
                        // "Group1ChecksumOfFile" is 20, which gives the start offsets of the file
                        // index.
                        int fileIndex = (Integer.valueOf(line.substring(16 + shift, line.indexOf("=")))).intValue();
                        groups[groupIndex - 1].groupFile[fileIndex - 1].size = new Long(line.substring(line.indexOf("=") + 1));
                    }
                    if(key.startsWith("TimeofFile"))
                    {
                        int fileIndex = (Integer.valueOf(line.substring(16 + shift, line.indexOf("=")))).intValue();
                        groups[groupIndex - 1].groupFile[fileIndex - 1].time = new Long(line.substring(line.indexOf("=") + 1));
                    }
                    if(key.startsWith("ChecksumOfFile"))
                    {
                        int fileIndex = (Integer.valueOf(line.substring(20 + shift, line.indexOf("=")))).intValue();
                        groups[groupIndex - 1].groupFile[fileIndex - 1].crc = new Long(line.substring(line.indexOf("=") + 1));
                    }
                }
            }
        }

        // The line that ended the group loop is consumed without being checked. One separator line
        // must therefore sit between the last group and the [Components] header, and the header
        // must be the very next line.
        if(!reader.readLine().equals("[Components]"))
        {
            debug("Error in Setup data (Setup.inf)");
            System.exit(0);
        }
        line = reader.readLine();
        if(!line.startsWith("Components="))
            return;
        // "Components=" is 11 characters long.
        count = (Integer.valueOf(line.substring(11))).intValue();
        if(count < 1)
            return;
        components = new Component[count];
        int componentIndex = 0;
        // Components use the same numbering and block layout as groups. "Component1Groups=" is 17
        // characters, and keys begin after the 10-character "Component1".
        for(line = reader.readLine(); line.startsWith("Component");)
        {
            componentIndex++;
            int shift = String.valueOf(componentIndex).length() - 1;
            String header = "Component" + componentIndex + "Groups=";
            if(line.startsWith(header))
            {
                int groupCount = (Integer.valueOf(line.substring(17 + shift))).intValue();
                components[componentIndex - 1] = new Component(groupCount);
            }
            while((line = reader.readLine()).startsWith("Component" + componentIndex)) 
            {
                String key = line.substring(10 + shift);
                if(!key.endsWith("null"))
                {
                    if(key.startsWith("Name="))
                        components[componentIndex - 1].name = line.substring(15 + shift);
                    else
                    if(key.startsWith("URLlink="))
                        components[componentIndex - 1].URLlink = line.substring(18 + shift);
                    else
                    if(key.startsWith("GroupList="))
                    {
                        // GroupList holds 1-based group numbers, each followed by a space: "1 3 "
                        // puts groups[0] and groups[2] into slots 0 and 1. Each token is cut at
                        // its first space and trimmed. A final number with no trailing space cuts
                        // to an empty string, which Integer.valueOf rejects with
                        // NumberFormatException.
                        String groupList = line.substring(20 + shift);
                        // header is never null here, so the loop runs until the list is used up
                        // and the break fires; pos must stay below the groupCount from the header.
                        for(int pos = 0; header != null;)
                            if(groupList.length() > 0)
                            {
                                int groupNumber = (Integer.valueOf(groupList.substring(0, groupList.indexOf(" ") + 1).trim())).intValue();
                                // Components store references to the shared Group objects, so a
                                // group listed by several components is the same instance in each.
                                components[componentIndex - 1].obj_Group[pos++] = groups[groupNumber - 1];
                                groupList = groupList.substring(groupList.indexOf(" ") + 1);
                            } else
                            {
                                break;
                            }

                    }
                }
            }
        }

        // The same separator rule applies as before [Components]: the line that ended the
        // component loop is skipped, and [Types] must be the next line.
        if(!reader.readLine().equals("[Types]"))
        {
            debug("Error in Setup data (Setup.inf)");
            System.exit(0);
        }
        line = reader.readLine();
        if(!line.startsWith("Types="))
            return;
        count = (Integer.valueOf(line.substring(6))).intValue();
        if(count < 1)
            return;
        types = new Type[count];
        int typeIndex = 0;
        // Types use the same block layout with "TypeN" prefixes. Here values are cut from key
        // rather than line, so the "Name=" and "ComponentList=" offsets need no shift.
        for(line = reader.readLine(); line.startsWith("Type");)
        {
            typeIndex++;
            int shift = String.valueOf(typeIndex).length() - 1;
            String header = "Type" + typeIndex + "Components=";
            if(line.startsWith(header))
            {
                int componentCount = (Integer.valueOf(line.substring(16 + shift))).intValue();
                types[typeIndex - 1] = new Type(componentCount);
            }
            while((line = reader.readLine()).startsWith("Type" + typeIndex))
            {
                String key = line.substring(5 + shift);
                if(!key.endsWith("null"))
                {
                    if(key.startsWith("Name="))
                        types[typeIndex - 1].name = key.substring(5);
                    else
                    if(key.startsWith("URLlink="))
                        types[typeIndex - 1].URLlink = key.substring(8);
                    else
                    if(key.startsWith("ComponentList="))
                    {
                        // The same list rule as GroupList applies: space-terminated 1-based
                        // component numbers, resolved into the components array.
                        String componentList = key.substring(14);
                        for(int pos = 0; header != null;)
                            if(componentList.length() > 0)
                            {
                                int componentNumber = (Integer.valueOf(componentList.substring(0, componentList.indexOf(" ") + 1).trim())).intValue();
                                types[typeIndex - 1].obj_Component[pos++] = components[componentNumber - 1];
                                componentList = componentList.substring(componentList.indexOf(" ") + 1);
                            } else
                            {
                                break;
                            }

                    }
                }
            }
            // Prints only when debugging; the getGroups call below also logs each distinct group
            // name of the type.
            debug("-------------------");
            debug("types[i-1]  i = " + typeIndex + "  type=" + types[typeIndex - 1].name);
            types[typeIndex - 1].getGroups();
        }

        // Trailer keys may appear in any order until end of input. Each bracketed section reader
        // consumes lines up to a blank line or end of input, and this loop then resumes with the
        // following line.
        for(; (line = reader.readLine()) != null;)
            if(line.startsWith("GenerationTime="))
            {
                String value = line.substring(15);
                generationTime = (new Long(value)).longValue();
            } else
            if(line.startsWith("RandomControl="))
            {
                String value = line.substring(14);
                randomControl = (new Double(value)).doubleValue();
            } else
            if(line.startsWith("RegFilesWin95="))
            {
                // Same pattern as billboards: the count line allocates the array and must precede
                // the zero-based entry lines. "RegWin95File", "IconWin95Cmd" and their NT
                // counterparts are 12 characters, and the Description keys are 20.
                reg95Files = new String[(new Integer(line.substring(line.indexOf("=") + 1))).intValue()];
            } else
            if(line.startsWith("RegWin95File"))
            {
                int index = (new Integer(line.substring(12, line.indexOf("=")))).intValue();
                reg95Files[index] = line.substring(line.indexOf("=") + 1);
            } else
            if(line.startsWith("IconsWin95="))
            {
                int entries = (new Integer(line.substring(line.indexOf("=") + 1))).intValue();
                // The command and description arrays share one count, so entry i of each describes
                // the same icon.
                icon95Cmd = new String[entries];
                icon95Description = new String[entries];
            } else
            if(line.startsWith("IconWin95Cmd"))
            {
                int index = (new Integer(line.substring(12, line.indexOf("=")))).intValue();
                icon95Cmd[index] = line.substring(line.indexOf("=") + 1);
            } else
            if(line.startsWith("IconWin95Description"))
            {
                int index = (new Integer(line.substring(20, line.indexOf("=")))).intValue();
                icon95Description[index] = line.substring(line.indexOf("=") + 1);
            } else
            if(line.startsWith("RegFilesWinNT="))
            {
                regNTFiles = new String[(new Integer(line.substring(line.indexOf("=") + 1))).intValue()];
            } else
            if(line.startsWith("RegWinNTFile"))
            {
                int index = (new Integer(line.substring(12, line.indexOf("=")))).intValue();
                regNTFiles[index] = line.substring(line.indexOf("=") + 1);
            } else
            if(line.startsWith("IconsWinNT="))
            {
                int entries = (new Integer(line.substring(line.indexOf("=") + 1))).intValue();
                iconNTCmd = new String[entries];
                iconNTDescription = new String[entries];
            } else
            if(line.startsWith("IconWinNTCmd"))
            {
                int index = (new Integer(line.substring(12, line.indexOf("=")))).intValue();
                iconNTCmd[index] = line.substring(line.indexOf("=") + 1);
            } else
            if(line.startsWith("IconWinNTDescription"))
            {
                int index = (new Integer(line.substring(20, line.indexOf("=")))).intValue();
                iconNTDescription[index] = line.substring(line.indexOf("=") + 1);
            } else
            if(line.startsWith("RegistrationType="))
            {
                String value = line.substring(line.indexOf("=") + 1);
                iRegType = (new Integer(value)).intValue();
            } else
            if(line.startsWith("SysInfoFlags="))
            {
                String value = line.substring(line.indexOf("=") + 1);
                iSysInfoFlags = (new Integer(value)).intValue();
            } else
            if(line.startsWith("AutoRegServer="))
            {
                // A "host:port" value is split at the first colon. "regsrv:8080" leaves
                // sAutoRegServer "regsrv" with port 8080, "regsrv:x" falls back to port 2525, and
                // without a colon the port stays 0.
                sAutoRegServer = line.substring(line.indexOf("=") + 1);
                int colon;
                if((colon = sAutoRegServer.indexOf(":")) != -1)
                {
                    try
                    {
                        iAutoRegPort = new Integer(sAutoRegServer.substring(colon + 1));
                    }
                    catch(NumberFormatException numberFormatException)
                    {
                        iAutoRegPort = new Integer(2525);
                    }
                    sAutoRegServer = sAutoRegServer.substring(0, colon);
                }
            } else
            if(line.startsWith("Https="))
            {
                String value = line.substring(line.indexOf("=") + 1);
                bRegHttps = new Boolean(value).booleanValue();
            } else
            if(line.startsWith("AppSN="))
                sAppSN = line.substring(line.indexOf("=") + 1);
            else
            if(line.startsWith("ProductDatabase="))
                sProductDB = line.substring(line.indexOf("=") + 1);
            else
            if(line.startsWith("RequiredComponentsCount="))
            {
                // Names and URLs share one count and are paired by zero-based index; "ReqCompName"
                // is 11 characters and "ReqCompURL" 10.
                int entries = (new Integer(line.substring(line.indexOf("=") + 1))).intValue();
                sReqCompNames = new String[entries];
                sReqCompURLs = new String[entries];
            } else
            if(line.startsWith("ReqCompName"))
            {
                int index = (new Integer(line.substring(11, line.indexOf("=")))).intValue();
                sReqCompNames[index] = line.substring(line.indexOf("=") + 1);
            } else
            if(line.startsWith("ReqCompURL"))
            {
                int index = (new Integer(line.substring(10, line.indexOf("=")))).intValue();
                sReqCompURLs[index] = line.substring(line.indexOf("=") + 1);
            } else
            if(line.startsWith("WelcomeImage="))
                sWelcomeImage = line.substring(line.indexOf("=") + 1);
            else
            if(line.startsWith("[Extensions]"))
                readExtensions(reader);
            else
            if(line.startsWith("[Setup Terminated]"))
                readTerminateAction(reader);
            else
            if(line.startsWith("[Crypted]"))
                readKey(reader);

        reader.close();
        debug("End of ClientData Constructor");
    }

    /**
     * Asks for confirmation in a modal option dialog. On yes it runs the configured terminate
     * action, if any, before clearing the frame; any other answer leaves setup running.
     */
    public void checkAndAbort()
    {
        OptionDialog dialog = new OptionDialog(frame, "Do you really want to abort setup?");
        int choice = dialog.showOptionDialog();
        if(choice == OptionDialog.YES_OPTION)
        {
            if(sTerminateAction != null)
                ActionHandler.execute(sTerminateAction, this);
            frame.clearAll();
        } else
        if(choice == OptionDialog.NO_OPTION);
    }

    /**
     * Exact match against every group's installDir; detectDestinationFolders uses it to query
     * native directories only when some group installs there. Requires groups to have been parsed.
     */
    public boolean containsFolder(String folder)
    {
        for(int i = 0; i < groups.length; i++)
            if(folder.equals(groups[i].installDir))
                return true;

        return false;
    }

    /**
     * Prefix match: containsSubFolder("<INSTALLDIR>") is true when any group installs to
     * "<INSTALLDIR>\HELP" or to <INSTALLDIR> itself.
     */
    public boolean containsSubFolder(String folder)
    {
        for(int i = 0; i < groups.length; i++)
            if(groups[i].installDir.startsWith(folder))
                return true;

        return false;
    }

    /**
     * Copies until end of stream in 1 KB chunks. When iVisualSize is positive it also advances
     * init_Dialog, which must therefore have been set by the unzipVisual overload that takes a
     * progress dialog.
     */
    void copy(InputStream in, OutputStream out)
        throws IOException
    {
        byte buffer[] = new byte[1024];
        int read;
        while((read = in.read(buffer)) >= 0) 
        {
            out.write(buffer, 0, read);
            if(iVisualSize > 0L)
            {
                // Nothing resets unziped, so it keeps counting across every entry and every call.
                unziped += read;
                // Maps the unzipped share of the visual files onto the remaining progress interval
                int progress = iPrcStart + (int)(100F * unziped / iVisualSize * (iProgressInterval / 100F));
                // With iPrcStart 20, iProgressInterval 79, iVisualSize 10000 and unziped 5000, the
                // share is 50, times 0.79 is 39.5, truncated to 39, so progress is 59. When
                // unziped equals iVisualSize it reaches 20 + 79 = 99.
                init_Dialog.setProgress(progress);
            }
        }
    }

    /**
     * Copies at most length bytes, reading no more than 1024 bytes or the remaining count each
     * time, and stops early if the stream ends. Unlike copy, it does not touch progress.
     */
    void copyZIP(InputStream in, OutputStream out, int length)
        throws IOException
    {
        byte buffer[] = new byte[1024];
        int read = 0;
        while(length > 0 && (read = in.read(buffer, 0, Math.min(1024, length))) != -1) 
        {
            out.write(buffer, 0, read);
            length -= read;
        }
    }

    /**
     * True once a [Crypted] section has contained at least one non-blank line.
     */
    public boolean cryptedSetup()
    {
        return bCrypted;
    }

    /**
     * Output goes to standard out only while the client-wide debug flag is set.
     */
    public void debug(String message)
    {
        if(Client.debug)
            System.out.println(message);
    }

    /**
     * Builds groupFolders, mapping each directory placeholder a group can name to a real path; it
     * must run before any method that reads groupFolders. On Windows it also loads the native
     * library from the temp directory and, for registration types 2 and 3, obtains a product ID.
     */
    public void detectDestinationFolders()
    {
        // Privileges are requested only for the vendor prefix checked here. A refused request is
        // logged and the method carries on, so a later file access can fail instead.
        if(frame.java_vendorValue.startsWith("Netscape"))
            try
            {
                PrivilegeManager.enablePrivilege("UniversalFileAccess");
                PrivilegeManager.enablePrivilege("UniversalLinkAccess");
            }
            catch(Exception exception)
            {
                debug("Can't enable file Privilege!!!");
                exception.printStackTrace();
            }
        String tempDir = ClientFrame.sTempDir;
        debug("working directory=" + tempDir);
        // The Windows and system directories default to the temp directory; they are replaced only
        // on Windows, and only when some group actually installs there.
        String windowsDir = ClientFrame.sTempDir;
        String systemDir = ClientFrame.sTempDir;
        if(System.getProperty("os.name").startsWith("Windows"))
        {
            debug("loading library ed10");
            // System.load needs an absolute path and throws UnsatisfiedLinkError if the library is
            // absent, so the file must already be in the temp directory.
            System.load(ClientFrame.sTempDir + File.separator + "ed10.dll");
            if(containsFolder("<WINDIR>"))
                windowsDir = (new JDeliveryKernel(frame)).getWindowsDirectory();
            if(containsFolder("<WINSYSDIR>"))
                systemDir = (new JDeliveryKernel(frame)).getSystemDirectory();
            int regType = iRegType;
            debug("Registration type =" + regType);
            int needProductId = 0;
            // Types 2 and 3 need a product ID. sAppSN must then hold a decimal integer, or
            // Integer.parseInt throws NumberFormatException.
            if(regType == 2 || regType == 3)
                needProductId = 1;
            if(needProductId != 0)
            {
                int sysInfoFlags = iSysInfoFlags;
                String appName = sAppName;
                debug("parsing to int :" + sAppSN);
                int serialNumber = Integer.parseInt(sAppSN);
                // Spaces in the application name are passed to the native call as %20.
                sProductID = NativePlugin.getProductID(sysInfoFlags, Utility.replaceSpace(appName, "%20"), serialNumber);
            }
        }
        // The map is rebuilt on each call. Work, common-files and program-files placeholders all
        // point at the temp directory. The HELP and SAMPLES keys contain a literal backslash, so a
        // group's Dir value must use exactly that spelling to match.
        groupFolders = new Hashtable();
        groupFolders.put("<WORKDIR>", tempDir);
        groupFolders.put("<CommonFilesDir>", tempDir);
        groupFolders.put("<INSTALLDIR>", sUserInstallFolder);
        String installFolder = sUserInstallFolder;
        // A separator is appended only for the subfolder values, so "/opt/app" yields
        // "/opt/app/Help", while <INSTALLDIR> itself keeps the folder exactly as entered.
        if(!installFolder.endsWith(File.separator))
            installFolder += File.separator;
        groupFolders.put("<INSTALLDIR>\\HELP", installFolder + "Help");
        groupFolders.put("<INSTALLDIR>\\SAMPLES", installFolder + "Samples");
        groupFolders.put("<ProgramFilesDir>", tempDir);
        groupFolders.put("<WINDIR>", windowsDir);
        groupFolders.put("<WINSYSDIR>", systemDir);
        groupFolders.put("<TEMP>", ClientFrame.sTempDir);
        for(Enumeration enumeration = groupFolders.keys(); enumeration.hasMoreElements();)
        {
            String key = (String)enumeration.nextElement();
            debug(key + " = " + groupFolders.get(key));
        }

    }

    /**
     * Disposes every non-null dialog held by the wizard and returns quietly when there is no
     * wizard; the do-while ends only through the return once the enumeration is exhausted.
     */
    public void disposeInfoDialogs()
    {
        if(frame.aWizard == null)
            return;
        Enumeration enumeration = frame.aWizard.sDialogs.elements();
        do
        {
            if(!enumeration.hasMoreElements())
                return;
            Dialog dialog = (Dialog)enumeration.nextElement();
            if(dialog != null)
                dialog.dispose();
        } while(true);
    }

    /**
     * Returns the class name an [Extensions] line gave for this name, or null for unknown names.
     * hashActions is assigned only when an [Extensions] section was read.
     */
    public String getActionClassName(String name)
    {
        return(String)hashActions.get(name);
    }

    /**
     * AppExe has the form "[Group]relative path". With "[Main]bin/app.exe" and Main mapped to
     * "/opt/app", the first element is "/opt/app/bin/app.exe", followed by the parsed
     * RunCommandParameters. The group's installDir is looked up in groupFolders directly, so it
     * must be a key set by detectDestinationFolders or setRecoveryMode; getGroupInstallFolder's
     * subfolder fallback does not apply here.
     */
    public String[] getAppExeCommand()
    {
        String groupName = sAppExe.substring(1, sAppExe.indexOf("]"));
        String groupFolder = (String)groupFolders.get(getGroup(groupName).installDir);
        if(!groupFolder.endsWith(File.separator))
            groupFolder += File.separator;
        String exePath = groupFolder + sAppExe.substring(sAppExe.indexOf("]") + 1);
        String params[] = parseCommandLinePrm(sRunCmdParameters != null ? sRunCmdParameters : "");
        String command[] = new String[params.length + 1];
        command[0] = exePath;
        for(int i = 0; i < params.length; i++)
            command[i + 1] = params[i];

        debug("AppExe=" + exePath);
        debug("CommandLineParameters=" + sRunCmdParameters);
        debug("Parsing:");
        for(int j = 0; j < command.length; j++)
            debug("Line " + j + "=" + command[j]);

        return command;
    }

    public String getBackgrndBmp()
    {
        return sBackgrndBmp;
    }

    /**
     * Names are matched case-sensitively; an unknown name, like the field's default, gives white.
     */
    public Color getBackgroundColor()
    {
        if(sBackgrndColor.equals("Black"))
            return Color.black;
        if(sBackgrndColor.equals("Blue"))
            return Color.blue;
        if(sBackgrndColor.equals("Cyan"))
            return Color.cyan;
        if(sBackgrndColor.equals("DarkGray"))
            return Color.darkGray;
        if(sBackgrndColor.equals("Gray"))
            return Color.gray;
        if(sBackgrndColor.equals("Green"))
            return Color.green;
        if(sBackgrndColor.equals("LightGray"))
            return Color.lightGray;
        if(sBackgrndColor.equals("Magenta"))
            return Color.magenta;
        if(sBackgrndColor.equals("Orange"))
            return Color.orange;
        if(sBackgrndColor.equals("Pink"))
            return Color.pink;
        if(sBackgrndColor.equals("Red"))
            return Color.red;
        if(sBackgrndColor.equals("White"))
            return Color.white;
        if(sBackgrndColor.equals("Yellow"))
            return Color.yellow;
        else
            return Color.white;
    }

    /**
     * Returns null when no billboard list was declared or when the index is past its end.
     */
    public String getBillboard(int i)
    {
        if(billboards == null || i >= billboards.length)
            return null;
        else
            return billboards[i];
    }

    public String[] getBillboards()
    {
        return billboards;
    }

    public String getCompanyName()
    {
        return sUserCompany;
    }

    /**
     * For any type other than Custom the whole type is summed, so sUserSetupType must name a
     * parsed type. Custom sums only sSelectedComponents, or the whole type when nothing is
     * selected.
     */
    public long getDownloadLength()
    {
        if(!sUserSetupType.equals("Custom"))
            return getSetupType(sUserSetupType).getDownloadLength();
        else
            return getDownloadLength(sUserSetupType, sSelectedComponents);
    }

    /**
     * Returns 0 for an unknown type and falls back to the whole type when componentNames is null.
     */
    public long getDownloadLength(String typeName, String componentNames[])
    {
        Type type = getSetupType(typeName);
        if(type == null)
            return 0L;
        if(componentNames == null)
            return type.getDownloadLength();
        else
            return type.getDownloadLength(componentNames);
    }

    /**
     * The same distinct folder list as getGroupsFolders, minus every placeholder under
     * <INSTALLDIR>, leaving only folders outside the user's chosen install root.
     */
    public String[] getExtraGroupsFolders()
    {
        Vector vector = new Vector();
        String folders[] = getGroupsFolders();
        for(int i = 0; i < folders.length; i++)
            if(!vector.contains(folders[i]) && !folders[i].startsWith("<INSTALLDIR>"))
                vector.addElement(folders[i]);

        folders = new String[vector.size()];
        vector.copyInto(folders);
        return folders;
    }

    /**
     * Evaluation mode forces black regardless of the setting; unknown names also give black.
     */
    public Color getForegroundColor()
    {
        if(Client.bEvaluation)
            return Color.black;
        if(sForegroundColor.equals("Black"))
            return Color.black;
        if(sForegroundColor.equals("Blue"))
            return Color.blue;
        if(sForegroundColor.equals("Cyan"))
            return Color.cyan;
        if(sForegroundColor.equals("DarkGray"))
            return Color.darkGray;
        if(sForegroundColor.equals("Gray"))
            return Color.gray;
        if(sForegroundColor.equals("Green"))
            return Color.green;
        if(sForegroundColor.equals("LightGray"))
            return Color.lightGray;
        if(sForegroundColor.equals("Magenta"))
            return Color.magenta;
        if(sForegroundColor.equals("Orange"))
            return Color.orange;
        if(sForegroundColor.equals("Pink"))
            return Color.pink;
        if(sForegroundColor.equals("Red"))
            return Color.red;
        if(sForegroundColor.equals("White"))
            return Color.white;
        if(sForegroundColor.equals("Yellow"))
            return Color.yellow;
        else
            return Color.black;
    }

    /**
     * Returns the first group whose name equals the argument, or null.
     */
    public Group getGroup(String name)
    {
        for(int i = 0; i < groups.length; i++)
            if(name.equals(groups[i].name))
                return groups[i];

        return null;
    }

    /**
     * The first successful call caches the enumeration for the current setup type. Later calls,
     * including those after setRecoveryMode, get that same object, so its position is shared
     * between callers. If no type matches, null is returned and nothing is cached.
     */
    public Enumeration getGroupEnum()
    {
        if(userGroupEnum != null)
            return userGroupEnum;
        for(int i = 0; i < types.length; i++)
            if(types[i].name.equals(sUserSetupType))
            {
                userGroupEnum = types[i].getGroups();
                break;
            }

        return userGroupEnum;
    }

    /**
     * Tries the map first. For an unmapped "<INSTALLDIR>\Sub" it joins the install root and "Sub",
     * skipping the 13 characters of placeholder and separator, so root "/opt/app" gives
     * "/opt/app/Sub". Other unmapped placeholders return null, and groupDirB, which keeps the
     * separator, is only logged.
     */
    public String getGroupInstallFolder(String groupName)
    {
        Group group = getGroup(groupName);
        String installDir = group.installDir;
        String folder = (String)groupFolders.get(installDir);
        if(folder == null && installDir.startsWith("<INSTALLDIR>") && installDir.length() > "<INSTALLDIR>".length() + 1)
        {
            String subDir = installDir.substring("<INSTALLDIR>".length() + 1);
            String subDirWithSeparator = installDir.substring("<INSTALLDIR>".length());
            String installRoot = (String)groupFolders.get("<INSTALLDIR>");
            if(!installRoot.endsWith(File.separator))
                installRoot = installRoot + File.separator;
            String groupDir = installRoot + subDir;
            debug("sInstGDir=" + groupDir);
            String groupDirB = installRoot + subDirWithSeparator;
            debug("sInstGDirB=" + groupDirB);
            debug(installDir + " -> " + installRoot + subDir);
            folder = groupDir;
        }
        return folder;
    }

    /**
     * Returns the distinct installDir values in group order, still as placeholders.
     */
    public String[] getGroupsFolders()
    {
        Vector vector = new Vector();
        for(int i = 0; i < groups.length; i++)
            if(!vector.contains(groups[i].installDir))
                vector.addElement(groups[i].installDir);

        String folders[] = new String[vector.size()];
        vector.copyInto(folders);
        return folders;
    }

    /**
     * Any failure, including a missing wizard, is printed and yields null.
     */
    public Dialog getInfoDialog(String name)
    {
        try
        {
            return(Dialog)frame.aWizard.sDialogs.get(name);
        }
        catch(Throwable throwable)
        {
            throwable.printStackTrace();
        }
        return null;
    }

    public String getInstallRoot()
    {
        return sUserInstallFolder;
    }

    public String getJavaVendor()
    {
        return System.getProperty("java.vendor");
    }

    /**
     * Exact, case-sensitive match on the type name; null when none matches.
     */
    public Type getSetupType(String name)
    {
        for(int i = 0; i < types.length; i++)
            if(types[i].name.equals(name))
                return types[i];

        return null;
    }

    public URL getSetupURL()
    {
        return homeURL;
    }

    /**
     * Returns null for keys that were never stored.
     */
    public Object getShareData(String key)
    {
        return shareData.get(key);
    }

    public String getTempDir()
    {
        return ClientFrame.sTempDir;
    }

    public String getTitleBmp()
    {
        return sTitleBmp;
    }

    public Frame getTopFrame()
    {
        return frame;
    }

    public String getUserName()
    {
        return sUserName;
    }

    public boolean isStandalone()
    {
        return frame.standAlone;
    }

    /**
     * Splits a parameter string into arguments. Without quotes it splits on spaces. Otherwise the
     * words before each quote pair are split, the quoted text stays one argument, and a quoted
     * "[Group]path" is resolved like AppExe: -x "[Main]my file.txt" -y with Main at /opt/app gives
     * -x, /opt/app/my file.txt, -y.
     */
    public String[] parseCommandLinePrm(String commandLine)
    {
        String result[] = null;
        Vector vector = null;
        if(commandLine.indexOf("\"") == -1)
        {
            vector = parseList(commandLine, " ");
            result = new String[vector.size()];
            vector.copyInto(result);
            return result;
        }
        vector = new Vector();
        int quote;
        while(commandLine.indexOf("\"") != -1)
        {
            quote = commandLine.indexOf("\"");
            // An opening quote with no closing quote empties the remaining text, including
            // unquoted words before that quote, so a "b yields no arguments from that point on.
            if(commandLine.indexOf("\"", quote + 1) == -1)
            {
                commandLine = "";
                break;
            }
            parseListToVector(commandLine.substring(0, quote), " ", vector);
            String arg = commandLine.substring(quote + 1, commandLine.indexOf("\"", quote + 1));
            // A quoted "[Group]path" argument is resolved against the group's install folder
            if(arg.indexOf("[") == 0 && arg.indexOf("]") != -1)
            {
                String groupName = arg.substring(1, arg.indexOf("]"));
                String groupFolder = (String)groupFolders.get(getGroup(groupName).installDir);
                if(!groupFolder.endsWith(File.separator))
                    groupFolder += File.separator;
                arg = groupFolder + arg.substring(arg.indexOf("]") + 1);
            }
            vector.addElement(arg);
            try
            {
                // Continues after the closing quote; any words up to the next quote are split as
                // plain words on the next pass.
                commandLine = commandLine.substring(commandLine.indexOf("\"", quote + 1) + 1);
            }
            catch(StringIndexOutOfBoundsException stringIndexOutOfBoundsException)
            {
                debug("Parse command line error" + stringIndexOutOfBoundsException);
                commandLine = "";
            }
        }

        parseListToVector(commandLine, " ", vector);
        result = new String[vector.size()];
        vector.copyInto(result);
        return result;
    }

    /**
     * StringTokenizer drops empty tokens, so a run of spaces counts as one separator and an empty
     * string gives an empty vector.
     */
    protected static Vector parseList(String text, String delimiters)
    {
        Vector vector = new Vector();
        for(StringTokenizer tokenizer = new StringTokenizer(text, delimiters); tokenizer.hasMoreTokens();)
        {
            String token = tokenizer.nextToken();
            vector.addElement(token);
        }

        return vector;
    }

    /**
     * Splits the same way as parseList but appends to the caller's vector, so quoted and unquoted
     * arguments keep their order.
     */
    protected static void parseListToVector(String text, String delimiters, Vector vector)
    {
        for(StringTokenizer tokenizer = new StringTokenizer(text, delimiters); tokenizer.hasMoreTokens();)
        {
            String token = tokenizer.nextToken();
            vector.addElement(token);
        }

    }

    /**
     * Hashtable rejects null keys and values with NullPointerException, which is caught and
     * printed, so such a pair is simply not stored.
     */
    public void putShareData(String key, Object value)
    {
        try
        {
            shareData.put(key, value);
        }
        catch(NullPointerException nullPointerException)
        {
            nullPointerException.printStackTrace();
        }
    }

    /**
     * Reads lines up to a blank line or end of input. A "name=class" line maps the name to the
     * class in hashActions and adds the name to the ordered dialog list; a line without '=' only
     * adds to the list. Both results replace the earlier ones, and because infoDialogs is static,
     * every instance sees the change.
     */
    private void readExtensions(BufferedReader reader)
        throws IOException
    {
        Vector vector = new Vector();
        Hashtable hashtable = new Hashtable();
        String line = null;
        do
        {
            if((line = reader.readLine()) == null || line.equals("") || line.equals(null))
                break;
            int separator;
            if((separator = line.indexOf("=")) != -1)
            {
                hashtable.put(line.substring(0, separator), line.substring(separator + 1));
                vector.addElement(line.substring(0, separator));
            } else
            {
                vector.addElement(line);
            }
        } while(true);
        debug("Extensions");
        debug(String.valueOf(vector));
        debug(String.valueOf(hashtable));
        hashActions = hashtable;
        infoDialogs = vector;
    }

    /**
     * Every non-blank line overwrites sKeyType, so the last one wins, and any such line marks the
     * setup as crypted.
     */
    private void readKey(BufferedReader reader)
        throws IOException
    {
        String line = null;
        do
        {
            if((line = reader.readLine()) == null || line.equals("") || line.equals(null))
                break;
            sKeyType = line;
            bCrypted = true;
        } while(true);
        debug("Key Type=" + sKeyType);
    }

    /**
     * The last non-blank line before the blank line becomes the action that checkAndAbort runs;
     * the field is static and shared.
     */
    private void readTerminateAction(BufferedReader reader)
        throws IOException
    {
        String line = null;
        do
        {
            if((line = reader.readLine()) == null || line.equals("") || line.equals(null))
                break;
            sTerminateAction = line;
        } while(true);
        debug("Terminate Action=" + sTerminateAction);
    }

    /**
     * Deletes each file unzipVisual recorded, then the temp directory itself. File.delete refuses
     * a non-empty directory, so the directory goes only if nothing else remains in it. Returns at
     * once when nothing was ever extracted.
     */
    public void removeTempFiles()
    {
        boolean deleted = false;
        if(vTepmFiles == null)
            return;
        if(System.getProperty("java.vendor").startsWith("Netscape"))
            try
            {
                PrivilegeManager.enablePrivilege("UniversalFileAccess");
            }
            catch(Exception exception)
            {
                debug("Can't enable file Privilege!!!");
                exception.printStackTrace();
            }
        for(Enumeration enumeration = vTepmFiles.elements(); enumeration.hasMoreElements();)
        {
            String fileName = (String)enumeration.nextElement();
            debug("Deleting " + fileName);
            deleted = false;
            try
            {
                deleted = (new File(fileName)).delete();
            }
            catch(SecurityException securityException)
            {
                securityException.printStackTrace();
                String lines[] = new String[1];
                lines[0] = "Security Violation";
                (new MessageDialog(frame, true, "Error!", lines)).setVisible(true);
            }
            debug(" Deleting " + fileName + " returned " + deleted);
        }

        String tempDir = ClientFrame.sTempDir;
        debug("Deleting " + tempDir);
        try
        {
            deleted = (new File(tempDir)).delete();
        }
        catch(SecurityException securityException)
        {
            securityException.printStackTrace();
            String lines[] = new String[1];
            lines[0] = "Security Violation";
            (new MessageDialog(frame, true, "Error!", lines)).setVisible(true);
        }
        debug(" Deleting temporary directory " + tempDir + " returned " + deleted);
    }

    /**
     * Restores the user's choices from a saved recovery record and redirects the install
     * placeholders to the saved destination. groupFolders must already exist, so
     * detectDestinationFolders has to run first. The destination folder, setup type and component
     * list are read from frame.recData rather than from the argument.
     */
    public void setRecoveryMode(RecoveryData data)
    {
        sUserSetupType = data.setupType;
        sUserInstallFolder = data.destFolder;
        sUserName = data.name;
        sUserCompany = data.company;
        // An empty or missing saved program folder keeps the one from the setup file.
        if(data.programFolder != null && !data.programFolder.equals(""))
            sProgramFolder = data.programFolder;
        String destFolder = frame.recData.destFolder;
        if(!destFolder.endsWith(File.separator))
            destFolder = destFolder + File.separator;
        // Unlike in detectDestinationFolders, <INSTALLDIR> is stored here with a trailing
        // separator.
        groupFolders.put("<INSTALLDIR>", destFolder);
        groupFolders.put("<INSTALLDIR>\\HELP", destFolder + "Help");
        groupFolders.put("<INSTALLDIR>\\SAMPLES", destFolder + "Samples");
        String folders[] = getGroupsFolders();
        for(int i = 0; i < folders.length; i++)
        {
            debug(folders[i]);
            // Each "<INSTALLDIR>\Sub" group folder is mapped to the destination plus "Sub", so
            // "<INSTALLDIR>\Bin" with destination "/opt/app/" becomes "/opt/app/Bin".
            if(folders[i].startsWith("<INSTALLDIR>") && folders[i].length() > "<INSTALLDIR>".length() + 1)
            {
                String subDir = folders[i].substring("<INSTALLDIR>".length() + 1);
                groupFolders.put(folders[i], destFolder + subDir);
                debug(folders[i] + " -> " + destFolder + subDir);
            }
        }

        // Recovery resumes the wizard from the copy panel on
        Enumeration enumeration = infoDialogs.elements();
        // Names before the copy panel are dropped, and the copy panel with everything after it is
        // kept; if the copy panel is not listed, the new list is empty.
        boolean beforeCopyPanel = true;
        infoDialogs = new Vector();
        while(enumeration.hasMoreElements())
        {
            String dialogName = (String)enumeration.nextElement();
            if(dialogName.equals("com.sysaza.app.edelivery.client.panels.CopyPanel"))
                beforeCopyPanel = false;
            if(beforeCopyPanel)
                continue;
            infoDialogs.addElement(dialogName);
        }

        // The wizard is redefined only once the trimmed list is in place.
        frame.defineDialogsWizard();
        frame.recContinue = true;
        String setupType = frame.recData.setupType;
        String componentNames[] = frame.recData.componentName;
        sUserSetupType = setupType;
        Enumeration groupEnum = null;
        // Custom selects the groups of the saved components, and any other type selects all of its
        // groups; with no matching type, userGroupEnum becomes null.
        for(int k = 0; k < types.length; k++)
        {
            if(!types[k].name.equals(setupType))
                continue;
            if(!setupType.equals("Custom"))
            {
                groupEnum = types[k].getGroups();
                break;
            }
            if(setupType.equals("Custom"))
                groupEnum = types[k].getGroups(componentNames);
            break;
        }

        userGroupEnum = groupEnum;
    }

    /**
     * Each overload shows a message dialog on the top frame; they differ only in which
     * MessageDialog constructor is used.
     */
    public void showMessage(String message)
    {
        (new MessageDialog(frame, message)).setVisible(true);
    }

    public void showMessage(String message, String message1)
    {
        (new MessageDialog(frame, message, message1)).setVisible(true);
    }

    public void showMessage(String title, String lines[])
    {
        (new MessageDialog(frame, true, title, lines)).setVisible(true);
    }

    public void showMessage(String lines[])
    {
        (new MessageDialog(frame, true, lines)).setVisible(true);
    }

    /**
     * Inside a browser the page opens in a new window through the applet context. Standalone on
     * Windows, the native plugin starts the browser; standalone elsewhere, nothing happens.
     */
    public void startWebBrowser(String address)
    {
        if(!isStandalone())
        {
            AppletContext appletContext = frame.clientApplet.getAppletContext();
            try
            {
                debug("function: AppletContext.showDocument(" + address + ")");
                appletContext.showDocument(new URL(address), "_blank");
            }
            catch(MalformedURLException malformedURLException)
            {
                debug("wrong URL");
                malformedURLException.printStackTrace();
            }
        } else
        if(System.getProperty("os.name").startsWith("Windows"))
        {
            NativePlugin.startWebBrowser(address);
            return;
        }
    }

    /**
     * Sets up the progress range before extracting into the temp directory: a dialog at 20 percent
     * gives iPrcStart 20 and iProgressInterval 79, so copy ends at 99.
     */
    public void unzipVisual(String fileName, InitProgressDialog progressDialog)
        throws IOException, ZipException
    {
        init_Dialog = progressDialog;
        iPrcStart = progressDialog.getProgress();
        iProgressInterval = 99 - progressDialog.getProgress();
        unzipVisual(fileName, ClientFrame.sTempDir);
        debug("Returned from ClientData.unzipVisual by " + progressDialog.getProgress() + " %percent.");
    }

    /**
     * Streams the zip from a URL relative to homeURL and writes each entry into folder, recording
     * the written paths in a fresh vTepmFiles that replaces any earlier list. An error on one
     * entry is reported and extraction moves on, except for an unwritable non-DLL file, which
     * cancels and destroys the applet.
     */
    public void unzipVisual(String fileName, String folder)
        throws IOException, ZipException
    {
        URL zipURL = new URL(homeURL, fileName);
        InputStream in = zipURL.openStream();
        ZipInputStream zipIn = new ZipInputStream(in);
        debug("Size of Visual.zip is = " + iVisualSize);
        vTepmFiles = new Vector();
        ZipEntry entry;
        while((entry = zipIn.getNextEntry()) != null) 
            try
            {
                // This jar entry is never written to disk. It is passed to the kernel only in
                // applet mode with the vendor checked, and skipped otherwise.
                if(entry.getName().equals("ed20.jar"))
                {
                    if(!frame.standAlone && System.getProperty("java.vendor").startsWith("Netscape"))
                    {
                        JDeliveryKernel kernel = new JDeliveryKernel(frame);
                        kernel.installJniWrapperClass(zipIn);
                    }
                    continue;
                }
                File file = new File(folder, entry.getName());
                // Entries whose canonical path falls outside folder, such as "../x.dll", are
                // skipped and not recorded.
                if(!isInsideFolder(new File(folder, "."), file))
                {
                    debug("Skipping entry outside of " + folder + ": " + entry.getName());
                    continue;
                }
                try
                {
                    FileOutputStream out = new FileOutputStream(file);
                    copy(zipIn, out);
                    out.close();
                }
                catch(FileNotFoundException fileNotFoundException)
                {
                    // A DLL that cannot be opened for writing is left in place. Its size still
                    // goes into unziped so later progress stays aligned, using the entry size or,
                    // when the zip gives none, the existing file's length. The path is still added
                    // to the delete list below.
                    if(entry.getName().endsWith(".dll"))
                    {
                        zipIn.closeEntry();
                        debug("Errop in FileOutputStream. DLL still in memory, can't overwrite them!");
                        fileNotFoundException.printStackTrace();
                        long size = entry.getSize();
                        debug("Size of file: " + file.getAbsolutePath() + " is " + file.length());
                        debug("Size of ZipEntry: " + entry.getName() + " is " + size);
                        if(size > 0L)
                            unziped += size;
                        else
                            unziped += file.length();
                    } else
                    {
                        (new MessageDialog(frame, "Setup is unable to continue. Error writing to file: " + folder + File.separator + entry.getName())).setVisible(true);
                        // Any other unwritable file sets the cancel flag and stops and destroys
                        // the applet before returning.
                        frame.clientApplet.cancelAction = true;
                        frame.clientApplet.stop();
                        frame.clientApplet.destroy();
                        return;
                    }
                }
                vTepmFiles.addElement(folder + File.separator + entry.getName());
                debug("add " + folder + File.separator + entry.getName() + "  to delete list!");
            }
            catch(IOException ioException)
            {
                // An IOException on one entry, including one from the canonical-path check, shows
                // the write-protect message, and the loop moves on to the next entry.
                debug("Writing to folder " + folder + " is write protect.");
                debug("Entry Name =" + entry.getName());
                ioException.printStackTrace();
                (new MessageDialog(frame, "Writing to folder " + folder + " is write protect.", "Please contact your system administrator.")).setVisible(true);
            }
            catch(Exception exception)
            {
                debug("Unknown exception while unziping visual files!!");
                exception.printStackTrace();
            }

        zipIn.close();
        in.close();
    }

    /**
     * Compares canonical paths with a separator appended to the base, so "/tmp/ab/f" is not taken
     * as inside "/tmp/a"; getCanonicalPath resolves "." and ".." segments first.
     */
    private static boolean isInsideFolder(File base, File file)
        throws IOException
    {
        String basePath = base.getCanonicalPath();
        if(!basePath.endsWith(File.separator))
            basePath += File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Ordered names of the wizard dialogs from [Extensions]; static, so shared by all instances,
     * and replaced by readExtensions and setRecoveryMode.
     */
    public static Vector infoDialogs = new Vector();
    /**
     * Action run on abort; null means none is configured.
     */
    public static String sTerminateAction = null;
    /**
     * Set from the inverted ShowCopyPanel value.
     */
    public static boolean bIgnoreCopyPanel = false;
    /**
     * Maps dialog names to class names from [Extensions]; null until that section is read.
     */
    private Hashtable hashActions;
    public long generationTime;
    public double randomControl;
    public String sAppName;
    public String sProgramFolder;
    public String sAppExe;
    public boolean bRunAppExe = false;
    public String sRunCmdParameters;
    public String sVersion;
    public String sCompany;
    public String sTitleBmp;
    public String sTitle;
    public String sBackgrndBmp;
    public boolean resize;
    public String sBackgrndAlign;
    public String sBackgrndColor = "White";
    public String sForegroundColor = "Black";
    public String sUninstall;
    /**
     * Used when the setup file has no UninstallSize line.
     */
    public long lUninstallSize = 102693L;
    public boolean bLicenseAgreement = false;
    public boolean bAlloweSetupDownload = false;
    /**
     * Byte total of the visual files; zero turns off progress updates in copy.
     */
    public long iVisualSize;
    public int billboardsCount;
    public String billboards[];
    public String sWelcomeImage;
    public URL homeURL;
    public Group groups[];
    public Component components[];
    public Type types[];
    /**
     * Maps placeholders to real paths; null until detectDestinationFolders runs.
     */
    public Hashtable groupFolders;
    public String reg95Files[];
    public String icon95Cmd[];
    public String icon95Description[];
    public String regNTFiles[];
    public String iconNTCmd[];
    public String iconNTDescription[];
    public int iRegType;
    public int iSysInfoFlags;
    public String sAutoRegServer;
    public String sProductID;
    public boolean bRegHttps;
    public String sAppSN;
    public String sProductDB;
    /**
     * Stays 0 unless AutoRegServer carries a port.
     */
    public int iAutoRegPort;
    public String sReqCompNames[];
    public String sReqCompURLs[];
    public FileOutputStream fos_uninstall;
    public ClientFrame frame;
    /**
     * Running byte count of extracted data across all entries and calls.
     */
    private int unziped;
    /**
     * Progress percent at the moment extraction began.
     */
    public int iPrcStart;
    /**
     * Percent left between iPrcStart and 99 for extraction to fill.
     */
    public int iProgressInterval;
    InitProgressDialog init_Dialog;
    /**
     * Paths of extracted files for removeTempFiles; null until unzipVisual runs.
     */
    public Vector vTepmFiles;
    public String sUserName;
    public String sUserCompany;
    public String sUserInstallFolder;
    public String sUserSetupType;
    /**
     * Cached groups for the chosen setup type; see getGroupEnum.
     */
    public Enumeration userGroupEnum;
    /**
     * Component names chosen for a Custom setup; null means the whole type.
     */
    public String sSelectedComponents[];
    public long storedByte;
    public Vector vActiveX;
    public Vector vNoReplaceFile;
    public Vector vDirectories;
    /**
     * Free-form key-value store behind getShareData and putShareData.
     */
    private Hashtable shareData;
    private String sKeyType;
    private boolean bCrypted = false;

    /**
     * One downloadable unit: a named file list with an install-folder placeholder, an archive name
     * and a download size. The same instance may be referenced by many components.
     */
    public class Group
    {

        /**
         * Pre-creates every GroupFile so the parser can fill fields by index; names stay null
         * until a FileN line sets them.
         */
        public Group(int size)
        {
            this.size = size;
            groupFile = new GroupFile[this.size];
            for(int i = 0; i < this.size; i++)
                groupFile[i] = new GroupFile();

        }

        /**
         * Linear search by exact file name; returns null if none matches.
         */
        public GroupFile getFile(String fileName)
        {
            for(int i = 0; i < size; i++)
                if(groupFile[i].name.equals(fileName))
                    return groupFile[i];

            return null;
        }

        /**
         * Sums the declared file sizes, which differs from downloadSize; files of 100 and 250
         * bytes give 350.
         */
        public long getLength()
        {
            long length = 0L;
            for(int i = 0; i < size; i++)
                length += groupFile[i].size;

            return length;
        }

        public String[] getURLfiles()
        {
            Vector vector = new Vector();
            String urlFiles[] = null;
            for(int i = 0; i < size; i++)
                if(groupFile[i].name.toLowerCase().startsWith("http://"))
                    vector.addElement(groupFile[i].name);

            if(vector.size() > 0)
            {
                urlFiles = new String[vector.size()];
                vector.copyInto(urlFiles);
            }
            return urlFiles;
        }

        public int size;
        public String name;
        /**
         * Groups without a Dir line install into the user's chosen folder.
         */
        public String installDir = "<INSTALLDIR>";
        public String URLlink;
        public String ZIPfile;
        /**
         * Byte count used by the download-length totals.
         */
        public long downloadSize;
        public GroupFile groupFile[];
    }

    /**
     * Per-file record filled from the setup file; numbers that are never set stay 0.
     */
    public class GroupFile
    {

        public String name;
        public long time;
        public long size;
        public long crc;
    }

    /**
     * A named selection of groups; slots that GroupList does not fill stay null.
     */
    public class Component
    {

        public Component(int size)
        {
            this.size = size;
            obj_Group = new Group[this.size];
        }

        public int size;
        public String name;
        public String URLlink;
        public Group obj_Group[];
    }

    /**
     * A setup type such as Typical or Custom, holding references to its components.
     */
    public class Type
    {

        public Type(int size)
        {
            this.size = size;
            obj_Component = new Component[this.size];
        }

        /**
         * Returns the first component with the given name, or logs and returns null when none
         * matches.
         */
        public Component getComponent(String componentName)
        {
            for(int i = 0; i < size; i++)
                if(componentName.equals(obj_Component[i].name))
                    return obj_Component[i];

            debug("null returned from getComponent!");
            return null;
        }

        /**
         * Sums downloadSize over every group of every component without removing duplicates,
         * unlike getGroups: components {g1} and {g1, g2} with sizes 100 and 50 give 250.
         */
        public long getDownloadLength()
        {
            long length = 0L;
            for(int i = 0; i < size; i++)
            {
                Component component = obj_Component[i];
                for(int j = 0; j < component.size; j++)
                {
                    Group group = component.obj_Group[j];
                    length += group.downloadSize;
                    debug(group.name + " length = " + group.getLength());
                }

            }

            return length;
        }

        /**
         * The same sum, restricted to the zero-based component positions in indices.
         */
        public long getDownloadLength(int indices[])
        {
            long length = 0L;
            for(int i = 0; i < indices.length; i++)
            {
                Component component = obj_Component[indices[i]];
                for(int j = 0; j < component.size; j++)
                {
                    Group group = component.obj_Group[j];
                    length += group.downloadSize;
                    debug(group.name + " length = " + group.getLength());
                }

            }

            return length;
        }

        /**
         * The same sum for the named components; unknown names add nothing.
         */
        public long getDownloadLength(String componentNames[])
        {
            long length = 0L;
            for(int i = 0; i < componentNames.length; i++)
            {
                Component component = getComponent(componentNames[i]);
                if(component != null)
                {
                    for(int j = 0; j < component.size; j++)
                    {
                        Group group = component.obj_Group[j];
                        length += group.downloadSize;
                        debug(group.name + " length = " + group.getLength());
                    }

                }
            }

            return length;
        }

        /**
         * Returns the distinct groups of all components in first-seen order. Group does not
         * override equals, so duplicates are detected by identity.
         */
        public Enumeration getGroups()
        {
            Vector vector = new Vector();
            for(int i = 0; i < size; i++)
            {
                Component component = obj_Component[i];
                for(int j = 0; j < component.size; j++)
                {
                    Group group = component.obj_Group[j];
                    if(!vector.contains(group))
                    {
                        vector.addElement(group);
                        debug(group.name);
                    }
                }

            }

            return vector.elements();
        }

        /**
         * The same collection for the zero-based component positions given.
         */
        public Enumeration getGroups(int indices[])
        {
            Vector vector = new Vector();
            for(int i = 0; i < indices.length; i++)
            {
                Component component = obj_Component[indices[i]];
                for(int j = 0; j < component.size; j++)
                {
                    Group group = component.obj_Group[j];
                    if(!vector.contains(group))
                    {
                        vector.addElement(group);
                        debug(group.name);
                    }
                }

            }

            return vector.elements();
        }

        /**
         * The same collection for the named components; unknown names are skipped.
         */
        public Enumeration getGroups(String componentNames[])
        {
            Vector vector = new Vector();
            for(int i = 0; i < componentNames.length; i++)
            {
                Component component = getComponent(componentNames[i]);
                if(component != null)
                {
                    for(int j = 0; j < component.size; j++)
                    {
                        Group group = component.obj_Group[j];
                        if(!vector.contains(group))
                        {
                            vector.addElement(group);
                            debug(group.name);
                        }
                    }

                }
            }

            return vector.elements();
        }

        /**
         * Like getDownloadLength, but sums each group's file sizes, again counting a shared group
         * once per component that lists it.
         */
        public long getLength()
        {
            long length = 0L;
            for(int i = 0; i < size; i++)
            {
                Component component = obj_Component[i];
                for(int j = 0; j < component.size; j++)
                {
                    Group group = component.obj_Group[j];
                    length += group.getLength();
                    debug(group.name + " length = " + group.getLength());
                }

            }

            return length;
        }

        /**
         * File-size total for the zero-based component positions given.
         */
        public long getLength(int indices[])
        {
            long length = 0L;
            for(int i = 0; i < indices.length; i++)
            {
                Component component = obj_Component[indices[i]];
                for(int j = 0; j < component.size; j++)
                {
                    Group group = component.obj_Group[j];
                    length += group.getLength();
                    debug(group.name + " length = " + group.getLength());
                }

            }

            return length;
        }

        /**
         * File-size total for the named components; unknown names add nothing.
         */
        public long getLength(String componentNames[])
        {
            long length = 0L;
            for(int i = 0; i < componentNames.length; i++)
            {
                Component component = getComponent(componentNames[i]);
                if(component != null)
                {
                    for(int j = 0; j < component.size; j++)
                    {
                        Group group = component.obj_Group[j];
                        length += group.getLength();
                        debug(group.name + " length = " + group.getLength());
                    }

                }
            }

            return length;
        }

        public int size;
        public String name;
        public String URLlink;
        public Component obj_Component[];
    }
}
