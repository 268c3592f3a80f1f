package com.sysaza.app.edelivery.client.util;

import com.sysaza.app.edelivery.client.kernel.NativePlugin;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class contains static utility methods.
 */
public class Utility
{
	/**
	 * Replaces all occurrences of one substring in a string with a second substring.
	 * @param theString The string to have the replacements made in.
	 * @param substring The substring of the string to be replaced.
	 * @param newSubstring The string that will replace the old substrings that are removed.
	 * @return A new String with the string specified substring replaced with the specified new substring.
	 */
	public static String convertString(String theString, String substring, String newSubstring)
	{
		String result = theString;
		int index, i = 0;
		int substringSize = substring.length();
		
		// The search goes on after the inserted text, so a replacement that contains the substring
		// is not replaced again. An empty substring replaces nothing.
		while ( substringSize > 0 && (index = result.indexOf(substring, i)) != -1 )
		{
			result = result.substring(0, index) + newSubstring + result.substring(index+substringSize);
			i = index + newSubstring.length();
		}
		
		return result;
	}
	
	
	/**
	 * Replaces all occurrences of the old substring in a string with the
	 * new substrings specified in a hashtable. 
	 * @param theString The string to have the replacements made in.
	 * @param substringTable a hashtable containing key-value pairs that specify which 
	 *	substrings(keys) are to be replaced by which substrings (values).
	 * @return A new String with the old substrings in theString replaced by specified new substrings.
	 */
	public static String convertString(String theString, Hashtable substringTable)
	{
		String result = theString;
		for (Enumeration e = substringTable.keys(); e.hasMoreElements(); )
		{
			String next = (String)e.nextElement();
			String nextNew = (String)substringTable.get(next);
			result = convertString(result, next, nextNew);
		}
		return result;
	}


	/**
	 * Converts a text file by replacing all occurrences of the old string 
	 * with the new string. 
	 * @param file the file to be modified.
	 * @param oldString the string to be replaced
	 * @param newString the string that replaces the old string
	 */
	public static boolean convertTextFile(File file, String oldString, String newString)
		throws FileNotFoundException, IOException
	{
		File tmpFile = new File(file.getAbsolutePath() + "TMP");	
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
		PrintWriter writer = new PrintWriter(new FileOutputStream(tmpFile));
		String nextLine;
		while ( (nextLine = reader.readLine()) != null)
			writer.println(convertString(nextLine, oldString, newString));
		reader.close();
		writer.close();
		file.delete();
		return tmpFile.renameTo(file);
	}


	/**
	 * Converts a text file by replacing all occurrences of the old substrings 
	 * with the new substrings specified in a hashtable. 
	 * @param file the file to be modified.
	 * @param stringTable a hashtable containing key-value pairs that specify which 
	 *	substrings(keys) are to be replaced by which substrings (values).
	 */
	public static boolean convertTextFile(File file, Hashtable stringTable)
		throws FileNotFoundException, IOException
	{
		File tmpFile = new File(file.getAbsolutePath() + "TMP");	
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
		PrintWriter writer = new PrintWriter(new FileOutputStream(tmpFile));
		String nextLine;
		while ( (nextLine = reader.readLine()) != null)
			writer.println(convertString(nextLine, stringTable));
		reader.close();
		writer.close();
		file.delete();
		return tmpFile.renameTo(file);
	}



	/**
	 * Converts a text file by replacing all occurrences of the old string 
	 * with the new string. 
	 * @param filePath the path of the file to be modified.
	 * @param oldString the string to be replaced
	 * @param newString the string that replaces the old string
	 */
	public static boolean convertTextFile(String filePath, String oldString, String newString)
		throws FileNotFoundException, IOException
	{
		return convertTextFile(new File(filePath), oldString, newString);
	}


	/**
	 * Converts a text file by replacing all occurrences of the old substrings 
	 * with the new substrings specified in a hashtable. 
	 * @param filePath the path of the file to be modified.
	 * @param stringTable a hashtable containing key-value pairs that specify which 
	 *	substrings(keys) are to be replaced by which substrings (values).
	 */
	public static boolean convertTextFile(String filePath,  Hashtable stringTable)
		throws FileNotFoundException, IOException
	{
		return convertTextFile(new File(filePath), stringTable);
	}


	/**
	 * Lets the user select a directory by displaying a file dialog box.
	 * @param parentFrame the owning frame of the dialog box that is created;
	 * @param prompt The prompt message that is shown in the title bar of the dialog box.
	 * @param defaultSelection the file that is displayed by default as the current selection.
	 **/
	public static String getDirectory(Frame parentFrame, String prompt, String defaultSelection)
	{
		FileDialog dirDialog = new FileDialog(parentFrame);
		dirDialog.setTitle(prompt);
		dirDialog.setFile(defaultSelection);
		dirDialog.show();
		return dirDialog.getDirectory();
	}




	/**
	 * Replaces all occurrences of " " (Space) in a string with a second string.
	 * @param theString The string to have the replacements made in.
	 * @param charReplacementString The string of characters  that will replace each empty space.
	 * @return A new String with each space replaced by the replacement string.
	 */
	public static String replaceSpace(String theString, String charReplacementString)
	{
		String result = "";
		char charArray[];

		int i = 0;
		while (i < theString.length())
		{
			char testChar = theString.charAt(i);
			charArray = new char[1];
			charArray[0] = testChar;
			String testSubstring = new String(charArray);
			
			if (!testSubstring.equals(" "))
				result = result.concat(testSubstring);
			else
				result = result.concat(charReplacementString);
			i++;
		}
		return result;
	}


	/**
	 Sets the Last Modified property of a file. Note this method should run only under MS Windows platforms.
	 */
	public static boolean setLastModified(String path, long newModifiedDate)
	{
		if (!System.getProperty("os.name").startsWith("Windows"))
			return false;

		// Scale the time and split it into high and low 32-bit words for the native call.
		newModifiedDate = newModifiedDate*10000;
		int high = (int)(newModifiedDate >> 32);
		int low = (int)(newModifiedDate & ~0);
		return NativePlugin.setLastModified(path, high, low);
	}


	/**
		Removes the specified substring from the end of the string for as long as the string ends with it.
	*/
	public static String trimEndString(String theString, String theSubString)
	{
		String result = theString;
		while (theSubString.length() > 0 && result.endsWith(theSubString))
			result = result.substring(0, result.length()-theSubString.length());
		return result;
	}


	/**
		Removes all occurrences of the specified substring from the end of each value in
		a hashtable.
	*/
	public static Hashtable trimEndStringInValues(Hashtable table, String theSubString)
	{
		Hashtable result = table;
		String nextKey, nextValue;

		Enumeration e = result.keys();
		while (e.hasMoreElements())
		{
			nextKey = (String)e.nextElement();
			nextValue = (String)result.get(nextKey);
			nextValue = trimEndString(nextValue, theSubString);
			result.put(nextKey, nextValue);
		}
		return result;
	}


}
