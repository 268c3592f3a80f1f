/*
 * Runs the client's startup sequence on a thread. run first lets the user copy the setup to a
 * local folder, which switches setupURL to that copy. initSetup then prepares the frame's visuals
 * and wizard dialogs. startSetup either offers to resume from a recovery record or shows the next
 * dialog. Under a Netscape JVM each stage asks PrivilegeManager for privileges before touching
 * disk or network. topFrame and setupURL are shared by all these steps, and getSetupInfo
 * separately loads setup.inf into a ClientData from the same URL.
 */
package com.sysaza.app.edelivery.client;

import com.sysaza.app.edelivery.client.actions.LocalDownload;
import com.sysaza.app.edelivery.client.runtime.ClientData;
import com.sysaza.app.edelivery.client.util.InitProgressDialog;
import com.sysaza.app.edelivery.client.util.LocalDownloadDialog;
import com.sysaza.app.edelivery.client.util.MessageDialog;
import com.sysaza.app.edelivery.client.util.OptionDialog;
import com.sysaza.app.edelivery.client.util.Utility;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

import netscape.security.AppletSecurityException;
import netscape.security.ForbiddenTargetException;
import netscape.security.PrivilegeManager;

public class InitAction implements Runnable {

	/**
	 * Frame whose script, applet and dialogs every step reads and updates.
	 */
	ClientFrame topFrame;
	/**
	 * Base URL that setup.inf, client.ini and quiet.inf are resolved against; localDownload may
	 * replace it with a file URL of the local copy, and run reads the field after that.
	 */
	URL setupURL;
	
	public InitAction(ClientFrame clientFrame, URL setupURL) {
		topFrame = clientFrame;
		this.setupURL = setupURL;
	}
	
	/**
	 * Prints only when Client.debug is true.
	 */
	public static void debug(String message)
	{
		if (Client.debug == true)
			System.out.println(message);
	}
	
	public String getDescription() {
		return null;
	}
	
	public ClientData getSetupInfo() {
		return getSetupInfo(topFrame, setupURL);
	}
	
	/**
	 * Privileges are requested only when java.vendor starts with "Netscape"; a denied or failing
	 * request is just logged and loading still goes ahead. Returns null when building the
	 * ClientData from setup.inf throws IOException, otherwise the loaded data.
	 */
	public ClientData getSetupInfo(ClientFrame ctmf, URL setupURL)
	{
        ClientData panelData = null;

		String sVendor = System.getProperty("java.vendor");
		if (Client.debug == true)
			System.out.println(sVendor);
		String message = "Setup URL="+setupURL;
		if (Client.debug == true)
			System.out.println(message);
		if(sVendor.startsWith("Netscape"))
	    {
		if (Client.debug == true)
			System.out.println("Trying to acquire permission to read and write on local disk & UniversalConnect permision ...");
		try{
		    PrivilegeManager.enablePrivilege("UniversalFileAccess");
		    PrivilegeManager.enablePrivilege("UniversalConnect");
		    PrivilegeManager.enablePrivilege("UniversalPropertyRead");
		    PrivilegeManager.enablePrivilege("UniversalPropertyWrite");
		    if (Client.debug == true)
		    	System.out.println("\tSuccess!");
		}
		catch(ForbiddenTargetException e)
		{
		    if (Client.debug == true)
		    	System.out.println("\tFailed! Permission to read and write on local disk denied by user.  & UniversalConnect permision");
		}
		catch(Exception e){
		    if (Client.debug == true)
		    	System.out.println("\tFailed! Unknown exception while enabling privilege.");
		    e.printStackTrace();
		}
	    }
                message = "Before reading script(getSetupInfo) : Setup URL="+setupURL;
		if (Client.debug == true)
			System.out.println(message);

		try {
	        		panelData = new ClientData(ctmf,"setup.inf", setupURL);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
                message = "After reading script(getSetupInfo) : Setup URL="+setupURL;
		if (Client.debug == true)
			System.out.println(message);
		return panelData;
	}
	
	/**
	 * Shows a non-modal progress dialog and moves it through fixed steps: 1 to 6 for privileges
	 * and applet setup, 99 after unzipping and again after folder detection, 100 at the end.
	 * Errors from unzipping or folder detection show a message, close the progress dialog and
	 * clear the frame. Returns false only when the evaluation background from client.ini cannot be
	 * read or verified; otherwise a completed run returns true.
	 */
	public boolean initSetup(ClientFrame ctmf, URL setupURL) {
		 
		String sVendor = System.getProperty("java.vendor");
		if (Client.debug == true)
			System.out.println(sVendor);
		String message = "Setup URL="+setupURL;
		if (Client.debug == true)
			System.out.println(message);
		InitProgressDialog initDial = new InitProgressDialog(ctmf, false);
		initDial.setVisible(true);
		initDial.setProgress(1);
		if(sVendor.startsWith("Netscape"))
	    {
			if (Client.debug == true)
				System.out.println("Trying to acquire permission to read and write on local disk & UniversalConnect permision ...");
			try{
				String strName = System.getProperty("os.name");
			    // UniversalLinkAccess is requested only on Windows. If any request throws, the
			    // rest of the block is skipped, so progress stays at the last step reached.
			    if (strName.startsWith("Windows"))
			    {
			    	if (Client.debug == true)
			    		System.out.println("Enabling  UniversalLinkAccess");
			        PrivilegeManager.enablePrivilege("UniversalLinkAccess");
			        initDial.setProgress(2);
			    }
			    PrivilegeManager.enablePrivilege("UniversalFileAccess");
			    initDial.setProgress(3);
			    PrivilegeManager.enablePrivilege("UniversalConnect");
			    initDial.setProgress(4);
			    PrivilegeManager.enablePrivilege("UniversalPropertyRead");
			    PrivilegeManager.enablePrivilege("UniversalPropertyWrite");
			    initDial.setProgress(5);
			    if (Client.debug == true)
			    	System.out.println("\tSuccess!");
			}
			catch(ForbiddenTargetException e)
			{
			    if (Client.debug == true)
			    	System.out.println("\tFailed! Permission to read and write on local disk denied by user.  & UniversalConnect permision");
			}
			catch(Exception e){
			    if (Client.debug == true)
			    	System.out.println("\tFailed! Unknown exception while enabling privilege.");
			    e.printStackTrace();
			}
			if (Client.debug == true)
				System.out.println("++++");
	    }
		// Colours and image file names come from the frame's script; the names are used below to
		// load the pictures from the temp directory.
		ctmf.clientApplet.setBackground(ctmf.script.getBackgroundColor());
		ctmf.clientApplet.setForeground(ctmf.script.getForegroundColor());
		ctmf.clientApplet.str_imgBackground=ctmf.script.getBackgrndBmp();
		ctmf.clientApplet.str_imgTitle=ctmf.script.getTitleBmp();
		initDial.setProgress(6);
		if (Client.debug == true)
			System.out.println("+++");
		if (Client.debug == true)
			System.out.println("Trying to decompress visual.zip on local disk ...");
		try {
			String sTempDir=ClientFrame.sTempDir;
			// mkdirs also creates missing parent folders, and its result is ignored, so an
			// existing folder is accepted.
			new File(sTempDir).mkdirs();
			ctmf.script.unzipVisual("visual.zip",initDial);
			if (Client.debug == true)
				System.out.println(" Visual unziped !!!");
		if (Client.debug == true)
	    	System.out.println("\tSuccess!");
		}
		catch(AppletSecurityException e)
		{
		    if (Client.debug == true)
		    	System.out.println("\tFailed! Security Violation.");
		    e.printStackTrace();
		    String messArray[] ={"Security Violation"};
		    MessageDialog hsd = new MessageDialog(ctmf,true,"Setup Initilising Error!",messArray);
		    hsd.setVisible(true);
            initDial.dispose();
            ctmf.clearAll();
		}
		catch(ZipException e)
		{
		    message = "ZIP exception: "+e;
			if (Client.debug == true)
				System.out.println(message);
		    String messArray[] ={"Error decompress Visual.zip"};
		    MessageDialog hsd = new MessageDialog(ctmf,true,"Setup Initilising Error!",messArray);
		    hsd.setVisible(true);
            initDial.dispose();
            ctmf.clearAll();
		}
		catch(Exception e){
		    if (Client.debug == true)
		    	System.out.println("\tFailed! Unkndown exception while accessing property.");
		    e.printStackTrace();
		    String messArray[] ={"Error decompress Visual.zip"};
		    MessageDialog  hsd = new MessageDialog(ctmf,true,"Setup Initilising Error!",messArray);
		    hsd.setVisible(true);
		    initDial.dispose();
            ctmf.clearAll();
		}
		initDial.setProgress(99);
		if (Client.debug == true)
			System.out.println("Trying to detect system destination folders...");
		try {
			ctmf.script.detectDestinationFolders();
			if (Client.debug == true)
				System.out.println("Destination Directories detect complite !!!");
		}
		catch(SecurityException e)
		{
		    if (Client.debug == true)
		    	System.out.println("\tFailed! Security Violation.");
		    e.printStackTrace();
		    String messArray[] ={"Security Violation"};
		    MessageDialog hsd = new MessageDialog(ctmf,true,"Setup Initilising Error!",messArray);
		    hsd.setVisible(true);
            initDial.dispose();
            ctmf.clearAll();
		}
		catch(Throwable e){
		    if (Client.debug == true)
		    	System.out.println("\tFailed! Unkndown exception while detecting directory.");
		    e.printStackTrace();
		    MessageDialog  hsd = new MessageDialog(ctmf,ctmf.script.sAppName+" cannot install to your OS. You have wrong system settings."+
		    		"Please exit browser and try again.");
		    hsd.setVisible(true);
		    initDial.dispose();
            ctmf.clearAll();
		}
		initDial.setProgress(99);
		// Images are loaded when either name ends in .jpg, .jpeg or .gif, or in evaluation mode,
		// which ignores both names. Example: background "back.gif" with title "title.bmp" still
		// loads both files, since one match is enough.
		if(ctmf.clientApplet.str_imgBackground.endsWith(".jpg") || 
				ctmf.clientApplet.str_imgBackground.endsWith(".jpeg") || 
				ctmf.clientApplet.str_imgBackground.endsWith(".gif") || 
				ctmf.clientApplet.str_imgTitle.endsWith(".jpg")  || 
				  ctmf.clientApplet.str_imgTitle.endsWith(".jpeg")  || 
				  ctmf.clientApplet.str_imgTitle.endsWith(".gif") || 
				Client.bEvaluation)
		{
			String sTempDir=ClientFrame.sTempDir;
			if(!Client.bEvaluation)
			{
				ctmf.clientApplet.imgBackground=Toolkit.getDefaultToolkit().getImage(sTempDir+File.separator+ctmf.clientApplet.str_imgBackground);
				ctmf.clientApplet.imgTitle=Toolkit.getDefaultToolkit().getImage(sTempDir+File.separator+ctmf.clientApplet.str_imgTitle);
				// waitForID blocks on each id in turn, so both images are loaded before the
				// painting thread starts below; an interrupt or load error is only logged.
				MediaTracker mt = new MediaTracker(ctmf);
				try {
				    mt.addImage(ctmf.clientApplet.imgBackground, 0);
				    mt.waitForID(0);
				    mt.addImage(ctmf.clientApplet.imgTitle, 1);
				    mt.waitForID(1);
				}
				catch(Exception e)
				{
					if (Client.debug == true)
						System.out.println("Tu sam MediaTracker");
					e.printStackTrace();
				}
			}
			else
			{
				// Evaluation mode drops both pictures, replaces the title and turns off resizing,
				// then takes the background picture from client.ini next to the setup URL.
				ctmf.clientApplet.imgTitle=null;
				ctmf.script.sTitle="Non registered, evaluation copy";
				ctmf.script.resize=false;
				ctmf.clientApplet.imgBackground=null;
				URL url = null;
				try {
					url = new URL(setupURL, "client.ini");
				} catch (MalformedURLException e3) {
					e3.printStackTrace();
				}
				try{
					InputStream is = url.openStream();
					// Only the byte-array class "[B" is resolved; any other class in client.ini
					// raises InvalidClassException, which ends setup through the catch below.
					ObjectInputStream ois = new ObjectInputStream(is) {
						protected Class resolveClass(ObjectStreamClass desc)
								throws IOException, ClassNotFoundException {
							if (!"[B".equals(desc.getName()))
								throw new InvalidClassException(desc.getName(), "Unexpected class in client.ini");
							return super.resolveClass(desc);
						}
					};
					byte picture[] = (byte[]) ois.readObject();
					is.close();
					// The picture bytes must match the CRC32 value held in Client.iCRC32; a
					// mismatch is thrown so it leaves through the same exit as a read failure.
					CRC32 checkSum = new CRC32();
					checkSum.reset();
					checkSum.update(picture);
					if(Client.iCRC32!=checkSum.getValue())
						throw new Exception("Wrong client.ini file!");
					Image imgTemp = Toolkit.getDefaultToolkit().createImage(picture);
					ctmf.clientApplet.imgBackground = imgTemp;
				}catch(Exception e)
				{
					message="Exception="+e;
					if (Client.debug == true)
						System.out.println(message);
					new MessageDialog(ctmf,"Setup is unable to continue. Error reading client.ini file! ").setVisible(true);
					initDial.dispose();
		            ctmf.clearAll();
		            return false;
				}
				MediaTracker mt = new MediaTracker(ctmf);
				try {
					mt.addImage(ctmf.clientApplet.imgBackground, 0);
					mt.waitForID(0);
				}
				catch(Exception e)
				{
					if (Client.debug == true)
						System.out.println("Tu sam MediaTracker");
					e.printStackTrace();
				}
			}
		}
		
		// The painting thread runs the applet itself and is started only once; later calls keep
		// the existing thread.
		if (ctmf.clientApplet.thread_Pict == null)
		{
                 	ctmf.clientApplet.thread_Pict = new Thread(ctmf.clientApplet);
			ctmf.clientApplet.thread_Pict.start();
		}
	  	if (Client.debug == true)
	        	System.out.println("Create Setup Dialogs begin" );
	        // Wizard dialogs are built last, after images and destination folders are in place.
	        ctmf.defineDialogsWizard();
	  	if (Client.debug == true)
	        	System.out.println("Create Setup Dialogs END" );
		initDial.setProgress(100);
		initDial.setVisible(false);
		return true;
	}
	

	/**
	 * Asks whether to start setup straight away or save it to a local folder first. START_OPTION,
	 * and any choice other than SAVE_OPTION, returns true with nothing changed. For SAVE_OPTION it
	 * asks for a folder again after each refusal, calling checkAndAbort in between. It then reads
	 * the file list from quiet.inf and downloads it unless a local copy already exists. Finally it
	 * points setupURL and the script's homeURL at the local folder.
	 */
	public boolean localDownload()
	{
			Vector dataFileList;
			String lt = null;
			int iLocalDowloadOption = LocalDownloadDialog.getOption(topFrame, "Choose what to do");
			if(iLocalDowloadOption == LocalDownloadDialog.START_OPTION)
				return true;
			else if(iLocalDowloadOption == LocalDownloadDialog.SAVE_OPTION)
			{
				lt = null;
				while ((lt = Utility.getDirectory(topFrame, "Choose setup download folder", "download folder")) == null) {
					topFrame.script.checkAndAbort();
				}
				dataFileList = new Vector();
				try {
					// On a read failure dataFileList stays the empty Vector created above.
					dataFileList = LocalDownload.readQuietScript(new URL(setupURL, "quiet.inf"));
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				String message = "local target="+lt;
				if (Client.debug == true)
					System.out.println(message);
				try {
					if (!LocalDownload.localSetupExists(dataFileList, lt)) {
						String setupURLString = setupURL.toString();
						InitProgressDialog initDial = new InitProgressDialog(
								topFrame, false);
						initDial.setTitle("Download to local disk");
						initDial.setVisible(true);		
						initDial.setProgress(0);
						
						// downloadSetup returns 0 on success; any other value is turned into
						// message lines by getErrorDescription and ends with false.
						int n = LocalDownload.downloadSetup(initDial, 
								dataFileList, setupURLString, lt);
						if (n != 0) {
							String [] stringArr  = LocalDownload
							.getErrorDescription(n);
							MessageDialog mh = new MessageDialog(topFrame,
									true, "Error download on local disk!",
									stringArr);
							mh.setVisible(true);
							initDial.dispose();
							return false;
						}
						initDial.dispose();
						String [] stringArr  = new String[3];
						stringArr[0] = "Do you want to start e-Delivery setup for";
						stringArr[1] = topFrame.script.sAppName + "?";
						stringArr[2] 
								= "You can always start setup later from your local disk.";
						OptionDialog h = new OptionDialog(
								topFrame, 
								"What would you like?", true, stringArr );
						int iUserAnser = h.showOptionDialog();
						boolean bReturn = true;
						// Yes continues and No stops. Any other answer also continues.
						if(iUserAnser == OptionDialog.YES_OPTION)  bReturn = true;
						else if(iUserAnser == OptionDialog.NO_OPTION) bReturn = false;
						if (!bReturn)
							return false;
					
					}
					// continue from the local copy of the setup
					String newURL = "file:///"+lt;
					if (!newURL.endsWith(File.separator))
						newURL += File.separator;
					setupURL = new URL(newURL);
					topFrame.script.homeURL = setupURL;
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
			}
			return true;
	}

	/**
	 * Clears the frame and stops when localDownload returns false; otherwise initSetup and
	 * startSetup run in that order.
	 */
	public void run() {
		if (topFrame.script.bAlloweSetupDownload) {
			if(!localDownload())
			{
				topFrame.clearAll();
				return;
			}
		}
		initSetup(topFrame, setupURL);
		startSetup(topFrame);
	}
	
	/**
	 * Looks for recovery.atp in the temp directory. When its generationTime and randomControl both
	 * equal the current script's values, the record is stored on the frame and a RecoveryDialog
	 * opens. Otherwise, or when reading the file fails, the next wizard dialog is shown. Returns
	 * false on every path.
	 */
	public boolean startSetup(ClientFrame clientFrame) {
		String sVendor = System.getProperty("java.vendor");
		if(sVendor.startsWith("Netscape"))
		{
		    if (Client.debug == true)
		    	System.out.println("Trying to acquire permission to read (and write) on local disk : recovery.atp");
			try{
			   	PrivilegeManager.enablePrivilege("UniversalFileAccess");
				if (Client.debug == true)
					System.out.println("Success! netscape.security.PrivilegeManager.enablePrivilege in SetupHomeDialog.continueSetup()");
			}
			catch(Exception e)
			{
				if (Client.debug == true)
					System.out.println("\tFailed! Unknown exception while enabling privilege.");
			    	e.printStackTrace();
			    	MessageDialog messageBox = new MessageDialog(clientFrame, " Netscape security violation. Can't continue with setup!");
			    	messageBox.setVisible(true);
			}
		}
		
		File recoveryFile = new File(ClientFrame.sTempDir+File.separator+"recovery.atp");
		if(recoveryFile.exists())
		{
			RecoveryData recData;
			try {
			               recData = new RecoveryData(recoveryFile);
					if (Client.debug == true)
						System.out.println("Finished reading recovery.atp data  ");
					String message = "Last Setup generationTime= "+recData.generationTime;
				if (Client.debug == true)
					System.out.println(message);
					message = "Last Setup randomControl= "+recData.randomControl;
				if (Client.debug == true)
					System.out.println(message);
					message = "This Setup generationTime= "+clientFrame.script.generationTime;
				if (Client.debug == true)
					System.out.println(message);
					message = "This Setup randomControl= "+clientFrame.script.randomControl;
				if (Client.debug == true)
					System.out.println(message);
				if ((recData.generationTime == clientFrame.script.generationTime) && 
	   				(recData.randomControl == clientFrame.script.randomControl)) {
	   				clientFrame.validate();
					// Resizing the frame down by 5 pixels and back, with an applet update in
					// between, repaints it before the recovery dialog opens.
					Dimension dim = clientFrame.getSize();
					clientFrame.setSize(dim.width - 5, dim.height - 5);
					Graphics g2 = clientFrame.clientApplet.getGraphics();
					clientFrame.clientApplet.update(g2);
					clientFrame.setSize(dim);
					clientFrame.recData = recData;
					new RecoveryDialog(clientFrame, false).setVisible(true);
				}
				else
					clientFrame.showNextDialog();
			}	catch (IOException e) {
				String message = "Trouble reading recovery.atp data  "+e;
				if (Client.debug == true)
					System.out.println(message);
				e.printStackTrace();
				clientFrame.showNextDialog();
			}                
			catch(Throwable e){
				String message = e+"-------";
				if (Client.debug == true)
					System.out.println(message);
				e.printStackTrace();
				clientFrame.showNextDialog();
			}
		}
			else {
				// Only this branch calls show on the frame before the first dialog.
				clientFrame.show();
				clientFrame.showNextDialog();
			}
			return false;
		}
}
