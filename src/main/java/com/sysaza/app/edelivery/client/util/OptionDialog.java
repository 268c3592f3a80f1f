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

public class OptionDialog extends Dialog	{

	private int yNext = 20;
	private final int xLeft = 24;
	private final int yInset = 10;
	private int maxWidth = 150;

	public static final int NO_OPTION = 0;
	public static final int YES_OPTION = 1;

	/**
	 * Holds the last choice; before any click it is 0, the same value as NO_OPTION.
	 */
	public int optionValue;

	public OptionDialog(Frame parent, String msg0) {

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
		Rectangle r1 = yes_Button.getBounds();
		Rectangle r2 = no_Button.getBounds();
		// Splits the spare width into three equal gaps: for a 200 px window and two 70 px buttons,
		// space = 60 / 3 = 20, placing Yes at x 20 and No at x 110 with a 20 px gap between them.
		int space = (dim.width - r1.width - r2.width)/3;
		yes_Button.setLocation(space, dim.height - r1.height - yInset);
		no_Button.setLocation(dim.width - r1.width - space, dim.height - r1.height - yInset);



	}

	public OptionDialog(Frame parent, String msg0, String msg1) {
		this(parent, msg0);
		addLabel(msg1);
	}

	public OptionDialog(Frame parent, String msg0, String msg1, String msg2) {
		this(parent, msg0, msg1);
		addLabel(msg2);
	}

	public OptionDialog(Frame parent, String msg0, String msg1, String msg2, String msg3) {
		this(parent, msg0, msg1, msg2);
		addLabel(msg3);
	}

	public OptionDialog(Frame parent, String msg0, String msg1, String msg2, String msg3, String msg4) {
		this(parent, msg0, msg1, msg2, msg3);
		addLabel(msg4);
	}

	public OptionDialog(Frame parent, String msg0, String msg1, String msg2, String msg3, String msg4, String msg5) {
		this(parent, msg0, msg1, msg2, msg3, msg4);
		addLabel(msg5);
	}

	public OptionDialog(Frame parent, String title, boolean modal) {
		this(parent, modal);
		this.setTitle(title);
	}

	/**
	 * Lines and size are set first, then the default title is replaced.
	 */
	public OptionDialog(Frame parent, String title, boolean modal, String[] msg) {
		this(parent, modal, msg);
		this.setTitle(title);
	}

	public OptionDialog(Frame parent, boolean modal) {
		super(parent, modal);

		//{{INIT_CONTROLS
		setLayout(null);
		// The 250 px width and these button positions are overwritten as soon as a message
		// constructor recomputes the size, which is never less than 200 px wide.
		setSize(250,95);
		setVisible(false);
		label1.setText("A Basic Java  Application");
		add(label1);
		label1.setBounds(xLeft,yNext,160,18);
		yes_Button.setLabel("Yes");
		add(yes_Button);
		yes_Button.setBounds(30,60,70,25);
		no_Button.setLabel("No");
		add(no_Button);
		no_Button.setBounds(144,60,70,25);
		setTitle("Warning!");
		//}}

		//{{REGISTER_LISTENERS
		SymWindow aSymWindow = new SymWindow(this);
		this.addWindowListener(aSymWindow);
		SymAction lSymAction = new SymAction();
		yes_Button.addActionListener(lSymAction);
		no_Button.addActionListener(lSymAction);

		//}}

	}

	public OptionDialog(Frame parent, boolean modal, String[] msg) {

		this(parent, modal);

		// A null array keeps the placeholder text and the 250 x 95 layout.
		if (msg == null) return;

		FontMetrics fm = getFontMetrics(label1.getFont());
		int w = fm.stringWidth(msg[0]);
		if (w > maxWidth) 	maxWidth = w;
		label1.setText(msg[0]);
		label1.setBounds(xLeft,yNext,maxWidth+20,18);
		yNext += 20;
		setSize(maxWidth+50,yNext+55);
		Dimension dim = getSize();
		Rectangle r1 = yes_Button.getBounds();
		Rectangle r2 = no_Button.getBounds();
		int space = (dim.width - r1.width - r2.width)/3;
		yes_Button.setLocation(space, dim.height - r1.height - yInset);
		no_Button.setLocation(dim.width - r1.width - space, dim.height - r1.height - yInset);

		for (int i=1; i<msg.length; i++) {
			addLabel(msg[i]);
		}
	}

	//{{DECLARE_CONTROLS
	Label label1 = new Label();
	Button yes_Button = new Button();
	Button no_Button = new Button();
	//}}

	boolean fComponentsAdjusted = false;

	void OptionDialog_WindowClosing(WindowEvent event) {
	}

	public void addLabel(String msg)	{

		FontMetrics fm = getFontMetrics(label1.getFont());
		int w = fm.stringWidth(msg);
		if (w > maxWidth) 	maxWidth = w;

		Label l = new Label(msg);
		l.setBounds(xLeft,yNext,maxWidth+20,18);
		yNext += 20;

		add(l);
		setSize(maxWidth+50,yNext+55);
		Dimension dim = getSize();
		Rectangle r1 = yes_Button.getBounds();
		Rectangle r2 = no_Button.getBounds();
		// Buttons are placed again after every line so they follow the growing height: a second
		// short line moves them from y 60 to y 80.
		int space = (dim.width - r1.width - r2.width)/3;
		yes_Button.setLocation(space, dim.height - r1.height - yInset);
		no_Button.setLocation(dim.width - r1.width - space, dim.height - r1.height - yInset);

	}

	public void addNotify()	{
		// Record the size of the window prior to calling parents addNotify.
		Dimension d = getSize();

		super.addNotify();

		// Runs once; a later peer creation would otherwise shift the children and grow the window
		// a second time.
		if (fComponentsAdjusted)
			return;

		// Adjust components according to the insets
		setSize(getInsets().left + getInsets().right + d.width,
			getInsets().top + getInsets().bottom + d.height);
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++)	{
			Point p = components[i].getLocation();
			p.translate(getInsets().left, getInsets().top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}

	public Graphics getGraphics()	{
		Graphics g = super.getGraphics();
		// Falls back to the parent's graphics context while the dialog has no peer.
		if (g != null) return g;
		else return getParent().getGraphics();
	}

	class SymAction implements ActionListener {
		public void actionPerformed(ActionEvent event)	{
			Object object = event.getSource();
			// One listener serves both buttons and tells them apart by the event source.
			if (object == yes_Button)
				yes_Button_Clicked(event);
			else if (object == no_Button)
				noButton_ActionPerformed(event);
		}
	}

	void no_Button_ActionPerformed_Interaction1(ActionEvent event) {
		try {
			// The value is stored before hiding because hiding a modal dialog releases the caller
			// blocked in showOptionDialog, which reads it right after.
			optionValue = NO_OPTION;
			setVisible(false);
		}	catch (Exception e)	{}

	}

	void noButton_ActionPerformed(ActionEvent event) {
		no_Button_ActionPerformed_Interaction1(event);
	}

	static class SymWindow extends WindowAdapter	{
		private final OptionDialog owner;

		SymWindow(OptionDialog that) {
			owner = that;
		}

		public void windowClosing(WindowEvent event)	{
			Object object = event.getSource();
			if (object == owner)
				owner.OptionDialog_WindowClosing(event);
		}
	}

	public void setVisible(boolean b)
	{
		if(b)
		{
			Rectangle bounds = getParent().getBounds();
			Rectangle abounds = getBounds();

			// Centres on the parent before showing; the integer division truncates odd
			// differences.
			setLocation(bounds.x + (bounds.width - abounds.width)/ 2, bounds.y + (bounds.height - abounds.height)/2);
		}

		super.setVisible(b);
	}

	void yes_Button_Clicked(ActionEvent event) {
		try {
			optionValue = YES_OPTION;
			setVisible(false);
		}	catch (Exception e)	{}

	}

	public int showOptionDialog()	{
		// On a modal dialog this call blocks until Yes or No hides it; on a non-modal one it
		// returns at once with the current optionValue.
		setVisible(true);
		return optionValue;
	}

}
