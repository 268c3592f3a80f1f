/*
 * Downloads the setup ZIP archives of each group from the server, decrypts them when the setup is
 * encrypted, and extracts their entries into the group folders. While doing so it writes an
 * uninstall log and a recovery file, so that a later run can skip finished archives and resume a
 * partly written entry. execute starts a worker thread that runs run, then installFiles, then
 * installGroup for each group, then decompressURLfile for each archive, which in turn uses the
 * copy helpers. All of these share static state: data, recovery, vFiles, vDirectories, localBytes,
 * size and the suspend flags. installFiles must open recovery and data.fos_uninstall before any
 * group is installed, because the later steps write through both streams. A TimeOutThread watches
 * localBytes, and every copy loop checks waitForContinue so that it can be paused.
 */
package com.sysaza.app.edelivery.client.actions;

import com.sysaza.app.edelivery.client.Client;
import com.sysaza.app.edelivery.client.ClientFrame;
import com.sysaza.app.edelivery.client.RecoveryData;
import com.sysaza.app.edelivery.client.kernel.JDeliveryPlugIn;
import com.sysaza.app.edelivery.client.runtime.Action;
import com.sysaza.app.edelivery.client.runtime.ClientData;
import com.sysaza.app.edelivery.client.util.InstallProgressDialog;
import com.sysaza.app.edelivery.client.util.MessageDialog;
import com.sysaza.app.edelivery.client.util.ReadUninstall;
import com.sysaza.app.edelivery.client.util.TimeOutDialog;
import com.sysaza.app.edelivery.client.util.Utility;
import com.sysaza.app.edelivery.client.util.VersionDialog;
import com.sysaza.crypt.Algorithm;
import com.sysaza.crypt.CryptBufferedInputStream;

import java.awt.Cursor;
import java.awt.Graphics;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import netscape.security.ForbiddenTargetException;
import netscape.security.PrivilegeManager;

/**
 * This class implements a <code>Action</code> that downloads the setup
 * archives and installs their entries into the destination folders.
 *
 * @see		Action
 */
 
public class InstallAction1 implements Action, Runnable {

    /**
     * Created in execute only when silent is false, so it stays null in silent mode. Most uses
     * check it for null; setProgress does not, and it is reached only through increasePercent when
     * silent is false.
     */
    public static InstallProgressDialog progDialog = null;
	
	/**
	 * The interval in which the billboards are painted.
	 */
	public static int billboardInterval = -1;


	/**
	 * The archive name is appended to the text of data.homeURL and decompressed into the install
	 * root when data.sUninstall parses as true. Its bytes are counted in size through
	 * data.lUninstallSize.
	 */
	static public final String sUninstalZIP = "Uninstall.zip";
	
	/**
	 * When true, execute creates no progress dialog and increasePercent skips setProgress.
	 */
	public static boolean silent = false;
	/**
	 * Running count of archive bytes consumed, including bytes that are read and thrown away for
	 * skipped entries. On resume it starts from recData.finishedBytes. It is written as
	 * StoredBytes after each archive, sampled by TimeOutThread and compared with size at the end.
	 */
	public static long localBytes = 0;
	/**
	 * Total number of bytes the install expects to consume, set in installFiles. It is the divisor
	 * in increasePercent: for example, size 2000 and localBytes 500 give 25 percent.
	 */
	public static long size = 0;

	/**
	 * Set by answers to VersionDialog. NO_TO_ALL is tested before YES_TO_ALL in decompressURLfile,
	 * so a skip answer wins if both flags are set.
	 */
	public static boolean YES_TO_ALL = false;
	public static boolean NO_TO_ALL = false;

	/**
	 * When false, decompressURLfile never asks about a local file that is newer than the archive
	 * entry, and the entry is written over it.
	 */
	public static boolean USER_INTERACT = true;
	
	/**
	 * Copies until read returns -1 and lets IOException propagate. It neither counts progress nor
	 * closes either stream. inflateGZIPFile uses it on already downloaded data.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int bytes_read;
		for( ;; ) {
			bytes_read = in.read(buffer);
			if( bytes_read < 0 ) {
				break;
			}
			out.write(buffer, 0, bytes_read);
		}
	}
	/**
	 * Copies the current stream to out in 1024-byte chunks and returns 0 on success. A write
	 * failure returns WRITE_IOERROR or WRITE_ERROR, and a read failure returns READ_IOERROR or
	 * READ_ERROR, so the caller can tell which side failed. After each chunk it honours a pause
	 * and adds the chunk to the progress.
	 */
	public static int copyE(InputStream in, OutputStream out) {
		byte[] buffer = new byte[1024];

		// A pause requested before the first read is honoured before any data moves.
		waitForContinue();
		try {
			int bytes_read = 0;
			for( ;; ) {
				bytes_read = in.read(buffer);

				if( bytes_read < 0 ) {
					break;
				}
				try {
					out.write(buffer, 0, bytes_read);
				} catch (java.io.IOException e) {
					e.printStackTrace();
					return WRITE_IOERROR;
				} catch (Exception e) {
					e.printStackTrace();
					return WRITE_ERROR;
				}

				waitForContinue();
				increasePercent(bytes_read);
			}
		} catch (java.io.IOException e) {
			e.printStackTrace();
			return READ_IOERROR;
		} catch (Exception e) {
			e.printStackTrace();
			return READ_ERROR;
		}
		return 0;
	}
	
	/**
	 * Resumes an entry that a previous run partly wrote to disk. It first reads and discards the
	 * first start bytes of the entry, then copies the rest to out, which the caller opens in
	 * append mode. For example, with start 4000 it makes seven 512-byte reads (3584 bytes) and one
	 * 416-byte read, then appends everything after byte 4000. A start of zero or less skips
	 * nothing.
	 */
	public static int copyR(ZipInputStream in, OutputStream out, long start) {
		byte[] buffer = new byte[1024];
		int bytes_read;
		int n_skip = 0;
		
		if(com.sysaza.app.edelivery.client.Client.debug == true ) System.out.println("Inside copyR method");
		
		if(com.sysaza.app.edelivery.client.Client.debug == true ) System.out.println("Start = "+start);
		
		byte [] n_skipArray = new byte[512];
		int size = 512;
		// Bounds start so that the later (int) cast cannot overflow.
		start = Math.min(start, Integer.MAX_VALUE);
		if(start > 0L) {
		if(com.sysaza.app.edelivery.client.Client.debug == true ) System.out.println("Min n = "+start);
			int nRead = 0;
			// skip the part of the entry that is already on disk
			for( ;nRead < start; ){
				int offset = 0;
				try {
					// Reads no more than the bytes still to skip, so the discard loop never eats
					// data that must be written.
					n_skip = in.read(n_skipArray,offset,Math.min((int)start-nRead,size));
				} catch (java.io.IOException e) {
					e.printStackTrace();
					return READ_IOERROR;
				}
				// If the entry ends before start bytes, the loop stops early and the copy loop
				// below finds nothing more to read.
				if(n_skip == -1) {
					break; //nothing read
				}
				nRead = nRead + n_skip;
				// Discarded bytes count toward progress just like written ones, so the percentage
				// still reaches the full entry size.
				increasePercent(n_skip);
			} // for
			waitForContinue();
			if(com.sysaza.app.edelivery.client.Client.debug == true ) System.out.println("Number of skip data = " + nRead);
		} //if(start > 0L)
		
		try {
			for( ;; ) {
				bytes_read = in.read(buffer);
				if( bytes_read < 0 ) {
					break;
				}


				try {
					out.write(buffer, 0, bytes_read);
				} catch (java.io.IOException e) {
					e.printStackTrace();
					return WRITE_IOERROR;
				} catch (Exception e) {
					e.printStackTrace();
					return WRITE_ERROR;
				}

				waitForContinue();

				increasePercent(bytes_read);
			}
		} catch (java.io.IOException e) {
			e.printStackTrace();
			return READ_IOERROR;
		} catch (Exception e) {
			e.printStackTrace();
			return READ_ERROR;
		}
		return 0;
	}

	/**
	 * Reads the current ZIP entry to its end and discards it. This moves both the stream and
	 * localBytes past an entry that is not written, such as a skipped or already finished file. It
	 * returns 0, READ_IOERROR or READ_ERROR.
	 */
	public static int copyToNullOutputStream(InputStream in) {
		byte[] buffer = new byte[1024];

		waitForContinue();
		try {
			int bytes_read = 0;
			for( ;; ) {
				bytes_read = in.read(buffer);
				if( bytes_read < 0 ) {
					break;
				}
				waitForContinue();
				increasePercent(bytes_read);
			}
		} catch (java.io.IOException e) {
			e.printStackTrace();
			return READ_IOERROR;
		} catch (Exception e) {
			e.printStackTrace();
			return READ_ERROR;
		}
		return 0;
	}

	/**
	 * Prints msg only when Client.debug is true.
	 */
	public static void debug (String msg) {
		if( com.sysaza.app.edelivery.client.Client.debug == true ) {
			System.out.println(msg);
		}
	}   

	// READ_IOERROR = 1
	public static final int READ_IOERROR = 1;
	// WRITE_IOERROR = 2
	public static final int WRITE_IOERROR = 2;
	// READ_ERROR = 3
	public static final int READ_ERROR = 3;
	// WRITE_ERROR = 4
	public static final int WRITE_ERROR = 4;
	// CLOSE_IS_ERROR = 5
	public static final int CLOSE_IS_ERROR = 5;
	// CLOSE_OS_ERROR = 6
	public static final int CLOSE_OS_ERROR = 6;
	// URL_ERROR = 7
	public static final int URL_ERROR = 7;
	// URL_OPENSTREAM_ERROR = 8
	public static final int URL_OPENSTREAM_ERROR = 8;
	// FILEOS_INIT_ERROR = 9
	public static final int FILEOS_INIT_ERROR = 9;
	// ZIS_NEXT_ENTRY_ZIP_ERROR = 10
	public static final int ZIS_NEXT_ENTRY_ZIP_ERROR = 10;
	// ZIS_NEXT_ENTRY_IO_ERROR = 11
	public static final int ZIS_NEXT_ENTRY_IO_ERROR = 11;
	// WRITE_RECOVERY_IO_ERROR = 12
	public static final int WRITE_RECOVERY_IO_ERROR = 12;
	// WRITE_UNINSTALL_IO_ERROR = 13
	public static final int WRITE_UNINSTALL_IO_ERROR = 13;
	// FOS_INIT_IO_ERROR = 14
	public static final int FOS_INIT_IO_ERROR = 14;
	// FOS_CLOSE_IO_ERROR = 15
	public static final int FOS_CLOSE_IO_ERROR = 15;
	// FOS_INIT_FILE_NOT_FOUND_ERROR = 16
	public static final int FOS_INIT_FILE_NOT_FOUND_ERROR = 16;
	// ZIS_CLOSE_ENTRY_IO_ERROR = 17
	public static final int ZIS_CLOSE_ENTRY_IO_ERROR = 17;
	// ZIS_CLOSE_IO_ERROR = 18
	public static final int ZIS_CLOSE_IO_ERROR = 18;
	// FIS_INIT_FILE_NOT_FOUND_ERROR = 19
	public static final int FIS_INIT_FILE_NOT_FOUND_ERROR = 19;
	// FIS_INIT_FNFE_GZIP = 20
	public static final int FIS_INIT_FNFE_GZIP = 20;
	// GZIP_INIT_ZIP_ERROR = 21
	public static final int GZIP_INIT_ZIP_ERROR = 21;
	// GZIP_INIT_IO_ERROR = 22
	public static final int GZIP_INIT_IO_ERROR = 22;
	// GZIP_COPY_ERROR = 23
	public static final int GZIP_COPY_ERROR = 23;
	// EXTRA_URL_DOWNLOAD_ERROR = 24
	public static final int EXTRA_URL_DOWNLOAD_ERROR = 24;
	// RECOVERY_FOS_INIT_FNF_ERROR = 25
	public static final int RECOVERY_FOS_INIT_FNF_ERROR = 25;
	// RECOVERY_FOS_INIT_IO_ERROR = 26
	public static final int RECOVERY_FOS_INIT_IO_ERROR = 26;
	// UNINSTALL_FOS_INIT_FNF_ERROR = 27
	public static final int UNINSTALL_FOS_INIT_FNF_ERROR= 27;
	// UNINSTALL_FOS_INIT_IO_ERROR = 28
	public static final int UNINSTALL_FOS_INIT_IO_ERROR = 28;
	// UNINSTALL_WRITE_FNF_ERROR = 29
	public static final int UNINSTALL_WRITE_FNF_ERROR = 29;
	// UNINSTALL_WRITE_IO_ERROR = 30
	public static final int UNINSTALL_WRITE_IO_ERROR = 30;
	// CLOSE_RECOVERY_IO_ERROR = 31
	public static final int CLOSE_RECOVERY_IO_ERROR = 31;
	// ZIP_UNKNOWN1_ERROR = 32
	public static final int ZIP_UNKNOWN1_ERROR = 32;
	// IO_UNKNOWN1_ERROR = 33
	public static final int IO_UNKNOWN1_ERROR = 33;
	// NETSCAPE_FORBIDEN_TARGET_EXCEPTION = 34
	public static final int NETSCAPE_FORBIDEN_TARGET_EXCEPTION = 34;
	// NETSCAPE_UNKNOWN_EXCEPTION_WHILE_ENABLING_PRIVILEGE = 35
	public static final int NETSCAPE_UNKNOWN_EXCEPTION_WHILE_ENABLING_PRIVILEGE = 35;
	// READ_KEY_FILE_ERROR = 36
	public static final int READ_KEY_FILE_ERROR = 36;



	/**
	 * Recovery data from an interrupted earlier run, taken from the frame in execute; null means a
	 * fresh install. It decides which archives are skipped, which entries are drained as finished
	 * and which are resumed.
	 */
	private static RecoveryData recData = null;
	/**
	 * An OutputStream that discards every byte written to it.
	 */
	public static class NullOutputStream extends java.io.OutputStream {
		public void write(int b) {
		}
		public void write(byte b[], int off, int len) {
		}
	}
	/**
	 * Extracts one archive from urlStr into destFolder and returns 0 or one of the error codes
	 * above. The archive's bare file name is the key used to ask recData whether an entry was
	 * started or finished in that archive. Each entry is either written fresh, appended, resumed
	 * with copyR, or drained without writing. Around every written file, SetupFileStart and
	 * SetupFileFinished lines go to the recovery file, and new paths go to the uninstall log.
	 */
	public static int decompressURLfile(String urlStr, String destFolder) {
		URL url = null;
		try {
			url = new URL(urlStr);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// Kept so that getErrorDescription can show the failing URL.
			urlError = urlStr;
			return URL_ERROR;
		}

        String fileName = url.getFile();
		// Keeps only the last path segment; for example, the path /setup/Core.zip gives Core.zip.
		// Both '/' and the platform separator are tried, and the later one wins.
		int index = Math.max(fileName.lastIndexOf("/"),fileName.lastIndexOf(java.io.File.separator));
        if ( index != -1) {
			fileName = fileName.substring(index+1);
        }
		if( com.sysaza.app.edelivery.client.Client.debug == true ) {
			System.out.println("ZipArchive to ask for recovery status="+fileName);
		}

		InputStream in = null;

		try {
			in = url.openStream();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			urlError = urlStr;
			return URL_OPENSTREAM_ERROR;
		} catch (java.io.IOException e) {
			e.printStackTrace();
			urlError = urlStr;
			return URL_OPENSTREAM_ERROR;
		} catch (Exception e) {
			e.printStackTrace();
			urlError = urlStr;
			return URL_OPENSTREAM_ERROR;
		} catch (Throwable e) {
			e.printStackTrace();
			urlError = urlStr;
			return URL_OPENSTREAM_ERROR;
		}

        InputStream is = in;       // open InputStream in

		// For an encrypted setup, reads up to 56 bytes from the resource named key beside homeURL.
		// It decrypts them with Algorithm under a fixed key and uses the result as the key of a
		// CryptBufferedInputStream wrapped around the archive stream.
		if (data.cryptedSetup() ) {
			if( com.sysaza.app.edelivery.client.Client.debug == true ) {
				System.out.println("Crypted setup!!!!!!");
			}

			Algorithm A1 = new Algorithm();
			String Key = new String("SETUP_KEY_PLACEHOLDER");
			A1.setKey(Key);
			int rlen = 0;
			byte [] buffer = new byte[56];
			URL keyUrl = null;
			try {
				keyUrl = new URL(data.homeURL, "key");
				// A single read call, so rlen is at most the 56-byte buffer size.
				rlen = keyUrl.openStream().read(buffer);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return READ_KEY_FILE_ERROR;
			} catch (IOException e) {
				e.printStackTrace();
				return READ_KEY_FILE_ERROR;
			}

			byte [] key1   = new byte[rlen];
			System.arraycopy(buffer,0, key1, 0, rlen);

			byte [] res1 = new byte[rlen];

			// For a short key, only whole 8-byte blocks are decrypted, in place, since res1
			// aliases key1. For example, rlen 20 gives blocks at offsets 0 and 8 while bytes 16 to
			// 19 stay as read. A 56-byte key decrypts 7 blocks into the separate array res1.
			if (rlen != 56 ) {
				// decrypt whole 8-byte blocks in place, keep the remaining bytes as they are
				int i = rlen%8;
				res1=key1;
				for (int t=0;t<rlen-i;t=t+8)
					{
						A1.decrypt(key1,t,res1,t);
					}
			}
			else // full-length key
				{
					for (int t=0;t<rlen;t=t+8)
						{
							A1.decrypt(key1,t,res1,t);
						}
				}
			is = new CryptBufferedInputStream(in, 1024, res1);
		}

        ZipInputStream zis = new ZipInputStream(is);

        ZipEntry e;
		// True from getNextEntry until closeEntry succeeds. The catch blocks use it: false maps a
		// failure to the next-entry codes 10 and 11, true maps it to the unknown codes 32 and 33.
		boolean ziszip = false;
        try {
			while ( (e = zis.getNextEntry()) != null ) {
				ziszip = true;
				String fName = e.getName();
				if (progDialog != null) {
					progDialog.setFile(fName);
				}
				if( com.sysaza.app.edelivery.client.Client.debug == true ) {
					System.out.println("Entry Name="+e.getName());
				}
				boolean LastGZIPEntry = false;
				boolean isGZIPEntry = false;
				boolean bDestAppend = false;
				long n = 0;
				// The entry's extra field holds space-separated tokens. For example, "GZIPEntry
				// BeginningOffset=65536" marks a piece of a split gzip file whose data must be
				// appended at offset 65536. That gives n = 65536 and bDestAppend = true, and the
				// piece that also carries LastGZIPEntry=true triggers inflateGZIPFile.
				if( e.getExtra() != null) {
					String str = new String(e.getExtra());
					if( com.sysaza.app.edelivery.client.Client.debug == true ) {
						System.out.println(e.getName()+" Extra = "+str);
					}
					Vector v = parseList(str);
					if(v.contains("LastGZIPEntry=true")) {
						LastGZIPEntry = true;
					}
					if(v.contains("GZIPEntry")) {
						isGZIPEntry = true;
						if( com.sysaza.app.edelivery.client.Client.debug == true ) {
							System.out.println("GZIPEntry ="+isGZIPEntry);
						}
					}
					n = getStartingOffset(v);
					if(n > 0) {
						bDestAppend = true;
					}
				}
				String sEntryName = e.getName().replace('/',java.io.File.separatorChar);
				// Rejects any entry whose canonical path leaves destFolder, such as one named
				// ../x. The ZipException is caught below and becomes ZIP_UNKNOWN1_ERROR because
				// ziszip is already true.
				if (!isInsideFolder(destFolder, new java.io.File(destFolder, sEntryName))) {
					throw new ZipException("Entry outside of destination folder: " + fName);
				}
				// Create a directory
			    int separator = sEntryName.lastIndexOf(java.io.File.separator);
                // For an entry with a folder part, the folder is created and logged as an
                // InstallationFolder in the recovery file. Each ancestor prefix is added once to
                // vDirectories for the uninstall log. For example, a/b/c.txt adds iFolder + "a/b"
                // and iFolder + "a".
                if (separator != -1) {
                    (new java.io.File(destFolder, sEntryName.substring(0, separator))).mkdirs();
				
					String iFolder = destFolder;
					if ( !destFolder.endsWith(java.io.File.separator) ) {
						iFolder = destFolder + java.io.File.separator;
					}
					
					String ssFolder = "InstallationFolder=" + iFolder+sEntryName.substring(0, separator)+"\n";
					try {
						recovery.write(ssFolder.getBytes());
					} catch (IOException ex) {
						ex.printStackTrace();
						return WRITE_RECOVERY_IO_ERROR;
					}

					String pp = sEntryName.substring(0, separator);
					String [] inverse = getInverseSeries(pp, java.io.File.separator);
					for(int i = 0; i < inverse.length; i ++) {
						String folder = iFolder + inverse[i];

						if (!vDirectories.contains(folder)) {
							vDirectories.addElement(folder);
						}
					}
				}

				// Write the entry to disc
				File newOne = new java.io.File(destFolder, sEntryName);

				// ActiveX controls are collected here, and installFiles registers them through
				// JDeliveryPlugIn after all files are written.
				if(System.getProperty("os.name").startsWith("Windows") && sEntryName.endsWith(".ocx")) {
					String str = newOne.getAbsolutePath();
					if (!data.vActiveX.contains(str)) {
						data.vActiveX.addElement(str);
					}
				}

				String d = newOne.getAbsolutePath();

				// A further gzip piece for a file the user chose not to replace is drained, so the
				// existing file is not extended.
				if (bDestAppend && isGZIPEntry && data.vNoReplaceFile.contains(d)) {
					int retCode = copyToNullOutputStream(zis);
					if (retCode != 0) {
						return retCode;
					}
					continue;
				}

				OutputStream os = null;


				// Asks only when interaction is on, the file exists, the archive entry is older
				// than the local file, the entry is neither a continuation piece nor a directory,
				// and it is not an entry the previous run had started (which is resumed instead).
				boolean qIsToAskUser = false;
				if(recData != null) {
					if( com.sysaza.app.edelivery.client.Client.debug == true ) {
						System.out.println("recData.startedEntryInArchive("+newOne.getAbsolutePath()+", "+fileName+")="+recData.startedEntryInArchive(newOne.getAbsolutePath(), fileName));
					}
				}
				if (USER_INTERACT && 
					newOne.exists() && 
					e.getTime() < newOne.lastModified() && 
					!bDestAppend && 
					!sEntryName.endsWith(java.io.File.separator) && 
					(recData == null || !recData.startedEntryInArchive(newOne.getAbsolutePath(),
																		   fileName)) ) {
					qIsToAskUser = true;
				}

				if (!qIsToAskUser) {
				} else {
					// Skipped paths go both to vNoReplaceFile and to the recovery file as
					// FileToSkip. A resumed run gets them back through recData.filesToSkip, so
					// later pieces of the same file are also skipped.
					if(NO_TO_ALL) {
						data.vNoReplaceFile.addElement(newOne.getAbsolutePath());
						try {
							recovery.write(("FileToSkip=" + newOne.getAbsolutePath() + "\n").getBytes());
						} catch (IOException ex) {
							ex.printStackTrace();
							return WRITE_RECOVERY_IO_ERROR;
						}

						int retCode = copyToNullOutputStream(zis);
						if (retCode != 0) {
							return retCode;
						}
						continue;
					}

					if (YES_TO_ALL) {

					} else {
						// Stops the time-out thread from treating the time spent waiting for the
						// user as a stalled download.
						bTimerSuspendFlag = true;
						data.frame.clientApplet.repaintFlag = true;
						int answer = (new VersionDialog(data.getTopFrame(), true, sEntryName)).showOptionDialog();
						bTimerSuspendFlag = false;
						// NO_TO_ALL_OPTION and NO_OPTION skip and drain this entry, and the first
						// also skips all later newer files. YES_TO_ALL_OPTION sets its flag and
						// falls through to overwrite. Any other answer overwrites only this file.
						if (answer == VersionDialog.NO_TO_ALL_OPTION) {
							// skip this and all following newer files
							NO_TO_ALL = true;

							data.vNoReplaceFile.addElement(newOne.getAbsolutePath());
					
							try {
								recovery.write(("FileToSkip=" + newOne.getAbsolutePath() + "\n").getBytes());
							} catch (IOException ex) {
								ex.printStackTrace();
								return WRITE_RECOVERY_IO_ERROR;
							}

							int retCode = copyToNullOutputStream(zis);

							if (retCode != 0) {
								return retCode;
							}
							continue;
						} else if (answer == VersionDialog.NO_OPTION) {
							data.vNoReplaceFile.addElement(newOne.getAbsolutePath());
					
							try {
								recovery.write(("FileToSkip=" + newOne.getAbsolutePath() + "\n").getBytes());
							} catch (IOException ex) {
								ex.printStackTrace();
								return WRITE_RECOVERY_IO_ERROR;
							}

							int retCode = copyToNullOutputStream(zis);
							if (retCode != 0) {
								return retCode;
							}
							continue;
						} else if (answer == VersionDialog.YES_TO_ALL_OPTION) {
							YES_TO_ALL = true;	
						}
					}
				}

				// Each absolute path goes to the uninstall log once. vFiles also holds the paths
				// reloaded from the previous log, so a resumed run does not list them twice.
				if (!vFiles.contains(newOne.getAbsolutePath() ) ) {
					vFiles.addElement(newOne.getAbsolutePath());

					try {
						data.fos_uninstall.write((newOne.getAbsolutePath() + "\n").getBytes());
					} catch (IOException ex) {
						ex.printStackTrace();
						return WRITE_UNINSTALL_IO_ERROR;
					}
				}
			
				waitForContinue();

				// Three cases. An entry the previous run finished is logged and drained. An entry
				// it only started is resumed by appending the missing tail. Any other entry is
				// written fresh, or appended when it is a gzip piece.
				long nn = 0;
				if (newOne.exists() && recData != null && 
					recData.finishedEntryInArchive(newOne.getAbsolutePath(), fileName)) {
					try {
						recovery.write(("SetupFileStart=" + newOne.getAbsolutePath() + "\n").getBytes());
						recovery.write(("SetupFileFinished=" + newOne.getAbsolutePath() + "\n").getBytes());
					} catch (IOException ex) {
						ex.printStackTrace();
						return WRITE_RECOVERY_IO_ERROR;
					}
					int retCode = copyToNullOutputStream(zis);
					if (retCode != 0) {
						return retCode;
					}
				}
				else if (newOne.exists() && recData != null && 
						 recData.startedEntryInArchive(newOne.getAbsolutePath(), fileName)) {

					// nn is how much of this entry is already on disk: the file length minus the
					// offset where the entry starts. For example, a piece with BeginningOffset
					// 65536 and a file of 70000 bytes gives nn = 4464. A plain entry has n = 0, so
					// the whole file length is skipped.
					long off = newOne.length();
					nn = off - n;

					if(com.sysaza.app.edelivery.client.Client.debug == true ) System.out.println("startedEntryInArchive( " +newOne.getAbsolutePath()+", "+
							fileName+")");
					try {
						recovery.write(("SetupFileStart=" + newOne.getAbsolutePath() + "\n").getBytes());
						// Flushing puts the start marker on disk before any data, so an
						// interruption during the copy is seen as a started entry on the next run.
						recovery.flush();
					} catch (IOException ex) {
						ex.printStackTrace();
						return WRITE_RECOVERY_IO_ERROR;
					}

					try {
						os = new java.io.FileOutputStream(newOne.getAbsolutePath(), true);
					} catch (FileNotFoundException ex) {
						ex.printStackTrace();
						return FOS_INIT_FILE_NOT_FOUND_ERROR;
					} catch (java.io.IOException ex) {
						ex.printStackTrace();
						return FOS_INIT_IO_ERROR;
					}
					
					int retC = copyR(zis, os, nn);
					if(retC != 0) {
						return retC;
					} else {
						try {
							recovery.write(("SetupFileFinished=" + newOne.getAbsolutePath() + "\n").getBytes());
						} catch (IOException ex) {
							ex.printStackTrace();
							return WRITE_RECOVERY_IO_ERROR;
						}
						try {
							os.close();
						} catch (java.io.IOException ex) {
							ex.printStackTrace();
							return FOS_CLOSE_IO_ERROR;
						}
					// After the last piece of a split gzip file is appended, the whole joined file
					// is decompressed in place.
					if (LastGZIPEntry) {
						int retG = inflateGZIPFile(newOne);
						if (retG != 0) {
							return retG;
						}
					}
					}
				} else {
					try {
						// Without bDestAppend the file is truncated; a continuation piece is
						// appended after the pieces already written.
						if (!bDestAppend) {
							os = new java.io.FileOutputStream(newOne);
							if( com.sysaza.app.edelivery.client.Client.debug == true ) System.out.println("don't Append on " + sEntryName);
						} else {
							os = new java.io.FileOutputStream(newOne.getAbsolutePath(), true);
							if( com.sysaza.app.edelivery.client.Client.debug == true ) System.out.println("Append on " + sEntryName);
						}
					} catch (FileNotFoundException ex) {
						ex.printStackTrace();
						// An entry name that ends in a separator is a folder already made by
						// mkdirs above, so failing to open it as a file just moves on to the next
						// entry.
						if (newOne.getAbsolutePath().endsWith(java.io.File.separator) || newOne.getAbsolutePath().endsWith("/")) {
							continue;
						}
						return FOS_INIT_FILE_NOT_FOUND_ERROR;
					} catch (java.io.IOException ex) {
						ex.printStackTrace();
						return FOS_INIT_IO_ERROR;
					}

					try {
						// The start marker is written only after the output file opens, and the
						// finished marker only after a successful copy. This lets recData tell
						// finished entries from interrupted ones.
						recovery.write(("SetupFileStart=" + newOne.getAbsolutePath() + "\n").getBytes());
						recovery.flush();
					} catch (IOException ex) {
						ex.printStackTrace();
						return WRITE_RECOVERY_IO_ERROR;
					}
			
					int retC = copyE(zis, os);
					
					if(retC != 0) {
						return retC;
					} else {
						try {
							recovery.write(("SetupFileFinished=" + newOne.getAbsolutePath() + "\n").getBytes());
							recovery.flush();
						} catch (IOException ex) {
							ex.printStackTrace();
							return WRITE_RECOVERY_IO_ERROR;
						}

						try {
							os.close();
						} catch (java.io.IOException ex) {
							ex.printStackTrace();
							return FOS_CLOSE_IO_ERROR;
						}
						if (LastGZIPEntry) {
							int retG = inflateGZIPFile(newOne);
							if (retG != 0) {
								return retG;
							}
						}
					}
				}

				try {
					zis.closeEntry();
				} catch (java.io.IOException ex) {
					ex.printStackTrace();
					return ZIS_CLOSE_ENTRY_IO_ERROR;
				}
				ziszip = false;
				// File times are set only once a file is complete: a plain entry, or the last gzip
				// piece. The group's file list is searched with the platform separator first and
				// then with backslashes, and the recorded time is applied through
				// Utility.setLastModified. Entries left by a continue statement keep the time they
				// got when written.
				if (LastGZIPEntry || !isGZIPEntry) {
					ClientData.Group eGroup = currentGroup;
					ClientData.GroupFile eFile = eGroup.getFile(sEntryName);
					if (eFile == null) {
						String s = e.getName().replace('/','\\');
						eFile = eGroup.getFile(s);
					}
					if (eFile != null) {
						long tt = eFile.time;
						if( com.sysaza.app.edelivery.client.Client.debug == true ) System.out.println("Time of File "+sEntryName+"="+tt);
						if( com.sysaza.app.edelivery.client.Client.debug == true ) System.out.println("Full path ="+newOne.getAbsolutePath());
						boolean qResult = false;
						if( com.sysaza.app.edelivery.client.Client.debug == true ) System.out.println("%%%%%%%%%%%% Setting Last Modified %%%%%%%%%%%%%%%");
						qResult = Utility.setLastModified(newOne.getAbsolutePath(), tt);
						if( com.sysaza.app.edelivery.client.Client.debug == true ) System.out.println("Set Last Modified returned "+qResult);
					} else {	
						if( com.sysaza.app.edelivery.client.Client.debug == true ) System.out.println("%%%%%%%%%%%% null %%%%%%%%%%%%%%%");
						if( com.sysaza.app.edelivery.client.Client.debug == true ) System.out.println("Time of File "+sEntryName+"="+"null");
					}
				}
			}
		} catch (java.util.zip.ZipException ex) {
				ex.printStackTrace();
			if(ziszip == false) { 
				return ZIS_NEXT_ENTRY_ZIP_ERROR;
			}
			return ZIP_UNKNOWN1_ERROR;
		} catch (java.io.IOException ex) {
			ex.printStackTrace();
			if(ziszip == false) { 
				return ZIS_NEXT_ENTRY_IO_ERROR;
			}
			return IO_UNKNOWN1_ERROR;
		}

		try {
			zis.close();
		} catch (java.io.IOException ex) {
			ex.printStackTrace();
			return ZIS_CLOSE_IO_ERROR;
		}
		return 0;
	}
	/**
	 * Returns whether f lies inside folder, comparing canonical paths that have "." and ".."
	 * resolved. For example, with base /opt/app, the path ../etc/x resolves to /opt/etc/x and is
	 * rejected. Adding the separator before startsWith keeps /opt/app2/x from matching /opt/app.
	 */
	private static boolean isInsideFolder(String folder, File f) throws IOException {
		String base = new File(folder, "").getCanonicalPath();
		String path = f.getCanonicalPath();
		if (path.equals(base)) {
			return true;
		}
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return path.startsWith(base);
	}
	/**
	 * The last URL that failed to parse or open, shown in the error dialog.
	 */
	public static String urlError = null;
	public static String fosError = null;
	/**
	 * Saves the resource at urlStr into destFolder under its last '/'-separated path segment and
	 * lists it in the uninstall log. It returns false after printing any exception. Its bytes are
	 * not added to localBytes; only a running byte count is shown in the file label.
	 */
	public static boolean downloadURLfile(String urlStr, String destFolder) {
		URL url = null;
		InputStream is = null;
		FileOutputStream os = null;

		try {
			url = new URL(urlStr);
			is = url.openStream();
			String fileName = url.getFile();
			int index = fileName.lastIndexOf("/");
			if ( index != -1) {
				fileName = fileName.substring(index+1);
			}

			File out = new File(destFolder, fileName);
			if (!isInsideFolder(destFolder, out)) {
				// Thrown inside the try, so the IOException catch turns it into a false result.
				throw new IOException("File outside of destination folder: " + fileName);
			}
			
			os = new FileOutputStream(out);
			if (!vFiles.contains(out.getAbsolutePath() ) ) {
				vFiles.addElement(out.getAbsolutePath());				
				
				data.fos_uninstall.write((out.getAbsolutePath() + "\n").getBytes());
			}

			if( com.sysaza.app.edelivery.client.Client.debug == true ) System.out.println("Download extra URL: "+urlStr);
			byte[] buffer = new byte[1024];
			long read = 0;
			long downloadBytes = 0;
			while((read = is.read(buffer)) >= 0) {
				downloadBytes = downloadBytes + read;
				String message = "Download URL:" +urlStr+" "+downloadBytes;
				if (progDialog != null) {
					progDialog.setFile(message);
					progDialog.repaint();
				}
				os.write(buffer, 0, (int)read);
			}

			is.close();
			os.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		return false;
		} catch (java.io.IOException e) {
		    e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}


	/**
	 * Static, so the assignment in execute is seen by every static method and by TimeOutThread.
	 */
	public static ClientData data = null;
	
	
	/**
	 * Set by installGroup and read by decompressURLfile to look up file times.
	 */
	private static ClientData.Group currentGroup = null;

	/**
	 * Folders listed under [Directories] in the uninstall log. A resumed run reuses
	 * recData.installationFolders.
	 */
	public static Vector vDirectories = null;
	/**
	 * Absolute paths of installed files already written to the uninstall log, used to avoid
	 * duplicates.
	 */
	public static Vector vFiles = null;


	/**
	 * Prepares the UI and starts the worker thread that runs run(), then returns true at once. The
	 * real outcome of the install is reported by run, not by this return value.
	 */
	public boolean execute(ClientData data) {
		this.data = data;
		recData = this.data.frame.recData;
		this.data.frame.setCursor(new Cursor( Cursor.WAIT_CURSOR ) );
		this.data.frame.repaint();

		if (!silent) {
			progDialog = new InstallProgressDialog(this.data.frame, false);
			progDialog.setVisible(true);
		}

		if( t_copy != null) {
			t_copy.destroy();
			t_copy = null;
		}
		t_copy = new Thread(this);

		t_copy.start();		
		
		return true;
	}

	/**
	 * Returns null; this action has no description text.
	 */
	public String getDescription() {
		return null;
	}

	/**
	 * Key=value lines in recovery.atp under ClientFrame.sTempDir. The file is opened in append
	 * mode when the previous run had started writing file data, and it is deleted only after a
	 * successful install.
	 */
	public static FileOutputStream recovery = null;


	/**
	 * Runs the whole install on the worker thread and returns 0 or an error code. It enables
	 * browser privileges when needed, restores resume state, opens the uninstall log and the
	 * recovery file, installs every group, writes the folders, extracts the uninstall archive,
	 * registers native components on Windows, then closes both files and checks the byte total.
	 */
	public int installFiles(ClientData data) {

		// Privileges are requested only inside a browser whose Java vendor starts with Netscape; a
		// standalone run skips this.
		if(!data.isStandalone())
		if(data.getJavaVendor().startsWith("Netscape"))
		{
		try {
			PrivilegeManager.enablePrivilege("UniversalFileAccess");
			PrivilegeManager.enablePrivilege("UniversalConnect");
			if (Client.debug) {
				System.out.println("\tSuccess!");
			}
		} catch (ForbiddenTargetException e) {
			e.printStackTrace();
			if (Client.debug) {
				System.out.println("\tFailed! Permission to read and write on local disk denied by user.");
			}
			return NETSCAPE_FORBIDEN_TARGET_EXCEPTION;
		} catch (java.lang.Exception e) {
			if (Client.debug) {
				System.out.println("\tFailed! Unknown exception while enabling privilege.");
			}
			e.printStackTrace();
			return NETSCAPE_UNKNOWN_EXCEPTION_WHILE_ENABLING_PRIVILEGE;
		}
		}
		String location = data.getInstallRoot();

		File dirF = new File(ClientFrame.sTempDir + java.io.File.separator + "recovery.atp");
		File dir = new File(location, "uninstall.log");

		// b1 decides whether recovery.atp is appended to and whether its header is written again.
		boolean b1 = recData != null?recData.startedFilesData(): false;
		
		// create output directory if it does not exist
		(new File(location)).mkdirs();

		// On resume, the ActiveX list, the files to skip and the folders come from recData, so
		// choices from the earlier run carry over.
		if(recData != null) {
			data.vActiveX = recData.getActiveX();
			data.vNoReplaceFile = recData.filesToSkip;
			vDirectories = recData.installationFolders;
		} else {
			data.vActiveX = new Vector();
			data.vNoReplaceFile = new Vector();
			vDirectories = new Vector();
		}
		vFiles = new Vector();
		// The old uninstall.log must be read into vFiles before the FileOutputStream below
		// truncates it. Its paths are then written back at the top of the new log.
		boolean uninstLog = false;
		if (recData != null) {
			uninstLog = ReadUninstall.readUninstallLogFile(dir, vFiles, new Vector(), new Vector(), new Vector(), new Vector());
		}
		try {
			data.fos_uninstall = new FileOutputStream(dir);
		} catch (FileNotFoundException e) {
			e.printStackTrace();

			return UNINSTALL_FOS_INIT_FNF_ERROR;
		} catch (java.io.IOException e) {
			e.printStackTrace();
			return UNINSTALL_FOS_INIT_IO_ERROR;
		}
		try {
			data.fos_uninstall.write("[eDelivery Uninstal.log File]\n\n".getBytes());
			data.fos_uninstall.write(("ApplicationName=" + data.sAppName + "\n").getBytes());
			data.fos_uninstall.write("[Setup Files]\n".getBytes());

			if (uninstLog) {
				for (Enumeration e = vFiles.elements() ; e.hasMoreElements() ;) {
					String s = (String) e.nextElement();
					data.fos_uninstall.write((s + "\n").getBytes());
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();

			return UNINSTALL_WRITE_FNF_ERROR;
		} catch (java.io.IOException e) {
			e.printStackTrace();
			
			return UNINSTALL_WRITE_IO_ERROR;
		}
		
		try {
		recovery = new FileOutputStream(dirF.getAbsolutePath(), b1);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			
			return RECOVERY_FOS_INIT_FNF_ERROR;
		} catch (java.io.IOException e) {
			e.printStackTrace();
			return RECOVERY_FOS_INIT_IO_ERROR;
		}

		// The header is written only for a new recovery file; an appended file already has one.
		if (!b1) {
			try {
				recovery.write("[e-Delivery Recovery File]\n\n".getBytes());
				recovery.write("[Version of Setup.inf]\n".getBytes());
				recovery.write(("GenerationTime=" + data.generationTime + "\n").getBytes());
				recovery.write(("RandomControl=" + data.randomControl + "\n").getBytes());
				recovery.write("[Input Data]\n".getBytes());
				recovery.write(("Name=" + data.sUserName + "\n").getBytes());
				recovery.write(("Company=" + data.sUserCompany + "\n").getBytes());
				recovery.write(("ProgramFolder=" + data.sProgramFolder + "\n").getBytes());
				recovery.write(("DestFolder=" + location + "\n").getBytes());
				recovery.write(("SetupType=" + data.sUserSetupType + "\n").getBytes());
				// For a Custom setup, the component names come from recData on resume and from the
				// user's selection otherwise.
				if (data.sUserSetupType.equals("Custom")) {
					if (recData != null) {
						recovery.write(("Components=" + recData.componentName.length + "\n").getBytes());
						for (int i = 0; i < recData.componentName.length; i++) {
							recovery.write(("ComponentName" + (i + 1) + "=" + recData.componentName[i] + "\n").getBytes());
						}
					} else {
						String [] sSelect = data.sSelectedComponents;
						recovery.write(("Components=" + sSelect.length + "\n").getBytes());
						for (int i = 0; i < sSelect.length; i++) {
							recovery.write(("ComponentName" + (i + 1) + "=" + sSelect[i] + "\n").getBytes());
						}
					}
				}
				recovery.write("[Setup Files Data]\n".getBytes());
				if(! vDirectories.contains(location) ) {
					vDirectories.addElement(location);
					recovery.write(("InstallationFolder=" + location + "\n").getBytes());
				}
			} catch (java.io.IOException e) {
				e.printStackTrace();
				
				return WRITE_RECOVERY_IO_ERROR;
			}
		}
		

		Enumeration groupEnum = data.getGroupEnum();

		// Boolean parsing accepts "true" in any letter case; any other text, including null,
		// leaves the uninstall archive out of size.
		if (new Boolean(data.sUninstall).booleanValue() ) {
			size = data.getDownloadLength() + data.lUninstallSize;
		} else {
		size = data.getDownloadLength();
		}
		// The TimeOutThread constructor starts the thread, so monitoring begins here.
		t_TimeOut = new TimeOutThread(this);
		if (recData != null) {
			localBytes = recData.finishedBytes;
		}
		// The first group that fails stops the install: the timer is stopped, the error is shown,
		// the progress dialog is disposed and the code is returned.
		while (groupEnum.hasMoreElements()) {
			String groupName = ((ClientData.Group)groupEnum.nextElement()).name;
			int retCode = installGroup(groupName);

			if(retCode != 0) {
				t_TimeOut.stop();
				String [] errorDescip = getErrorDescription(retCode);

				new MessageDialog(data.getTopFrame(), true, "Error installing files!", errorDescip).setVisible(true);
				if (progDialog != null) {
					progDialog.dispose();
				}
				return retCode;
			}
		}

		//write the directories to the uninstall file
		try {
			data.fos_uninstall.write("[Directories]\n".getBytes());
			for (Enumeration e = vDirectories.elements() ; e.hasMoreElements() ;) {
				String s = (String) e.nextElement();
				data.fos_uninstall.write((s + "\n").getBytes());
			}
		} catch (FileNotFoundException e) {
			if( com.sysaza.app.edelivery.client.Client.debug == true ) System.out.println("Error writing setup Directories to uninstall.log FNF");
			e.printStackTrace();
			return UNINSTALL_WRITE_FNF_ERROR;
		} catch (java.io.IOException e) {
			if( com.sysaza.app.edelivery.client.Client.debug == true ) System.out.println("Error writing setup Directories to uninstall.log IO");
			e.printStackTrace();
			return UNINSTALL_WRITE_IO_ERROR;
		}



		if (new Boolean(data.sUninstall).booleanValue() ) {
			// The archive name is added to the text of homeURL, so that text must end where the
			// file name begins.
			String urlStr = data.homeURL + "" + sUninstalZIP;
			try {
				recovery.write(("ZIPFileStart=" + sUninstalZIP + "\n").getBytes());
			} catch (java.io.IOException e) {
				e.printStackTrace();
			
				return WRITE_RECOVERY_IO_ERROR;
			}

			// An uninstall archive finished in the earlier run is not fetched again, but its
			// markers are still written.
			if (recData == null || !recData.finishedZipArchive(sUninstalZIP)) {
				int retCode = decompressURLfile(urlStr, data.getInstallRoot());
				if(retCode != 0) {
					return retCode;
				}
			}
			try {
				recovery.write(("ZIPFileFinished=" + sUninstalZIP + "\n").getBytes());
				recovery.write(("StoredBytes=" + localBytes + "\n").getBytes());
			} catch (java.io.IOException e) {
				e.printStackTrace();
			
				return WRITE_RECOVERY_IO_ERROR;
			}
		}
		if(com.sysaza.app.edelivery.client.Client.debug == true ) System.out.println("Check OS for win plug in. OS = "+System.getProperty("os.name"));

		// On Windows only, DLLs are registered and the collected .ocx paths are passed to the
		// plug-in.
		if(System.getProperty("os.name").startsWith("Windows")) {
			if(com.sysaza.app.edelivery.client.Client.debug == true ) System.out.println("Call Plug in");

			String ApplatInstPath = data.getInstallRoot();
			if (!ApplatInstPath.endsWith(java.io.File.separator)) {
				ApplatInstPath = ApplatInstPath + java.io.File.separator;
			}
			JDeliveryPlugIn JdeliveryPlugIn = new JDeliveryPlugIn(data.frame, data, ApplatInstPath);
			JdeliveryPlugIn.doSomethingWinRegistrateDLL();
			JdeliveryPlugIn.registerActiveXFiles(data.vActiveX);
		}
		try {
			data.fos_uninstall.write("[End]\n".getBytes());
			data.fos_uninstall.close();
		} catch (java.io.IOException e) {
			e.printStackTrace();
			if( com.sysaza.app.edelivery.client.Client.debug == true ) System.out.println("Error closing stream to uninstall.log");

			return WRITE_UNINSTALL_IO_ERROR;
		}

		try {
			recovery.close();
		} catch (java.io.IOException e) {
			e.printStackTrace();
			return CLOSE_RECOVERY_IO_ERROR;
		}

		t_TimeOut.stop();
		
		if( com.sysaza.app.edelivery.client.Client.debug == true ) System.out.println("Setup has download "+localBytes+" bytes of required "+size);

		if (progDialog != null) {
			progDialog.setVisible(false);
		}

		// A byte-total mismatch is only reported; the method still returns 0.
		if (localBytes != size) {
			(new MessageDialog(data.frame, "Setup Error. Error code:(XXXX)", "Setup did not install whole application.", "Wrong size of installed files!!")).setVisible(true);
		}

		// The recovery file is removed only on this success path, so the next run starts fresh.
		dirF.delete();

		data.frame.clientApplet.billboards = false;
		data.frame.clientApplet.repaintFlag = true;
		Graphics gr = data.frame.clientApplet.getGraphics();
		data.frame.clientApplet.update(gr);

		return 0;
	}

	/**
	 * Installs one group and returns 0 or an error code. An unknown group is skipped with 0. The
	 * group's folder is logged and created, each archive in its space-separated ZIPfile list is
	 * extracted unless recData says it finished, and then its extra URL files are downloaded.
	 */
	public static int installGroup(String groupName) {
		if( com.sysaza.app.edelivery.client.Client.debug == true ) System.out.println("Install Group : "+groupName+" !!!!!\n\n");
		if( com.sysaza.app.edelivery.client.Client.debug == true ) System.out.println("++++++++++++++++++++");

		ClientData.Group group = data.getGroup(groupName);
		if (group == null) {
			return 0;
		}
		currentGroup = group;
		String zipNames = group.ZIPfile;
		String groupFolder = data.getGroupInstallFolder(groupName);

		if (progDialog != null) {
			progDialog.setGroup("Decompresing " + groupName + " group.");
		}
		if (progDialog != null) {
			progDialog.setDestination("Decompresing Files In  " + groupFolder);
		}

		if (!vDirectories.contains(groupFolder)) {
			vDirectories.addElement(groupFolder);
			try {
				recovery.write(("InstallationFolder=" + groupFolder + "\n").getBytes());
			} catch (java.io.IOException e) {
				e.printStackTrace();
				return WRITE_RECOVERY_IO_ERROR;
			}
		}
		(new File(groupFolder)).mkdirs();

		if( com.sysaza.app.edelivery.client.Client.debug == true ) System.out.println(groupName + " ZipNamesString= " + zipNames);
		// A group with no archive list returns before its extra URL files are handled.
		if (zipNames == null) {
			return 0;
		}

		Vector v = parseList(zipNames);
		URL homeURL = data.homeURL;
		for (Enumeration e = v.elements() ; e.hasMoreElements() ;) {
			String zipName = (String) e.nextElement();
			try {
				recovery.write(("ZIPFileStart=" + zipName + "\n").getBytes());
			} catch (java.io.IOException ex) {
				ex.printStackTrace();
				return WRITE_RECOVERY_IO_ERROR;
			}

			if (recData == null || !recData.finishedZipArchive(zipName)) {
				int retCode = decompressURLfile(homeURL + zipName, groupFolder);
				if(retCode != 0) {
					return retCode;
				}
			}
			try {
				recovery.write(("ZIPFileFinished=" + zipName + "\n").getBytes());
				// StoredBytes records localBytes after each archive, which gives a resumed run its
				// starting count.
				recovery.write(("StoredBytes=" + localBytes + "\n").getBytes());
			} catch (java.io.IOException ex) {
				ex.printStackTrace();
				return WRITE_RECOVERY_IO_ERROR;
			}
		}

		String [] urlFiles = group.getURLfiles();
		if (urlFiles == null) {
			return 0;
		}
		// extra downloads are not watched by the time-out thread
		t_TimeOut.suspend();
		for (int i = 0; i < urlFiles.length; i++) {
			if (progDialog != null) {
				progDialog.setFile("Download URL:" + urlFiles[i]);
			}
			if (!downloadURLfile(urlFiles[i], groupFolder)) {
				return EXTRA_URL_DOWNLOAD_ERROR;
			}
		}
		t_TimeOut.resume();
		return 0;
	}

	/**
	 * Decompresses the gzip file f in place and returns 0 or an error code. The output goes to f's
	 * path plus "TMP"; then f is deleted and the temporary file is renamed to f. For example,
	 * data.bin is inflated into data.binTMP and renamed back to data.bin.
	 */
	public static int inflateGZIPFile(File f) {
		FileInputStream fis = null;
		GZIPInputStream gzis = null;

		FileOutputStream os = null;

		File f1 = new File(f.getAbsolutePath()+"TMP");
		try {
			fis = new FileInputStream(f);
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
			return FIS_INIT_FNFE_GZIP;
		}
		if( com.sysaza.app.edelivery.client.Client.debug == true ) System.out.println("Inflate file :"+ f.getAbsolutePath()+"\n");
		if( com.sysaza.app.edelivery.client.Client.debug == true ) System.out.println("Length before = " + f.length());
		try {
			gzis = new GZIPInputStream(fis);
		} catch (ZipException ex) {
			ex.printStackTrace();
			return GZIP_INIT_ZIP_ERROR;
		} catch (IOException ex) {
			ex.printStackTrace();
			return GZIP_INIT_IO_ERROR;
		}
		if( com.sysaza.app.edelivery.client.Client.debug == true ) System.out.println("after init() GZIPInputStream") ;
		try {
			os = new FileOutputStream(f1);
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
			return FOS_INIT_FILE_NOT_FOUND_ERROR;
		} catch (java.io.IOException ex) {
			ex.printStackTrace();
			return FOS_INIT_IO_ERROR;
		}
		try {
			copy(gzis, os);
			gzis.close();
			os.close();
		}catch (IOException ex) {
			ex.printStackTrace();
			return GZIP_COPY_ERROR;
		}
		f.delete();
		f1.renameTo(f);

		return 0;
	}

	/**
	 * Returns the number after the first token starting with BeginningOffset=, or 0 when there is
	 * none. For example, {"GZIPEntry", "BeginningOffset=65536"} gives 65536. A token with a bad
	 * number is printed, and the search continues with the next token.
	 */
	public static long getStartingOffset(Vector v) {
		for (Enumeration e = v.elements() ; e.hasMoreElements() ;) {
			String str = (String)e.nextElement();
			if( str.startsWith("BeginningOffset=") ) {
				try {
					return (new Long(str.substring(str.indexOf("=")+1))).longValue();
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
					if( com.sysaza.app.edelivery.client.Client.debug == true ) System.out.println("Wrong Number : "+str.substring(str.indexOf("=")+1));
				}
			}
		}
		return 0;
	}
	
	/**
	 * Returns s followed by each shorter prefix that ends before a delimiter. For example, "a/b/c"
	 * with "/" gives {"a/b/c", "a/b", "a"}, and a string with no delimiter gives just {s}.
	 */
	public static String [] getInverseSeries(String s, String delimiter) {

		Vector v = new Vector();

		int index;
		String in = s;
		
		while((index = in.lastIndexOf(delimiter)) != -1) {
			v.addElement(in);
			in = in.substring(0, index);
		}
		v.addElement(in);
		String [] ss = new String[v.size()];
		v.copyInto(ss);	
		return ss;
	}
	/**
	 * Splits s on spaces; runs of spaces produce no empty tokens, and an empty string gives an
	 * empty Vector.
	 */
	public static Vector parseList(String s) {
		Vector v = new Vector(10);
		StringTokenizer parser = new StringTokenizer(s, " ");
		
		while(parser.hasMoreTokens()) {
			v.addElement(parser.nextToken());
		}
		return v;
	}

	/**
	 * Body of the worker thread. It shows the error and clears the frame on failure, and moves to
	 * the next dialog on success.
	 */
	public void run() {
		// reset the billboard counter
		billboardInterval = -1;

		int errorCode = installFiles(data);
		if (errorCode != 0) {
			// an install that ends with an error no longer needs the time-out thread
			if (t_TimeOut != null) {
				t_TimeOut.stop();
			}
			String [] errorDescip = getErrorDescription(errorCode);

			new MessageDialog(data.getTopFrame(), true, "Error installing files!", errorDescip).setVisible(true);
			if (progDialog != null) {
				progDialog.dispose();
			}
			data.frame.clearAll();
			return;
		}

		data.frame.setCursor(Cursor.getDefaultCursor());
		data.frame.showNextDialog();
	}	
		


	/**
	 * Maps an error code to the lines shown in the error dialog. The URL codes include urlError,
	 * and any code not listed gets the FFFF text.
	 */
	public static String[] getErrorDescription(int i) {

		switch(i) {
			// READ_IOERROR = 1
			case READ_IOERROR :
				return new String[] {"Read Error (IO)", "Error code: IA(F001)", };
			// WRITE_IOERROR = 2
			case WRITE_IOERROR :
				return new String[] {"Write Error (IO)", "Error code: IA(F002)", };
			// READ_ERROR = 3
			case READ_ERROR :
				return new String[] {"Read Error (Unknown)", "Error code: IA(F003)", };
			// WRITE_ERROR = 4
			case WRITE_ERROR :
				return new String[] {"Write Error (Unknown)", "Error code: IA(F004)", };
			// CLOSE_IS_ERROR = 5
			case CLOSE_IS_ERROR :
				return new String[] {"Closing input stream error.", "Error code: IA(F005)", };
			// CLOSE_OS_ERROR = 6
			case CLOSE_OS_ERROR :
				return new String[] {"Closing output stream error.", "Error code: IA(F006)", };
			// URL_ERROR = 7
			case URL_ERROR :
				return new String[] {"Malformed URL Error", "URL="+urlError, "Error code: IA(F007)" };
			// URL_OPENSTREAM_ERROR = 8
			case URL_OPENSTREAM_ERROR :
				return new String[] {"URL Open Stream Error.", "URL="+urlError, "Error code: IA(F008)" };
			// FILEOS_INIT_ERROR = 9
			case FILEOS_INIT_ERROR :
				return new String[] {"Error opening FileOutputStream", "Error code: IA(F009)"};
			// ZIS_NEXT_ENTRY_ZIP_ERROR = 10
			case ZIS_NEXT_ENTRY_ZIP_ERROR :
				return new String[] {"Next Zip Entry ZIP Error.", "Error code: IA(F010)"};
			// ZIS_NEXT_ENTRY_IO_ERROR = 11
			case ZIS_NEXT_ENTRY_IO_ERROR :
				return new String[] {"Next Zip Entry IO Error.", "Error code: IA(F011)"};
			// WRITE_RECOVERY_IO_ERROR = 12
			case WRITE_RECOVERY_IO_ERROR :
				return new String[] {"Write to recovery IO Error.", "Error code: IA(F012)"};
			// WRITE_UNINSTALL_IO_ERROR = 13
			case WRITE_UNINSTALL_IO_ERROR :
				return new String[] {"Write to uninstall IO Error.", "Error code: IA(F013)"};
			// FOS_INIT_IO_ERROR = 14
			case FOS_INIT_IO_ERROR :
				return new String[] {"Write to file; init IO Error .", "Error code: IA(F014)"};
			// FOS_CLOSE_IO_ERROR = 15
			case FOS_CLOSE_IO_ERROR :
				return new String[] {"Write to file; close IO Error.", "Error code: IA(F015)"};
			// FOS_INIT_FILE_NOT_FOUND_ERROR = 16
			case FOS_INIT_FILE_NOT_FOUND_ERROR :
				return new String[] {"Write to file; init FileNotFound Error.", "Error code: IA(F016)"};
			// ZIS_CLOSE_ENTRY_IO_ERROR = 17
			case ZIS_CLOSE_ENTRY_IO_ERROR :
				return new String[] {"Zip input stream; close Entry IO Error.", "Error code: IA(F017)"};
			// ZIS_CLOSE_IO_ERROR = 18
			case ZIS_CLOSE_IO_ERROR :
				return new String[] {"Zip input stream; close IO Error.", "Error code: IA(F018)"};
			// FIS_INIT_FILE_NOT_FOUND_ERROR = 19
			case FIS_INIT_FILE_NOT_FOUND_ERROR :
				return new String[] {"Read from file; init File not found Error.", "Error code: IA(F0019)"};
			// FIS_INIT_FNFE_GZIP = 20
			case FIS_INIT_FNFE_GZIP :
				return new String[] {"Read from file; File not found, init GZIP Error.", "Error code: IA(F0020)"};
			// GZIP_INIT_ZIP_ERROR = 21
			case GZIP_INIT_ZIP_ERROR :
				return new String[] {"Read from GZIP file; init ZIP Error.", "Error code: IA(F021)"};
			// GZIP_INIT_IO_ERROR = 22
			case GZIP_INIT_IO_ERROR :
				return new String[] {"Read from GZIP file; init IO Error.", "Error code: IA(F022)"};
			// GZIP_COPY_ERROR = 23
			case GZIP_COPY_ERROR :
				return new String[] {"Copy from GZIP IO Error.", "Error code: IA(F023)"};
			// EXTRA_URL_DOWNLOAD_ERROR = 24
			case EXTRA_URL_DOWNLOAD_ERROR :
				return new String[] {"Download extra URL Error.", "Error code: IA(F024)"};
			// RECOVERY_FOS_INIT_FNF_ERROR = 25
			case RECOVERY_FOS_INIT_FNF_ERROR :
				return new String[] {"Write to recovery; init FNF Error.", "Error code: IA(F025)"};
			// RECOVERY_FOS_INIT_IO_ERROR = 26
			case RECOVERY_FOS_INIT_IO_ERROR :
				return new String[] {"Write to recovery; init IO Error.", "Error code: IA(F026)"};
			// UNINSTALL_FOS_INIT_FNF_ERROR = 27
			case UNINSTALL_FOS_INIT_FNF_ERROR :
				return new String[] {"Write to uninstall; init FNF Error.", "Error code: IA(F027)"};
			// UNINSTALL_FOS_INIT_IO_ERROR = 28
			case UNINSTALL_FOS_INIT_IO_ERROR :
				return new String[] {"Write to uninstall; init IO Error.", "Error code: IA(F028)"};
			// UNINSTALL_WRITE_FNF_ERROR = 29
			case UNINSTALL_WRITE_FNF_ERROR :
				return new String[] {"Write to uninstall FNF Error.", "Error code: IA(F0029)"};
			// UNINSTALL_WRITE_IO_ERROR = 30
			case UNINSTALL_WRITE_IO_ERROR :
				return new String[] {"Write to uninstall IO Error.", "Error code: IA(F030)"};
			// CLOSE_RECOVERY_IO_ERROR = 31
			case CLOSE_RECOVERY_IO_ERROR :
				return new String[] {"Close recovery IO Error.", "Error code: IA(F031)"};
			// ZIP_UNKNOWN1_ERROR = 32
			case ZIP_UNKNOWN1_ERROR :
				return new String[] {"Unknown ZIP Error.", "Error code: IA(F032)"};
			// IO_UNKNOWN1_ERROR = 33
			case IO_UNKNOWN1_ERROR :
				return new String[] {"Unknown IO Error.", "Error code: IA(F033)"};
			// NETSCAPE_FORBIDEN_TARGET_EXCEPTION = 34
			case NETSCAPE_FORBIDEN_TARGET_EXCEPTION :
				return new String[] {"Netscape Security Error.", "Forbiden Target Exception", "Error code: IA(F034)"};
			// NETSCAPE_UNKNOWN_EXCEPTION_WHILE_ENABLING_PRIVILEGE = 35
			case NETSCAPE_UNKNOWN_EXCEPTION_WHILE_ENABLING_PRIVILEGE :
				return new String[] {"Unknown exception while enabling Netscape security privilege.", "Error code: IA(F035)"};
			// READ_KEY_FILE_ERROR = 36
			case READ_KEY_FILE_ERROR :
				return new String[] {"Exception while attempt to decrypt setup files.", "Error code: IA(F036)"};
			default:
				return new String[] {"Unhandled Error ", "Error code: IA(FFFF)"};
		}
	}


	/**
	 * Each label setter does nothing when there is no progress dialog, as in silent mode.
	 */
	public static void setFileLabel(String str)
	{
		if (progDialog != null) {
			progDialog.setFile(str);
		}
	}

	public static void setDestinationLabel(String str)
	{
		if (progDialog != null) {
			progDialog.setDestination(str);
		}
	}

	public static void setGroupLabel(String str)
	{
		if (progDialog != null) {
			progDialog.setGroup(str);
		}
	}

	/**
	 * bTimerSuspendFlag is raised while the user answers VersionDialog. bCopySuspendFlag, once set
	 * by the time-out thread, holds every copy loop in waitForContinue until it becomes false; it
	 * is volatile so that the worker thread sees the change.
	 */
	public static boolean bTimerSuspendFlag = false;
	public static volatile boolean bCopySuspendFlag = false;
	
	/**
	 * Clamps i to 100, updates the dialog and the applet, and moves to the next billboard when i
	 * enters a new band. For example, 4 billboards give bands of 25; at i = 60, tempBill is 2, and
	 * image 2 is shown if billboardInterval is below 2. No billboard changes at 100.
	 */
	public static void setProgress(int i) {

		ClientFrame frame = (ClientFrame) data.getTopFrame();
	
		if (i > 100) {
			i = 100;
		}
		
		progDialog.setPercent(i+"%"+" Complete");
		progDialog.setProgress(i);
			    
		frame.clientApplet.progress = i;

		if (frame == null || data == null) {
    	    return;
		}       
		// Without billboards, only the progress values are updated.
		if (data.getBillboards() == null || data.billboardsCount == 0) return;

		int billboardPerPercent = frame.script.getBillboards().length;
	
		// With zero billboards the band stays -1, which makes tempBill zero or negative so that no
		// image is chosen.
		int billboardPerPart = -1;
		if (billboardPerPercent != 0) {
			billboardPerPart = 100 / billboardPerPercent;
		} 

		int tempBill = i / billboardPerPart;		

		frame.clientApplet.billboards = true;
		// paint next billboard
		if( billboardInterval < tempBill && i < 100 && tempBill >= 0) {
			billboardInterval = tempBill;
			frame.clientApplet.m_nCurrImage = tempBill;
			frame.clientApplet.repaintFlag = true;
			Graphics gr = frame.clientApplet.getGraphics();
			frame.clientApplet.update(gr);
		}

	}
	
	/**
	 * Every 60 seconds it compares localBytes with the value sampled before sleeping. If nothing
	 * was consumed, and copying is neither paused nor waiting on the user, it pauses copying and
	 * shows a TimeOutDialog that is given the worker thread.
	 */
	public static class TimeOutThread extends Thread {
		public long t_storedByte;
		private final InstallAction1 myCreator;

		TimeOutThread(InstallAction1 creator) {
			super("Time-out thread");
			myCreator = creator;
			if( com.sysaza.app.edelivery.client.Client.debug == true ) System.out.println("Create thread for checking link to server.");
			start();
		}
		
		public void run() {
			while(true) {
				t_storedByte = localBytes;
				try {
				   Thread.sleep(60000);
				} catch (InterruptedException e) {
					System.out.println("Sleep is interupted " + e);
				}
				// While copying is paused the watcher waits too, so a second time-out dialog is
				// not raised for the same stall.
				waitForContinue();
				if ((t_storedByte == localBytes)&&(!bCopySuspendFlag)&&(!bTimerSuspendFlag)) {
					System.out.println("Last amount: "+t_storedByte+"\nThis amount: "+localBytes);
					bCopySuspendFlag = true;
                    TimeOutDialog tmpDialog = new TimeOutDialog(myCreator.data.frame, "Wait", true, myCreator.t_copy);
                    tmpDialog.setVisible(true);
				}
			}
		}
	}

	/**
	 * The worker thread started by execute.
	 */
	public Thread t_copy;
	public static TimeOutThread t_TimeOut = null;

	/**
	 * Polls every 300 ms until bCopySuspendFlag is false; it returns at once when copying is not
	 * paused.
	 */
	public static void waitForContinue() {
		while (bCopySuspendFlag) {
			try {
			   Thread.sleep(300);
			} catch (InterruptedException e) {
					String s = "Sleep in waitForContinue is interupted " + e;
					if( com.sysaza.app.edelivery.client.Client.debug == true ) {
						System.out.println(s);
					}
			}
		}
	}
	/**
	 * Adds nIncrease to localBytes and, unless silent, shows the percentage. The float product
	 * avoids long overflow; for example, 1500 of 6000 bytes gives setProgress(25).
	 */
	public static void increasePercent(long nIncrease) {
		localBytes = localBytes + nIncrease;
		if (!silent) {
			setProgress((int)( 100.0F * localBytes / size));
		}
	}
}
