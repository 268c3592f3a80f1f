/*
 * Reads a whole file into a String, and writes text to a PrintWriter while expanding embedded
 * [atp:insert:NAME] tags from a Properties table. writeFile scans left to right from a moving
 * position. Plain text is copied, each insert tag is replaced by its property's value, and any
 * other [atp: tag is written as an error marker.
 */
package com.sysaza.app.edelivery.client.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

public class FileMisc {
    static final String s_crlf = "\r\n";
    static final String s_tagATP = "[atp:";
    static final String s_tagInsert = "insert:";

    /**
     * Returns the file's bytes decoded with the platform default charset. If any exception occurs
     * while opening or reading, it prints a message and returns null.
     */
    static public String readFile(String fileName) {
	String result = null;
	try {
	    System.out.println("!Opening file: "+fileName);
	    FileInputStream fis = new FileInputStream(fileName);
	    byte b[] = new byte[fis.available()];
	    fis.read(b);
	    result = new String(b);
	    fis.close();
	} catch (Exception e) {
	    System.out.println("#File '"+fileName+"' not found.");
	}
	return result;
    }

    /**
     * Returns true on every path that does not throw. Example: "a[atp:insert:x]b" with x=Y prints
     * "a", then "Y", then "b"; if x is absent the tag is dropped and "ab" is printed.
     */
    static public boolean writeFile(PrintWriter p, String sStream, Properties prop)
        throws IOException
    {
	int i;
	int iPos=0;
        int iLength = sStream.length();
        int iIncrement = s_tagATP.length();
        while (iPos < iLength) {
	    int iTag = sStream.indexOf(s_tagATP, iPos);
	    if (iTag < 0) {
                p.print(sStream.substring(iPos));
                return true;
            }
            int iName = iTag + iIncrement;
            // check tag type
            if (!sStream.regionMatches(iName, s_tagInsert, 0, s_tagInsert.length())) {
		// After an unknown tag type, scanning resumes just past the next double quote following
		// "[atp:", so the text up to that quote is skipped.
		i = sStream.indexOf('"',iTag+s_tagATP.length());
		System.out.println("#Invalid tag type");
		// text preceding the tag
		p.print(sStream.substring(iPos, iTag));
		p.print("ERROR:Invalid tag type");
		p.print('"');
		// with no quote after the tag there is nothing left to resume from
		if (i < 0)
		    return true;
            } else {
                iName += s_tagInsert.length();
                // handle properties tag apart
                i = sStream.indexOf(']', iName);
                if (i < 0) {
                    System.out.println("#Invalid property tag: missing right quote");
                    p.print(sStream.substring(iPos));
                    return true; // cannot resolve
                }
                String sValue = sStream.substring(iName, i);
                // text preceding the tag
                p.print(sStream.substring(iPos, iTag));
                sValue = prop.getProperty(sValue); // resolve
                if (sValue != null) {
                    p.print(sValue); // writes it
                }
            }
            // i points at the closing ']' or at the quote, so the next search starts just after
            // it.
            iPos = i+1;
        }
        return true;
    }
}
