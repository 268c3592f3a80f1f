/*
 * Asks whether to use the setup file already on this computer or fetch the one from the Internet,
 * using two radio buttons in one CheckboxGroup with Internet preselected. OK only hides the
 * dialog, so a caller that showed it modally regains control and reads Group1's selected checkbox,
 * as SetupHomeDialog.getSetupURL does. Cancel asks for confirmation and, on Yes, disposes the
 * dialog and calls clearAll on the parent ClientFrame. Closing the window disposes it without
 * asking. addNotify shifts the absolute layout by the frame insets once.
 */
package com.sysaza.app.edelivery.client;

import com.sysaza.app.edelivery.client.util.OptionDialog;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class SelectSetupDialog extends Dialog {
	Label label1 = new Label();
	Button okButton = new Button();
	Label label2 = new Label();
	Checkbox radioDisc = new Checkbox();
	/**
	 * Makes the two radio buttons mutually exclusive; callers compare its selected checkbox
	 * against radioInternet.
	 */
	CheckboxGroup Group1 = new CheckboxGroup();
	Checkbox radioInternet = new Checkbox();
	Button buttonCancel = new Button();

	boolean fComponentsAdjusted = false;

	public SelectSetupDialog(Frame parent, String title, boolean modal)
	{
		this(parent, modal);
		setTitle(title);
	}
	/**
	 * labelText replaces only the first line of text; the second label keeps its default.
	 */
	public SelectSetupDialog(Frame parent, String title, boolean modal, String labelText)
	{
		this(parent, modal);
		setTitle(title);

		label1.setText(labelText);
	}
	public SelectSetupDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
		setLayout(null);
		// okButton, buttonCancel and both radio buttons set no font of their own, so they use this
		// one.
		setFont(new Font("Dialog", Font.PLAIN, 13));
		setSize(335,209);
		setVisible(false);
		label1.setText("File Setup.inf already exists on your computer.");
		add(label1);
		label1.setFont(new Font("Dialog", Font.PLAIN, 13));
		label1.setBounds(30,23,294,21);
		okButton.setLabel("OK");
		add(okButton);
		okButton.setBounds(72,156,66,27);
		label2.setText("Select which file you would like to use.");
		add(label2);
		label2.setFont(new Font("Dialog", Font.PLAIN, 13));
		label2.setBounds(30,48,294,21);
		radioDisc.setCheckboxGroup(Group1);
		radioDisc.setLabel("From your computer.");
		add(radioDisc);
		radioDisc.setBounds(36,84,228,17);
		radioInternet.setCheckboxGroup(Group1);
		// Preselected, so pressing OK without touching the choice means the Internet copy.
		radioInternet.setState(true);
		radioInternet.setLabel("Original from Internet.");
		add(radioInternet);
		radioInternet.setBounds(36,112,228,17);
		buttonCancel.setLabel("Cancel");
		add(buttonCancel);
		buttonCancel.setBounds(204,156,66,27);
		setTitle("Select Setup File");

		SymWindow aSymWindow = new SymWindow(this);
		this.addWindowListener(aSymWindow);
		SymAction lSymAction = new SymAction();
		okButton.addActionListener(lSymAction);
		buttonCancel.addActionListener(lSymAction);
	}

	static class SymWindow extends WindowAdapter
	{
		private final SelectSetupDialog dialog;

		SymWindow(SelectSetupDialog dialog)
		{
			this.dialog = dialog;
		}

		public void windowClosing(WindowEvent event)
		{
			Object object = event.getSource();
			if (object == dialog)
				dialog.SelectSetupDialog_WindowClosing(event);
		}
	}

	/**
	 * Disposes without confirmation. Group1 keeps its current selection, so a caller reading it
	 * afterwards sees Internet unless the user changed it.
	 */
	void SelectSetupDialog_WindowClosing(WindowEvent event)
	{
		dispose();
	}

	public void addNotify()
	{
		Dimension d = getSize();
		super.addNotify();

		// Stops a repeat call from shifting components twice; the first call grows the size by the
		// insets and moves each component by the left and top insets.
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

	class SymAction implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			Object object = event.getSource();
			if (object == okButton)
				okButton_Clicked(event);
			else if (object == buttonCancel)
				buttonCancel_ActionPerformed(event);
		}
	}

	/**
	 * Any answer other than Yes leaves the dialog open and unchanged.
	 */
	void buttonCancel_ActionPerformed(ActionEvent event)
	{
	   ClientFrame f = (ClientFrame)getParent();
       // No setup is read yet, so this asks as SetupHomeDialog's Cancel does.
       if (new OptionDialog(f, "Do you really want to abort setup?").showOptionDialog() == OptionDialog.YES_OPTION) {
           dispose();
           f.clearAll();
       }
	}

	/**
	 * Hiding rather than disposing keeps Group1's selection readable after the modal show returns.
	 */
	void okButton_Clicked(ActionEvent event)
	{
		setVisible(false);
	}	

	/**
	 * Centers on the parent but clamps each coordinate to 0 when it would be zero or less.
	 * Example: a parent at (0,0) 300 wide and a dialog 343 wide give -21, so x becomes 0.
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
		}

		super.setVisible(b);
	}


}
