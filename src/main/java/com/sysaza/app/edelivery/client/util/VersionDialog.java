/*
 * Shows a question box with four buttons asking whether an existing file on disk should be
 * replaced by an older one. Each button stores its choice constant in optionValue and hides the
 * dialog. showOptionDialog opens it and returns that value, which for a modal dialog is read only
 * after the user has answered. addNotify and setVisible correct the fixed pixel layout for window
 * insets and centre the dialog over its parent.
 */
package com.sysaza.app.edelivery.client.util;

import java.awt.Button;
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

public class VersionDialog extends Dialog
{

	public static final int NO_OPTION = 0;
	public static final int YES_OPTION = 1;
	public static final int NO_TO_ALL_OPTION = 2;
	public static final int YES_TO_ALL_OPTION = 3;
	
	/**
	 * Holds the last chosen option constant. It starts at 0, which equals NO_OPTION, and it is not
	 * reset between showings.
	 */
	public int optionValue;
	
	/**
	 * Set after the first inset adjustment in addNotify, so that a later addNotify does not shift
	 * the components a second time.
	 */
	boolean fComponentsAdjusted = false;

	Button yesButton = new Button();
	Button noButton = new Button();
	Label label1 = new Label();
	Label fileNameLabel = new Label();
	Button yesAllButton = new Button();
	Button noAllButton = new Button();
	Label label3 = new Label();
	Label label4 = new Label();

	public VersionDialog(Frame parent, String title, boolean modal)
	{
		this(parent, modal);
		setTitle(title);
	}

	public VersionDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
		// With no layout manager, every component keeps the absolute bounds given below until
		// addNotify offsets them by the insets.
		setLayout(null);
		setSize(445,178);
		setVisible(false);
		yesButton.setLabel(" Yes ");
		add(yesButton);
		yesButton.setFont(new Font("Dialog", Font.BOLD, 12));
		yesButton.setBounds(25,132,80,22);
		noButton.setLabel("  No  ");
		add(noButton);
		noButton.setFont(new Font("Dialog", Font.BOLD, 12));
		noButton.setBounds(235,132,80,22);
		label1.setText("The file:");
		add(label1);
		label1.setFont(new Font("Dialog", Font.PLAIN, 15));
		label1.setBounds(24,14,60,23);
		fileNameLabel.setText("File name:");
		add(fileNameLabel);
		fileNameLabel.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 15));
		fileNameLabel.setBounds(24,38,700,23);
		yesAllButton.setLabel(" Yes to All");
		add(yesAllButton);
		yesAllButton.setFont(new Font("Dialog", Font.BOLD, 12));
		yesAllButton.setBounds(130,132,80,22);
		noAllButton.setLabel("No to All");
		add(noAllButton);
		noAllButton.setFont(new Font("Dialog", Font.BOLD, 12));
		noAllButton.setBounds(340,132,80,22);
		label3.setText("is older than the file with the same name that already exists on");
		add(label3);
		label3.setFont(new Font("Dialog", Font.PLAIN, 15));
		label3.setBounds(24,62,420,20);
		label4.setText("your disk. Do you wish to replace this file with the older one?");
		add(label4);
		label4.setFont(new Font("Dialog", Font.PLAIN, 15));
		label4.setBounds(24,86,420,20);
		setTitle("File already exists");

		SymWindow aSymWindow = new SymWindow(this);
		this.addWindowListener(aSymWindow);
		SymAction lSymAction = new SymAction();
		noButton.addActionListener(lSymAction);
		yesButton.addActionListener(lSymAction);
		yesAllButton.addActionListener(lSymAction);
		noAllButton.addActionListener(lSymAction);
	}
	
	
	
	public VersionDialog(Frame parent, boolean modal, String fileName)
	{
		this(parent, modal);
		// Replaces the "File name:" placeholder text with the given name.
		fileNameLabel.setText(fileName);
	}

	static class SymWindow extends WindowAdapter
	{
		private final VersionDialog dialog;

		SymWindow(VersionDialog target)
			{ dialog = target; }

		public void windowClosing(WindowEvent event)
		{
			// Only closing events from the dialog this adapter was built for are passed on.
			if (event.getSource() == this.dialog)
				this.dialog.VersionDialog_WindowClosing(event);
		}
	}

	void VersionDialog_WindowClosing(WindowEvent event)
	{
		// Disposing does not touch optionValue, so closing the window returns whatever value it
		// already held.
		this.dispose();
	}

	
	/**
	 * Insets are known only once the native peer exists, so the size is saved first. For example,
	 * with a left inset of 4 the window grows by 4 and every component moves 4 pixels right.
	 */
	public void addNotify()
	{
		// Record the size of the window prior to calling addNotify.
		Dimension d = getSize();

		super.addNotify();

		if (fComponentsAdjusted)
			return;

		// Adjust components according to the insets
		setSize(getInsets().left + getInsets().right + d.width, getInsets().top + getInsets().bottom + d.height);
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++)
		{
			Point p = components[i].getLocation();
			p.translate(getInsets().left, getInsets().top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}


	/**
	 * Declared non-static so that it can compare the event source with this dialog's button
	 * fields.
	 */
	class SymAction implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			Object object = event.getSource();
			if (object == noButton)
				noButton_Clicked(event);
			else if (object == yesButton)
				yesButton_Clicked(event);
			else if (object == yesAllButton)
				yesAllButton_ActionPerformed(event);
			else if (object == noAllButton)
				noAllButton_ActionPerformed(event);
		}
	}

	void yesButton_Clicked(ActionEvent event)
	{
		optionValue = YES_OPTION;
		setVisible(false);
	}

	void noButton_Clicked(ActionEvent event)
	{
		optionValue = NO_OPTION;
		setVisible(false);
		
	}


	public void setVisible(boolean flag)
	{
		if (flag)
		{
			// Center the dialog over its parent, keeping the position non-negative.
			Rectangle parentRect = getParent().getBounds();
			Rectangle dialogRect = getBounds();
			int startChar = 0;
			int startLine = 0;
			if ( (parentRect.x + ((parentRect.width-dialogRect.width) / 2)) > 0)
				startChar = parentRect.x + ((parentRect.width-dialogRect.width) / 2); 
			if ( (parentRect.y + ((parentRect.height-dialogRect.height) / 2)) > 0)
				startLine = parentRect.y + ((parentRect.height-dialogRect.height) / 2);
			setLocation(startChar, startLine);
		}
		super.setVisible(flag);
	}


	public int showOptionDialog()
	{
		// For a modal dialog this call blocks until a button hides the dialog. For a non-modal one
		// it returns at once with the current optionValue.
		setVisible(true);
		return optionValue;	
	}

	void yesAllButton_ActionPerformed(ActionEvent event)
	{
		optionValue = YES_TO_ALL_OPTION;
		setVisible(false);
	}

	void noAllButton_ActionPerformed(ActionEvent event)
	{
		optionValue = NO_TO_ALL_OPTION;
		setVisible(false);
	}

}
