/*
 * Parses an uninstall log organised in bracketed sections into caller-supplied vectors, one per
 * section. Each header line switches the current section, and each non-empty line after it is
 * appended to the matching vector. A line under the log's own header sets the shared sAppName.
 * Reading stops at [End] or at end of file and returns true; a missing file or any exception gives
 * false, reported only in debug mode.
 */
package com.sysaza.app.edelivery.client.util;

import com.sysaza.app.edelivery.client.Client;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class ReadUninstall {

	static String sAppName = null;

	public static void debug(String msg) {
		if(Client.debug)
		{
			System.out.println(msg);
			return;
		}
	}
	
	/**
	 *
	 * Parse log file
	 */
	public static boolean readUninstallLogFile(
			File file,
			Vector setupFiles,
			Vector directories,
			Vector registryFiles,
			Vector programFolders,
			Vector shortcuts)	{

		try {
			BufferedReader in = new BufferedReader(new FileReader(file));
			String line = "start";
			// Lines before the first header match no section and are skipped.
			String current = "start";
			try	{
				while (!line.equals("[End]"))	{
					line = in.readLine();
					if (line == null) {
						in.close();
						// End of file without an [End] marker still counts as a successful parse.
						return true;
					}

					// A header line only switches the section; the next pass reads the line after
					// it, which may itself be a header.
					if (line.equals("[eDelivery Uninstal.log File]")) {
						current = "[eDelivery Uninstal.log File]";
						continue;
					}
					else if (line.equals("[Setup Files]")) {
						current = "[Setup Files]";
						continue;
					}
					else if (line.equals("[Registry Files]")) {
						current = "[Registry Files]";
						continue;
					}
					else if (line.equals("[Directories]")) {
						current = "[Directories]";
						continue;
					}
					else if (line.equals("[Program Folders]")) {
						current = "[Program Folders]";
						continue;
					}
					else if (line.equals("[Shortcuts]")) {
						current = "[Shortcuts]";
						continue;
					}
					else if (line.equals("[End]")) break;

					if (line.equals("")) continue;

					// Comparing with == works because current only ever holds these same string
					// literals, which Java interns.
					if (current == "[eDelivery Uninstal.log File]") {
						// Keeps the text from index 16 on; a shorter line throws, and the method
						// returns false.
						sAppName = line.substring(16);
					}
					else if (current == "[Setup Files]") {
						setupFiles.addElement(line);
					}
					else if (current == "[Directories]") {
						directories.addElement(line);
					}
					else if (current == "[Registry Files]") {
						registryFiles.addElement(line);
					}
					else if (current == "[Program Folders]") {
						programFolders.addElement(line);
					}
					else if (current == "[Shortcuts]") {
						shortcuts.addElement(line);
					}
				}
				in.close();
				return true;
			} catch (IOException e) {
				debug("IOException: " + e);
				return false;
			} catch (Exception e) {
				debug("Exception: " + e);
				return false;
			}
		}
		catch (FileNotFoundException e) {
			debug("File uninstall.log not found!");
			return false;
		}
	}
}
