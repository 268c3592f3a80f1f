/*
 * Asks the user whether to keep waiting for an unresponsive server or abandon the setup. The
 * dialog reads its parent ClientFrame's script data at construction. Wait resets
 * InstallAction1.bCopySuspendFlag and closes the dialog. Cancel stops the optional copy thread and
 * InstallAction1.t_TimeOut, then either exits the program in stand-alone mode or hides, cleans and
 * disposes the client frame. Controls sit at fixed coordinates, which addNotify shifts by the
 * insets once.
 */
package com.sysaza.app.edelivery.client.util;

import com.sysaza.app.edelivery.client.ClientFrame;
import com.sysaza.app.edelivery.client.actions.InstallAction1;
import com.sysaza.app.edelivery.client.runtime.ClientData;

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

public class TimeOutDialog extends Dialog	{

	boolean fComponentsAdjusted = false;
	/**
	 * Script data taken from the parent frame; Cancel reaches the client window through its frame
	 * field.
	 */
	public ClientData data;

	public TimeOutDialog(Frame parent, String title, boolean modal){
		this(parent, modal);
		this.setTitle(title);
	}

	/**
	 * Records the thread that Cancel must stop besides the time-out thread.
	 */
	public TimeOutDialog(Frame parent, String title, boolean modal, Thread t){
		this(parent, title, modal);
		t_copy = t;
	}

	/**
	 * The parent is cast to ClientFrame, so passing any other Frame type makes construction throw
	 * ClassCastException.
	 */
	public TimeOutDialog(Frame parent, boolean modal) {
		super(parent, modal);

		//{{INIT_CONTROLS
		data = ((ClientFrame)parent).script;

		setLayout(null);
		setSize(337,129);
		setVisible(false);
		waitButton.setLabel("Wait");
		add(waitButton);
		waitButton.setFont(new Font("Dialog", Font.PLAIN, 13));
		waitButton.setBounds(65,80,79,25);
		cancelButton.setLabel("Cancel");
		add(cancelButton);
		cancelButton.setFont(new Font("Dialog", Font.PLAIN, 13));
		cancelButton.setBounds(204,80,79,25);
		label1.setText("In last 60 seconds there is no response from server.");
		add(label1);
		label1.setFont(new Font("Dialog", Font.PLAIN, 13));
		label1.setBounds(12,9,312,23);
		label2.setText("Do you want to:");
		add(label2);
		label2.setFont(new Font("Dialog", Font.PLAIN, 13));
		label2.setBounds(12,32,312,23);
		label3.setText("wait for another 60 seconds or cancel setup.");
		add(label3);
		label3.setFont(new Font("Dialog", Font.PLAIN, 13));
		label3.setBounds(12,52,312,23);
		setTitle("Connection time-out.");
		//}}

		//{{REGISTER_LISTENERS
		SymWindow aSymWindow = new SymWindow(this);
		this.addWindowListener(aSymWindow);
		SymAction lSymAction = new SymAction();
		waitButton.addActionListener(lSymAction);
		cancelButton.addActionListener(lSymAction);
		//}}

	}

	//{{DECLARE_CONTROLS
	Button waitButton = new Button();
	Button cancelButton = new Button();
	Label label1 = new Label();
	Label label2 = new Label();
	Label label3 = new Label();
	//}}

	Thread t_copy;

	class SymAction implements ActionListener {
		public void actionPerformed(ActionEvent event)	{
			Object object = event.getSource();
			if (object == waitButton)
				waitButton_Clicked(event);
			else if (object == cancelButton)
				cancelButton_Clicked(event);
		}
	}

	void TimeOutDialog_WindowClosing(WindowEvent event) {
	}

	public void addNotify()	{
		// Record the size of the window prior to calling parents addNotify.
		Dimension d = getSize();

		super.addNotify();

		// Runs once, so a later peer creation does not shift the children or grow the window
		// again.
		if (fComponentsAdjusted)
			return;

		// Adjust components according to the insets
		setSize(insets().left + insets().right + d.width, insets().top + insets().bottom + d.height);
		// Each child moves by the left and top insets so the fixed coordinates stay inside the
		// border.
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++)	{
			Point p = components[i].getLocation();
			p.translate(insets().left, insets().top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}

	void cancelButton_Clicked(ActionEvent event) {
		// Both threads are stopped before the frame's data is cleaned up; a dialog built without a
		// copy thread has only the time-out thread to stop.
		if (t_copy != null)
			t_copy.stop();
		InstallAction1.t_TimeOut.stop();

		ClientFrame frame = data.frame;
		// standAlone decides whether cancelling ends the whole program or only closes the client
		// window.
		if (frame.standAlone) {
			dispose();
			System.exit(0);
		}
		else {
			dispose();
			// The frame is hidden first, its data is cleared by cleanAllData, and only then is it
			// disposed.
			frame.setVisible(false);
			frame.cleanAllData();
			frame.dispose();
		}


	}

	public void setVisible(boolean b)
	{
		if(b)
		{
			Rectangle bounds = getParent().getBounds();
			Rectangle abounds = getBounds();

			// Centres on the parent before showing; an 800 x 600 parent at (0, 0) and a 337 x 129
			// dialog give (231, 235).
			setLocation(bounds.x + (bounds.width - abounds.width)/ 2, bounds.y + (bounds.height - abounds.height)/2);
		}

		super.setVisible(b);
	}

	void waitButton_Clicked(ActionEvent event) {
		// Wait only resets this flag and closes; unlike Cancel, it stops no thread.
		InstallAction1.bCopySuspendFlag = false;

		dispose();
	}
	static class SymWindow extends WindowAdapter	{
		private final TimeOutDialog owner;

		SymWindow(TimeOutDialog that) {
			owner = that;
		}

		public void windowClosing(WindowEvent event)	{
			Object object = event.getSource();
			// Only closing events from the owning dialog are forwarded.
			if (object == owner)
				owner.TimeOutDialog_WindowClosing(event);
		}
	}
}
