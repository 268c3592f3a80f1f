/*
 * Asks whether to start the setup from the web site or save it to disk, using two radio buttons in
 * one CheckboxGroup with Save preselected. getOption builds a modal instance; since
 * setVisible(true) on a modal dialog blocks until it is hidden, it then reads CURRENT_OPTION and
 * disposes the dialog. OK stores SAVE_OPTION or START_OPTION and hides the dialog, Cancel stores
 * -1 and calls the script's checkAndAbort, and closing the window only hides it.
 */
package com.sysaza.app.edelivery.client.util;

import com.sysaza.app.edelivery.client.ClientFrame;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//-------------------------------------------------------------------------------//

public class LocalDownloadDialog extends Dialog 
{

	//{{DECLARE_CONTROLS
	Label label1 = new Label();
	Label label2 = new Label();
	Checkbox rbStart = new Checkbox();
	CheckboxGroup Group1 = new CheckboxGroup();
	Checkbox rbSave = new Checkbox();
	Button okButton = new Button();
	Button cancelButton = new Button();
	//}}
    public static int START_OPTION = 0;
    public static int SAVE_OPTION = 1;

	/**
	 * This is the result read by getOption: SAVE_OPTION (1) until a button sets it, START_OPTION
	 * (0) after OK on Start, or -1 after Cancel. Closing the window leaves it unchanged, so a
	 * plain close yields SAVE_OPTION.
	 */
	public int CURRENT_OPTION = SAVE_OPTION;

//-------------------------------------------------------------------------------//

	public LocalDownloadDialog(Frame parent) 
	{
		// Builds a non-modal dialog; the other constructors set the title and modality afterwards.
		super(parent);
		
		//{{INIT_CONTROLS
		setLayout(null);
		setSize(330,170);
		// With false, the overridden setVisible only passes through, so no positioning happens
		// here.
		setVisible(false);
		label1.setText("What would you like to do with e-Delivery setup for");
		add(label1);
		label1.setBounds(12,24,402,18);
		label2.setText("some App?");
		add(label2);
		label2.setBounds(12,44,379,18);
		rbStart.setCheckboxGroup(Group1);
		rbStart.setLabel("Start it (from web site).");
		add(rbStart);
		rbStart.setBounds(12,72,165,20);
		rbSave.setCheckboxGroup(Group1);
		rbSave.setState(true);
		rbSave.setLabel("Save it to disk.");
		add(rbSave);
		rbSave.setBounds(12,96,165,20);
		okButton.setLabel("OK");
		add(okButton);
		okButton.setBackground(Color.lightGray);
		okButton.setBounds(144,132,80,25);
		cancelButton.setLabel("Cancel");
		add(cancelButton);
		cancelButton.setBackground(Color.lightGray);
		cancelButton.setBounds(228,132,80,25);
		//}}

		ClientFrame f = (ClientFrame)parent;
		// The second label is replaced by the application name from the parent's script, so the
		// parent must be a ClientFrame.
		String sAppName = f.script.sAppName;
		label2.setText(sAppName + "?");
		
		
//-------------------------------------------------------------------------------//

		addWindowListener(new SymWindow(this));
		SymAction lSymAction = new SymAction();
		okButton.addActionListener(lSymAction);
		cancelButton.addActionListener(lSymAction);
	}

//-------------------------------------------------------------------------------//

	public LocalDownloadDialog(Frame parent, String title, boolean modal)
	{
		this(parent);
		setTitle(title);
		setModal(modal);
	}

//-------------------------------------------------------------------------------//

	public LocalDownloadDialog(Frame parent, boolean modal)
     {
          this(parent);
          setModal(modal);
     }

//-------------------------------------------------------------------------------//

	static class SymWindow extends WindowAdapter 
	{
		private final LocalDownloadDialog dialog;
		
		//-------------------------------------------------------------------------------//

		SymWindow(LocalDownloadDialog dialog) {	this.dialog = dialog; }
		
		//-------------------------------------------------------------------------------//
	
		public void windowClosing(WindowEvent event) 
		{
			if (event.getSource() == dialog)
				dialog.LocalDownloadDialog_WindowClosing(event);
		}
	}

//-------------------------------------------------------------------------------//

	void LocalDownloadDialog_WindowClosing(WindowEvent event) 
	{
		setVisible(false);
	}

//-------------------------------------------------------------------------------//

   	boolean fComponentsAdjusted = false;
   	/**
   	 * Once the peer exists the insets are known. The dialog grows by them, so the 330x170 set in
   	 * the constructor becomes the client area, and the children shift right and down; the flag
   	 * prevents a second shift.
   	 */
   	public void addNotify() 
	{
      	Dimension size = getSize();
      	super.addNotify();
      	if (fComponentsAdjusted)
         	return;

      	Insets insets = getInsets();
      	setSize(insets.left + insets.right + size.width, 
      			insets.top + insets.bottom + size.height);

      	Component[] components = getComponents();
      	for (int i = 0; i < components.length; i++) 
		{
         	Point location = components[i].getLocation();
         	location.translate(insets.left, insets.top);
         	components[i].setLocation(location);
      	}	
      	fComponentsAdjusted = true;
   	}

//-------------------------------------------------------------------------------//
	
	class SymAction implements ActionListener 
	{
		public void actionPerformed(ActionEvent event) 
		{
			Object object = event.getSource();
			if (object == okButton)
				okButton_ActionPerformed(event);
			else if (object == cancelButton)
				cancelButton_ActionPerformed(event);
		}
	}

//-------------------------------------------------------------------------------//

	void okButton_ActionPerformed(ActionEvent event) 
	{
		okButton_ActionPerformed_Interaction1(event);
	}

//-------------------------------------------------------------------------------//

	void okButton_ActionPerformed_Interaction1(ActionEvent event) 
	{
		try {
			// Only two boxes share the group, so anything other than Save means Start.
			if (rbSave.getState())
              CURRENT_OPTION = SAVE_OPTION;
            else CURRENT_OPTION = START_OPTION;
			setVisible(false);
		} 
		catch (Exception e) 
		{
		}
	}

//-------------------------------------------------------------------------------//

	void cancelButton_ActionPerformed(ActionEvent event) 
	{
		cancelButton_ActionPerformed_Interaction1(event);
	}
	
//-------------------------------------------------------------------------------//

	void cancelButton_ActionPerformed_Interaction1(ActionEvent event) 
	{
		try {
			// This handler does not hide the dialog itself, so a waiting getOption returns only
			// once the dialog is hidden some other way. Any exception from the cast or from
			// checkAndAbort is ignored.
			CURRENT_OPTION = -1;
		    ClientFrame f = (ClientFrame)getParent();
            f.script.checkAndAbort();
		} 
		catch (Exception e) 
		{
		}
	}
	
//-------------------------------------------------------------------------------//

	public static int getOption(Frame parent, String title) 
	{
		// Returns 0, 1 or -1 as described for CURRENT_OPTION; the instance is disposed before
		// returning.
		LocalDownloadDialog d = new LocalDownloadDialog(parent, title, true);
		d.setVisible(true);
		int value = d.CURRENT_OPTION;
		d.dispose();
		d = null;
		return value;
	}

//-------------------------------------------------------------------------------//

	public void setVisible(boolean show)
	{
		if (show)
		{
			Rectangle r = getParent().getBounds();
			Rectangle me = getBounds();
			// Centres the dialog on the parent in both directions, with no clamping. Example: a
			// parent at (100,50,800,600) and a 330x170 dialog give (335,265).
			setLocation(	r.x + ((r.width -me.width)/2),
							r.y + ((r.height -me.height)/2));
		}
		super.setVisible(show);
	}


}   // end of class LocalDownloadDialog
