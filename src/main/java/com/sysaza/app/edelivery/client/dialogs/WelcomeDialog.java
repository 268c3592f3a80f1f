/*
 * Shows a wizard welcome step reading "Welcome to : <app name> setup!" above Back, Next and Cancel
 * buttons, all placed at fixed pixel positions. The constructor takes the app name from the parent
 * ClientFrame's script and hands it to writeText, which sizes the three labels to their text and
 * widens the dialog if they overflow. Next hides the dialog, runs any action XDialog.executeAction
 * finds for this class, then asks the frame for the next dialog. Back asks the frame for the
 * previous one, while Cancel and closing the window call the script's checkAndAbort. The parent
 * must be a ClientFrame, since every handler casts getParent() to it.
 */
package com.sysaza.app.edelivery.client.dialogs;

import com.sysaza.app.edelivery.client.ClientFrame;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class WelcomeDialog extends XDialog
{
	Button	back_button = new Button();
	Button	next_button = new Button();
	Button	cancel_button = new Button();
  public WelcomeDialog(Frame parent)
	{
		// Field initializers run right after this call, so the labels declared further down
		// already exist when the body below uses them.
		super(parent);
		setLayout(null);
		// This is the size of the inner area only; addNotify later adds the frame insets around
		// it.
		setSize(365,99);
		setVisible(false);
		back_button.setLabel("< Back");
		back_button.setEnabled(true);
		add(back_button);
		back_button.setBounds(25, 60, 85, 25);
		next_button.setLabel("Next >");
		add(next_button);
		next_button.setBounds(110, 60, 85, 25);
		cancel_button.setLabel("Cancel");
		add(cancel_button);
		cancel_button.setBounds(250, 60, 85, 25);
		label_Welcome.setText("Welcome to : ");
		add(label_Welcome);
		label_Welcome.setBounds(25, 20, 72, 20);
		label_AppName.setText("App name");
		add(label_AppName);
		label_AppName.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 12));
		label_AppName.setBounds(132, 20, 95, 20);
		label_setup.setText(" setup!");
		add(label_setup);
		label_setup.setBounds(240, 20, 115, 20);
		setTitle("Welcome");
		// Must come after the labels get their starting bounds, because writeText reuses their x
		// and y and replaces only the widths.
		writeText(((ClientFrame)getParent()).script.sAppName);
		addWindowListener(new SymWindow());
		SymAction lSymAction = new SymAction();
		back_button.addActionListener(lSymAction);
		next_button.addActionListener(lSymAction);
		cancel_button.addActionListener(lSymAction);
	}
	
	public WelcomeDialog(Frame parent, String title, boolean modal)
	{
	  this(parent,modal);
		setTitle(title);
	}

	public WelcomeDialog(Frame parent, boolean modal)
	{
		this(parent);
		setModal(modal);
	}

	/**
	 * Three labels sit side by side on one row; writeText keeps them packed so each starts where
	 * the one before ends.
	 */
	Label		label_Welcome = new Label();
	Label		label_AppName = new Label();
	Label		label_setup = new Label();

	class SymWindow extends WindowAdapter
	{
		public void windowClosing(WindowEvent event)
		{
			Object object = event.getSource();
			if (object == WelcomeDialog.this) 
				WelcomeDialog_WindowClosing(event);
		}
	}

	void WelcomeDialog_WindowClosing(WindowEvent event)
	{
		WelcomeDialog_WindowClosing_Interaction1(event);
	}

	void WelcomeDialog_WindowClosing_Interaction1(WindowEvent event)
	{
		// Any exception from the abort check is swallowed, so closing the window never raises an
		// error.
		try
		{
			((ClientFrame)getParent()).script.checkAndAbort();
		} catch (Exception e) {}
	}

	boolean          fComponentsAdjusted = false;

	/**
	 * Insets are known only once the native peer exists, so the size is read before
	 * super.addNotify and then grown by the insets. Each child is also shifted by the left and top
	 * inset, so the positions set in the constructor count from the inner corner. The flag keeps a
	 * second addNotify from growing and shifting everything again.
	 */
	public void addNotify()
	{
		Dimension size = getSize();
		super.addNotify();
		if (fComponentsAdjusted)
			return;
		Insets insets = getInsets();
		setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++)
		{
			Point point = components[i].getLocation();
			point.translate(insets.left, insets.top);
			components[i].setLocation(point);
		}
		fComponentsAdjusted = true;
	}

	class SymAction implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			Object object = event.getSource();
			if (object == back_button)
				backButton_ActionPerformed(event);
			else if (object == next_button)
				nextButton_ActionPerformed(event);
			else if (object == cancel_button)
				cancelButton_ActionPerformed(event);
		}
	}

	void backButton_ActionPerformed(ActionEvent event)
	{
		back_button_ActionPerformed_Interaction1(event);
	}

	void back_button_ActionPerformed_Interaction1(ActionEvent event)
	{
		try
		{
			// The dialog hides before the frame picks the previous step; exceptions are swallowed,
			// so a failure leaves it hidden.
			setVisible(false);
			((ClientFrame)getParent()).showBackDialog();
		} catch (Exception e) {}
	}

	void cancelButton_ActionPerformed(ActionEvent event)
	{
		cancel_button_ActionPerformed_Interaction1(event);
	}

	void cancel_button_ActionPerformed_Interaction1(ActionEvent event)
	{
		((ClientFrame) getParent()).script.checkAndAbort();
	}

	void nextButton_ActionPerformed(ActionEvent event)
	{
		next_button_ActionPerformed_Interaction1(event);
	}

	/**
	 * Hides first, then runs any action mapped to this dialog before moving on. After an exception
	 * the dialog is shown again, so the user can retry or cancel.
	 */
	void next_button_ActionPerformed_Interaction1(ActionEvent event)
	{
		try
		{
			setVisible(false);
			ClientFrame lClientFrame = (ClientFrame)getParent();
			executeAction(lClientFrame.script);
			lClientFrame.showNextDialog();
		} catch (Exception e) {
			e.printStackTrace();
			setVisible(true);
		}
	}

	/**
	 * On show, the dialog is centred over the parent with integer division; for a parent at x 100
	 * and 800 wide, a 365-wide dialog lands at 100 + 435/2 = 317.
	 */
	public void setVisible(boolean b)
	{
		if ( b )
		{
			Rectangle parentBounds = getParent().getBounds();
			Rectangle bounds = getBounds();
			setLocation(parentBounds.x + ( parentBounds.width - bounds.width ) / 2,parentBounds.y + (parentBounds.height - bounds.height ) / 2 );
		}
		super.setVisible(b);
	}
						
	/**
	 * Each label width is its measured text width, so the layout follows the font in use.
	 */
	public void writeText(String text)
	{
		label_AppName.setText(text);
			//Asigno ancho WELCOME
		String auxString = label_Welcome.getText();
		int aux = getFontMetrics(label_Welcome.getFont()).stringWidth(auxString);
		Rectangle lOldPos = label_Welcome.getBounds();
		label_Welcome.setBounds(lOldPos.x,lOldPos.y,aux,lOldPos.height);
		// the following labels are laid out side by side starting at the welcome label
		int welcomeX = lOldPos.x;

			//Asigno ancho del application name //2 blancos 
		auxString = text+"  ";
		// Two trailing spaces are measured with the name, which leaves a gap before the " setup!"
		// label.
		aux = getFontMetrics(label_AppName.getFont()).stringWidth(auxString);
		lOldPos = label_AppName.getBounds();
		label_AppName.setBounds(welcomeX+label_Welcome.getBounds().width,lOldPos.y,aux,lOldPos.height);

			//Asigno ancho SETUP
		auxString = label_setup.getText()+" ";
		aux = getFontMetrics(label_setup.getFont()).stringWidth(auxString);
		lOldPos = label_setup.getBounds();
		// The setup label starts at the welcome x plus the widths of the two labels before it.
		label_setup.setBounds(welcomeX+label_Welcome.getBounds().width+label_AppName.getBounds().width,lOldPos.y,aux,lOldPos.height);

			//Ajusto longitud total del dialogo
		Dimension dim = getSize();
		// This is the right edge of the last label; only the width is changed, and only when the
		// text reaches past the current size.
		aux = welcomeX+label_Welcome.getBounds().width+label_AppName.getBounds().width+label_setup.getBounds().width;
		if ( dim.width < aux )
		{
			// Ten pixels of margin are added and Cancel moves so its right edge stays 25 pixels
			// inside; for a right edge of 400, the width becomes 410 and Cancel's x is 410 - 25 -
			// 85 = 300, while Back and Next keep their places.
			setSize(aux+10,dim.height);
			lOldPos = cancel_button.getBounds();
			cancel_button.setLocation(aux+10-25-lOldPos.width,lOldPos.y);
		}
	}			
}
