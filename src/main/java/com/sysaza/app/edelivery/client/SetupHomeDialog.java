/*
 * Prompts for the setup home URL. askForSetupHomeURL seeds the text field, then blocks on the
 * modal show. Next checks only the URL syntax before hiding the dialog, while Cancel and the close
 * box confirm through OptionDialog and, on Yes, dispose it and call clearAll. Each time the dialog
 * is shown it records the field text in startStrURL, and getSetupURL compares the final text
 * against it. In stand-alone mode, when the text changed and a setup.inf exists in the working
 * directory, getSetupURL asks through SelectSetupDialog whether to use the local file or the
 * Internet.
 */
package com.sysaza.app.edelivery.client;

import com.sysaza.app.edelivery.client.util.InitProgressDialog;
import com.sysaza.app.edelivery.client.util.MessageDialog;
import com.sysaza.app.edelivery.client.util.OptionDialog;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class SetupHomeDialog extends Dialog {
	Label label1;
	Button nextButton;
	Label label2;
	TextField textField1;
	Button backButton;
	Button buttonCancel;

	Thread t_Setup;
    
    /**
     * Next clears this, and a confirmed close or any Cancel click sets it. Cancel sets it before
     * asking, so it stays true after a declined Cancel until Next is pressed.
     */
    public boolean bCancel = false;
	/**
	 * The field text captured at the last show; getSetupURL parses it as URL1.
	 */
	private String startStrURL;

	public InitProgressDialog init_Dialog;
	
	boolean fComponentsAdjusted = false;

    public SetupHomeDialog(Frame parent, String title, boolean modal)
	{
		this(parent, modal);
		setTitle(title);
	}
	public SetupHomeDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
		setLayout(null);
		// The setVisible override does nothing extra for false, so calling it before setSize is
		// harmless.
		setVisible(false);
		setSize(369,155);

		label1 = new Label("Welcome to e-Delivery setup !");
		label1.setBounds(24,12,216,21);
        label1.setFont(new Font("Dialog", Font.PLAIN, 13));
		add(label1);
	
    	nextButton = new Button();
		nextButton.setLabel("Next >");
		nextButton.setBounds(126,113,96,27);
        nextButton.setFont(new Font("Dialog", Font.PLAIN, 13));
		add(nextButton);
    		
		label2 = new Label("Please enter Setup Home URL:");
		label2.setBounds(24,36,252,21);
        label2.setFont(new Font("Dialog", Font.PLAIN, 13));
		add(label2);

		textField1 = new TextField();
		textField1.setBounds(24,72,324,24);
        textField1.setFont(new Font("Dialog", Font.PLAIN, 13));
		add(textField1);

		backButton = new Button();
		backButton.setLabel("< Back");
		backButton.setBounds(30,113,96,27);
        backButton.setFont(new Font("Dialog", Font.PLAIN, 13));
		add(backButton);
		// Back stays disabled, and only Next and Cancel get the action listener below.
		backButton.setEnabled(false);

		buttonCancel = new Button();
		buttonCancel.setLabel("Cancel");
		buttonCancel.setBounds(252,113,96,27);
        buttonCancel.setFont(new Font("Dialog", Font.PLAIN, 13));
		add(buttonCancel);

		setTitle("Setup Home");

		SymWindow aSymWindow = new SymWindow(this);
		this.addWindowListener(aSymWindow);
		SymAction lSymAction = new SymAction();
		nextButton.addActionListener(lSymAction);
		buttonCancel.addActionListener(lSymAction);
	}	
		
	static class SymWindow extends WindowAdapter
	{
		private final SetupHomeDialog dialog;

		SymWindow(SetupHomeDialog dialog)
		{
			this.dialog = dialog;
		}

		public void windowClosing(WindowEvent event)
		{
			Object object = event.getSource();
			if (object == dialog)
				dialog.SetupHomeDialog_WindowClosing(event);
		}

		public void windowOpened(WindowEvent event)
		{
			Object object = event.getSource();
			if (object == dialog)
			{
                dialog.SetupHomeDialog_WindowOpened(event);
			}
		}
	}

	/**
	 * Unlike the Cancel button, this sets bCancel only after the abort is confirmed.
	 */
	void SetupHomeDialog_WindowClosing(WindowEvent event)
	{
		ClientFrame cf = (ClientFrame)this.getParent();
		String msg = "Do you really want to abort setup?";
		OptionDialog opDialog = new OptionDialog(cf, msg);
		int answer = opDialog.showOptionDialog();
    	// Yes confirms the abort, and askForSetupHomeURL then returns null; any other answer
    	// leaves the dialog open.
    	if (answer == OptionDialog.YES_OPTION) {
		    bCancel = true;
		    this.dispose();
    		cf.clearAll();
	    } else
		    if (answer == OptionDialog.NO_OPTION)
	    		return;

	}

	/**
	 * Acts only for a non-stand-alone frame whose vendor string starts with Microsoft. It shrinks
	 * the frame by a tenth, then sets it to 600x500 centered on screen, e.g. at (212,134) on a
	 * 1024x768 screen, and recenters the dialog on it.
	 */
	void SetupHomeDialog_WindowOpened(WindowEvent event)
	{
		ClientFrame cf = (ClientFrame)this.getParent();

		if (!cf.standAlone && cf.java_vendorValue.startsWith("Microsoft")) {
			Dimension mainSize = cf.getSize(); 
			cf.setSize(mainSize.width-mainSize.width/10,
					mainSize.height-mainSize.height/10); 
			cf.repaint();
			debug("Inside Microsoft SetupHome.windowOpen()!!!");
			cf.setSize(600, 500);
			Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
			cf.setLocation(d.width/2 - 300, d.height/2 - 250);

			Rectangle parentBounds = this.getParent().getBounds();
			Rectangle abounds = this.getBounds();
			this.setLocation(parentBounds.x + (parentBounds.width - abounds.width) / 2, parentBounds.y + (parentBounds.height - abounds.height) / 2);
		}
	}

	public void addNotify()
	{
		// The size is read before super.addNotify because insets are only known once the peer
		// exists; the flag stops a second shift.
		Dimension d = getSize();
		super.addNotify();

		if (fComponentsAdjusted)
			return;

		// Adjust components according to the insets
		setSize(insets().left + insets().right + d.width, insets().top
			+ insets().bottom + d.height);
		Component components[] = getComponents();
		for ( int i = 0; i < components.length; i++ )
		{
			Point p = components[ i ].getLocation();
			p.translate(insets().left, insets().top);
			components[ i ].setLocation(p);
		}
		fComponentsAdjusted = true;
	}

	/**
	 * Blocks until the modal dialog is hidden or disposed. Returns null after a confirmed Cancel or
	 * window close, otherwise the result of getSetupURL. init is both the initial text and the
	 * reference value getSetupURL compares against.
	 */
	public static URL askForSetupHomeURL(Frame owner, String init) {
		URL retVal = null;
		SetupHomeDialog d = new SetupHomeDialog(owner, true);
        
        // The text must be set before the show, because setVisible copies it into startStrURL as
        // the reference value.
        d.textField1.setText(init);
        // Blocks because the dialog is modal, until Next hides it or a confirmed abort disposes
        // it.
        d.setVisible(true);
        if (!d.bCancel) {
        	retVal = d.getSetupURL();
        }
		else 
			retVal = null;  

		return retVal;  
	}

	class SymAction implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			Object object = event.getSource();
			if (object == nextButton)
				nextButton_Clicked(event);
			else if (object == buttonCancel)
				buttonCancel_ActionPerformed(event);
		}
	}

	/**
	 * bCancel is set before the question is asked, whatever the answer turns out to be.
	 */
	void buttonCancel_ActionPerformed(ActionEvent event)
	{
        bCancel = true; 
		/* if confirmed, end application and clear temp files */
        ClientFrame cf = (ClientFrame)this.getParent();
		String msg = "Do you really want to abort setup?";
		OptionDialog opDialog = new OptionDialog(cf, msg);
		int answer = opDialog.showOptionDialog();
    	if (answer == OptionDialog.YES_OPTION) {
		    this.dispose();
    		cf.clearAll();
	    } else
		    if (answer == OptionDialog.NO_OPTION)
	    		return;
	}

    public void debug(String msg) {
        if (Client.debug)
            System.out.println(msg);
    }
    
    /**
     * Returns null for a null name. A missing resource also gives null, since the null stream
     * makes available() throw and the catch returns null. Otherwise the image is built from the
     * bytes that one read call places in an array sized by available().
     */
    protected Image getImageFromJAR(String resourceName) { 
	    if (resourceName == null)
	        return null;
	    byte[] imageBytes = null;
	    Toolkit t = Toolkit.getDefaultToolkit();
	    InputStream in = getClass().getResourceAsStream(resourceName);
	    try {
            imageBytes = new byte[in.available()];
            in.read(imageBytes);
            return t.createImage(imageBytes);
        } catch (Exception e1) {
            debug (e1 + " getting resource " + resourceName); 
        	return null;   
        } 
       
	} 

	public URL getSetupURL() {
		ClientFrame cf = (ClientFrame) this.getParent();
		URL setupURL = null;
		URL URL1 = null, URL2 = null;
		try {
			// URL1 is parsed only after URL2 succeeds, so a malformed text leaves both null. A
			// malformed startStrURL leaves only URL1 null.
			URL2 = new URL(textField1.getText());
			if (startStrURL != null) URL1 = new URL(startStrURL);
		} catch (MalformedURLException e) {
			e.printStackTrace();
            debug("SetupHomeDialog.initSetup: textField1.getText()="+textField1.getText());
            debug("SetupHomeDialog.initSetup: startStrURL="+startStrURL);
		}
		// A malformed text gives null, as a cancelled prompt does.
		if (URL2 == null)
			return null;

		if (cf.clientApplet.m_fStandAlone) {
		    File tmpObj = new File("tmp");
    		try {
    			File tmpFile = new File(tmpObj.getCanonicalPath());
				String currentDirectory = tmpFile.getParent()+File.separator; 
				setupURL = new URL("file:///"+currentDirectory);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				debug("exception: "+e);
			}
		} else {
			setupURL = cf.clientApplet.getCodeBase();
		}

		// Prompt before opening setup from disc 
		if (!URL2.equals(URL1) && cf.clientApplet.m_fStandAlone && (new File("setup.inf")).exists()) {
			SelectSetupDialog dialog = new SelectSetupDialog(cf, true); 
			dialog.setVisible(true);
			if (dialog.Group1.getSelectedCheckbox() == dialog.radioInternet) {
				setupURL = URL2;
			    debug(" Setup from Internet !!!");
			}
			else {
			    debug(" Setup from local disc !!!");
			}

		} else
			setupURL = URL2;
		
		return setupURL; 
	}

	/**
	 * Only checks that the text parses as a URL. On failure a message is shown and the dialog
	 * stays open; on success hiding it lets askForSetupHomeURL continue.
	 */
	void nextButton_Clicked(ActionEvent event)
	{
        bCancel = false;
		try {
			new URL(textField1.getText());
		} catch (MalformedURLException e) {
			MessageDialog msgDialog = new MessageDialog((Frame)this.getParent(), "URL:  \""+textField1.getText()+"\" , is not correct URL.");
			msgDialog.setVisible(true);
			return;
		}
        setVisible(false);
	}	

	/**
	 * Uses the same clamped centering as SelectSetupDialog, so a coordinate of zero or less
	 * becomes 0.
	 */
	public void setVisible(boolean b)
	{
		if (b) {
			Rectangle parentBounds = getParent().getBounds();
			Rectangle abounds = getBounds();	
	    	int x = 0, y = 0;
     		Point p = getParent().getLocation(); 
     		if (p.x + (parentBounds.width - abounds.width) / 2 > 0)
	    		x = p.x + (parentBounds.width - abounds.width) / 2;
     		if (p.y + (parentBounds.height - abounds.height) / 2 > 0)
	    		y = p.y + (parentBounds.height - abounds.height) / 2;
            setLocation(x, y);
            
            // Refreshed on every show, so the reference is whatever the field held when the dialog
            // last appeared.
            startStrURL = textField1.getText();
		}

		super.setVisible(b);
	}


}
