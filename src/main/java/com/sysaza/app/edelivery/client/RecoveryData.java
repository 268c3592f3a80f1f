/*
 * Reads a recovery.atp text file of key=value lines into public fields; InitAction compares its
 * generationTime and randomControl with the current script's. Lines before a "[Setup Files Data]"
 * line hold setup settings; lines after it hold progress records for setup files, ZIP archives,
 * skipped files and installation folders. Start and finish records are also grouped under the ZIP
 * archive most recently named by ZIPFileStart, so the EntryInArchive methods can answer for one
 * archive. All state is filled in the constructor.
 */
package com.sysaza.app.edelivery.client;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class RecoveryData{
	public Vector startedFiles;
	public Vector finishedFiles;
	public Vector startedZIPFiles;
	public Vector finishedZIPFiles;
	public Vector filesToSkip;
	public Vector installationFolders;
	public long generationTime;
	public double randomControl;
	public String name, company, programFolder, destFolder, setupType;
	public int components;
	public String[] componentName;
	/**
	 * Archive name that start and finish records are grouped under; records read before any
	 * ZIPFileStart line share this initial name.
	 */
	public String sCurrentZIPName = "";
	/**
	 * Maps an archive name to a '#'-joined entry list, e.g. starts of a.txt then b.txt give
	 * "#a.txt#b.txt".
	 */
	Hashtable hStartedEntry = new Hashtable();
	Hashtable hFinishedEntry = new Hashtable();	
	public long finishedBytes;
	private boolean bSetupFilesData = false;
	
	/**
	 * The first loop stops at the "[Setup Files Data]" marker or at end of file. The second loop
	 * reads the remaining lines, and lines with no known key are ignored in both. A malformed
	 * number raises NumberFormatException out of the constructor.
	 */
	public RecoveryData(File recoveryFile) throws IOException 
	{
		String line;
		BufferedReader in = new BufferedReader(new FileReader(recoveryFile));
		startedFiles=new Vector();
		finishedFiles=new Vector();
		startedZIPFiles=new Vector();
		finishedZIPFiles=new Vector();
		filesToSkip=new Vector();
		installationFolders=new Vector();

		while ((line = in.readLine()) != null)
		{
			if(line.equals("[Setup Files Data]")) break;
			if(line.startsWith("GenerationTime="))
			{
				// Each substring offset equals its key's length including '=', e.g.
				// "GenerationTime=" is 15 characters.
				generationTime=(new Long(line.substring(15))).longValue();
				continue;
			}
			if(line.startsWith("RandomControl="))
			{
				randomControl=(new Double(line.substring(14))).doubleValue();
				continue;
			}
			if(line.startsWith("Name="))
			{
				name=line.substring(5);
				continue;
			}
			if(line.startsWith("Company="))
			{
				company=line.substring(8);
				continue;
			}
			if(line.startsWith("ProgramFolder="))
			{
				programFolder=line.substring(14);
				continue;
			}
			if(line.startsWith("DestFolder="))
			{
				destFolder=line.substring(11);
				continue;
			}
			if(line.startsWith("SetupType="))
			{
				setupType=line.substring(10);
				continue;
			}
			if(line.startsWith("Components="))
			{
				components =(new Integer(line.substring(11))).intValue();
			        componentName=new String[components];
				continue;
			}
			// Example: "ComponentName2=Docs" parses index 2 and stores Docs at componentName[1],
			// so indexes are 1-based and a Components line must come first to size the array.
			if(line.startsWith("ComponentName"))
			{
				int n0=Integer.valueOf(line.substring(13,line.indexOf("=")));
				componentName[n0-1]=line.substring(line.indexOf("=")+1);
			}
		}
		// Records whether the marker, rather than end of file, ended the first section.
		if (line != null && line.equals("[Setup Files Data]"))
			bSetupFilesData = true;
		while ((line = in.readLine()) != null)
		{
			if(line.startsWith("SetupFileStart="))
			{
				startedFiles.addElement(line.substring(15));
				putStartedEntry(line.substring(15));
				continue;
			}
			if(line.startsWith("SetupFileFinished="))
			{
				finishedFiles.addElement(line.substring(18));
				putFinishedEntry(line.substring(18));
				continue;
			}
			if(line.startsWith("ZIPFileStart="))
			{
				startedZIPFiles.addElement(line.substring(line.indexOf("=")+1));
				// Later SetupFileStart and SetupFileFinished lines are grouped under this archive
				// until the next ZIPFileStart.
				sCurrentZIPName = line.substring(line.indexOf("=")+1);
				continue;
			}
			if(line.startsWith("ZIPFileFinished="))
			{
				finishedZIPFiles.addElement(line.substring(line.indexOf("=")+1));
				continue;
			}
			if(line.startsWith("StoredBytes="))
			{
				// A later StoredBytes line overwrites an earlier one, so the last value wins.
				finishedBytes =(new Long(line.substring(line.indexOf("=")+1))).longValue();
				continue;
			}
			if(line.startsWith("FileToSkip="))
			{
				filesToSkip.addElement(line.substring(line.indexOf("=")+1));
				continue;
			}
			if(line.startsWith("InstallationFolder="))
			{
				installationFolders.addElement(line.substring(line.indexOf("=")+1));
			}
		}
		in.close();
		
		debug("End of Recovery Data Constructor");
	}

	public void debug(String message)
	{
		if (Client.debug == true)
			System.out.println(message);
	}

	public boolean finished(String archive)
	{
		return finishedFiles.contains(archive);
	}
	/**
	 * Splits the stored list for sZIPName on '#' and looks for an exact match; an unknown archive
	 * gives false.
	 */
	public boolean finishedEntryInArchive(String entry, String sZIPName)
	{
		String t = (String)hFinishedEntry.get(sZIPName);
		if(t == null) return false;
		Vector v = parseList(t);
		return v.contains(entry);		
	}	
	
	public boolean finishedZipArchive(String archive)
	{
		return finishedZIPFiles.contains(archive);
	}

	/**
	 * Collects finished file names ending in .ocx in any letter case, keeping each name once in
	 * first-seen order.
	 */
	public Vector getActiveX()
	{
		// ActiveX - find finished ocx's
	        Vector vActiveX = new Vector(); // starting value;
		Enumeration headEnum = finishedFiles.elements();
		while (headEnum.hasMoreElements()) {
		    String ocxName = (String) headEnum.nextElement();
		    if (ocxName.toLowerCase().endsWith(".ocx") && !vActiveX.contains(ocxName))
			vActiveX.addElement(ocxName);
		}
		return vActiveX;
	}
	
	/**
	 * StringTokenizer skips empty tokens, so the leading '#' added by the put methods yields no
	 * blank element.
	 */
	protected static Vector parseList(String list) {
		Vector v = new Vector(10);
		StringTokenizer tokenizer = new StringTokenizer(list, "#");
		while (tokenizer.hasMoreTokens())
			v.addElement(tokenizer.nextToken());
		return v;
	}	
	
	/**
	 * Appends to the current archive's list, starting a new list on first use.
	 */
	public void putFinishedEntry(String sFileName)
	{
		String t = (String)hFinishedEntry.get(sCurrentZIPName);
		if(t == null) 
			t = "";
		hFinishedEntry.put(sCurrentZIPName, t+"#"+sFileName);
	}
	
	public void putStartedEntry(String sFileName)
	{
		String t = (String)hStartedEntry.get(sCurrentZIPName);
		if(t == null) t = "";
		hStartedEntry.put(sCurrentZIPName, t+"#"+sFileName);
	}

	public boolean started(String archive)
	{
		return startedFiles.contains(archive);
	}

	public boolean startedEntryInArchive(String entry, String sZIPName)
	{
		String t = (String)hStartedEntry.get(sZIPName);
		if(t == null) return false;
		Vector v = parseList(t);
		return v.contains(entry);		
	}

	public boolean startedFilesData()
	{
		return bSetupFilesData;
	}
	
	public boolean startedZipArchive(String archive)
	{
		return startedZIPFiles.contains(archive);
	}
	
}
