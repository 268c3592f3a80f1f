/*
 * Shows an AWT dialog with stacked text lines and an OK button that disposes it. The (Frame,
 * boolean) constructor places the controls at fixed coordinates and registers the listeners. The
 * message constructors chain to it, fill label1 with the first line and append the rest through
 * addLabel, which widens the window to the widest text, adds 20 px per line and re-centres the
 * button. addNotify shifts every child by the window insets once, and setVisible centres the
 * dialog on its parent.
 */
package com.sysaza.app.edelivery.client.util;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class MessageDialog extends Dialog	{

	/**
	 * Top of the next label; each line advances it by 20 px, and the window height is then set to
	 * yNext + 55.
	 */
	private int yNext = 20;
	private final int xLeft = 24;
	private final int yInset = 10;
	/**
	 * Widest text measured so far, starting at 150 and only ever raised; labels are made maxWidth
	 * + 20 wide and the window maxWidth + 50.
	 */
	private int maxWidth = 150;


	public MessageDialog(Frame parent, String msg0) {

		this(parent, true);
		this.setTitle("Warning");
		FontMetrics fm = getFontMetrics(label1.getFont());
		int w = fm.stringWidth(msg0);
		if (w > maxWidth) 	maxWidth = w;
		label1.setText(msg0);

		label1.setBounds(xLeft,yNext,maxWidth+20,18);
		yNext += 20;
		setSize(maxWidth+50,yNext+55);
		Dimension dim = getSize();
		Rectangle r = okButton.getBounds();
		// For a line narrower than 150 px the window is 200 x 95, so the 60 x 25 button lands at x
		// = (200 - 60) / 2 = 70 and y = 95 - 25 - 10 = 60.
		okButton.setLocation((dim.width - r.width)/2, dim.height - r.height - yInset);

	}

	public MessageDialog(Frame parent, String msg0, String msg1) {
		this(parent, msg0);
		// Longer constructors chain through shorter ones, so the lines appear top to bottom in
		// argument order.
		addLabel(msg1);
	}

	public MessageDialog(Frame parent, String msg0, String msg1, String msg2) {
		this(parent, msg0, msg1);
		addLabel(msg2);
	}

	public MessageDialog(Frame parent, String msg0, String msg1, String msg2, String msg3) {
		this(parent, msg0, msg1, msg2);
		addLabel(msg3);
	}

	public MessageDialog(Frame parent, String msg0, String msg1, String msg2, String msg3, String msg4) {
		this(parent, msg0, msg1, msg2, msg3);
		addLabel(msg4);
	}

	public MessageDialog(Frame parent, String msg0, String msg1, String msg2, String msg3, String msg4, String msg5) {
		this(parent, msg0, msg1, msg2, msg3, msg4);
		addLabel(msg5);
	}

	public MessageDialog(Frame parent, String title, boolean modal) {
		this(parent, modal);
		this.setTitle(title);
	}


	public MessageDialog(Frame parent, boolean modal) {
		super(parent, modal);

		//{{INIT_CONTROLS
		setLayout(null);
		setSize(200,95);
		setVisible(false);
		label1.setText("A Basic Java  Application");
		add(label1);
		label1.setBounds(xLeft,yNext,160,18);
		okButton.setLabel("OK");
		add(okButton);
		okButton.setBounds(70,60,60,25);
		setTitle("Warning!");
		//}}

		//{{REGISTER_LISTENERS
		SymWindow aSymWindow = new SymWindow(this);
		this.addWindowListener(aSymWindow);
		SymAction lSymAction = new SymAction();
		okButton.addActionListener(lSymAction);
		//}}

	}

// constructor that creates a message dialog with a list of strings

	public MessageDialog(Frame parent, boolean modal, String title, String[] msg) {
		this(parent, modal, msg);
		this.setTitle(title);
	}

	public MessageDialog(Frame parent, boolean modal, String[] msg) {

		this(parent, modal);
		// A null array keeps the placeholder text and the base size.
		if (msg == null) return;

		FontMetrics fm = getFontMetrics(label1.getFont());
		int w = fm.stringWidth(msg[0]);
		if (w > maxWidth) 	maxWidth = w;
		label1.setText(msg[0]);
		label1.setBounds(xLeft,yNext,maxWidth+20,18);
		yNext += 20;
		setSize(maxWidth+50,yNext+55);
		Dimension dim = getSize();
		Rectangle r = okButton.getBounds();
		okButton.setLocation((dim.width - r.width)/2, dim.height - r.height - yInset);

		for (int i=1; i<msg.length; i++) {
			addLabel(msg[i]);
		}
	}

	//{{DECLARE_CONTROLS
	Label label1 = new Label();
	Button okButton = new Button();
	//}}

	boolean fComponentsAdjusted = false;

	void MessageDialog_WindowClosing(WindowEvent event) {
		dispose();
	}

	public void addLabel(String msg)	{

		FontMetrics fm = getFontMetrics(label1.getFont());
		int w = fm.stringWidth(msg);
		if (w > maxWidth) 	maxWidth = w;

		Label l = new Label(msg);
		l.setBounds(xLeft,yNext,maxWidth+20,18);
		yNext += 20;

		add(l);
		// Resizing after every line keeps the button below the last one: a second short line gives
		// yNext 60, a 200 x 115 window and button y 80.
		setSize(maxWidth+50,yNext+55);
		Dimension dim = getSize();
		Rectangle r = okButton.getBounds();
		okButton.setLocation((dim.width - r.width)/2, dim.height - r.height - yInset);

	}

	public void addNotify()	{
		// Record the size of the window prior to calling parents addNotify.
		Dimension d = getSize();

		// Insets are known only once the peer exists, so the size is read before this call and
		// enlarged after it.
		super.addNotify();

		// Stops a later peer creation from shifting the children and growing the window a second
		// time.
		if (fComponentsAdjusted)
			return;

		// Adjust components according to the insets
		setSize(insets().left + insets().right + d.width, insets().top + insets().bottom + d.height);
		// Every child, the button included, moves right and down by the left and top insets so the
		// layout sits inside the border.
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++)	{
			Point p = components[i].getLocation();
			p.translate(insets().left, insets().top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}

	public Graphics getGraphics()	{
		Graphics g = super.getGraphics();
		// Without a peer the superclass returns null, so the parent's graphics context is used
		// instead.
		if (g != null) return g;
		else return getParent().getGraphics();
	}

	class SymAction implements ActionListener {
		public void actionPerformed(ActionEvent event)	{
			Object object = event.getSource();
			if (object == okButton)
				okButton_Clicked(event);
		}
	}

	void okButton_Clicked(ActionEvent event) {
		dispose();
	}

	public void setVisible(boolean b)
	{
		if(b)
		{
			Rectangle bounds = getParent().bounds();
			Rectangle abounds = bounds();

			// Centres on the parent using integer division: a 600 x 400 parent at (100, 100) and a
			// 200 x 95 dialog give (300, 252).
			move(bounds.x + (bounds.width - abounds.width)/ 2, bounds.y + (bounds.height - abounds.height)/2);
		}

		super.setVisible(b);
	}


	static class SymWindow extends WindowAdapter	{
		private final MessageDialog owner;

		SymWindow(MessageDialog that) {
			owner = that;
		}

		public void windowClosing(WindowEvent event)	{
			Object object = event.getSource();
			if (object == owner)
				owner.MessageDialog_WindowClosing(event);
		}
	}
}
