/*
 * Shows a wizard welcome step with a picture from the client temp directory above Back, Next and
 * Cancel buttons. The constructor loads the image named by the script and waits for it, then sizes
 * the dialog from the image through setImageAndDialogSize. With no image, or one whose size can't
 * be read, it uses a 280 by 25 area. The buttons are placed relative to DIALOG_WIDHT and
 * DIALOG_HEIGHT, so they must be set before the buttons are laid out. paint draws the image either
 * at a fixed offset or centred, depending on the center flag that the sizing step sets.
 */
package com.sysaza.app.edelivery.client.dialogs;

import com.sysaza.app.edelivery.client.ClientFrame;
import com.sysaza.app.edelivery.client.util.MessageDialog;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import netscape.security.PrivilegeManager;

public class WelcomeImageDialog extends XDialog
{

	public 	MediaTracker tracker;
	public 	Image image;
	public	ClientFrame		frmParent;
	/**
	 * These hold the image size in pixels, or -1 when the image couldn't report it.
	 */
	public	int 	IMAGE_WIDHT;
	public	int		IMAGE_HEIGHT;
	/**
	 * These give the area the image needs above the buttons, never less than 280 by 25; the window
	 * adds 35 to the width and 85 to the height.
	 */
	public	int		DIALOG_WIDHT;
	public	int		DIALOG_HEIGHT;
	public	boolean	center = false;
	
  	public WelcomeImageDialog(Frame parent)
	{
		super(parent);
		setSize(400,410);
		frmParent = (ClientFrame)parent;
		// The privilege is asked for only when the vendor string starts with "Netscape"; a failure
		// is just logged, and loading goes on.
		if ( frmParent.java_vendorValue.startsWith("Netscape") )
		{
			//get the privilege to read files
			try
			{
				PrivilegeManager.enablePrivilege("UniversalFileAccess");
			}
			catch ( Exception e )
			{
				debug("Can't enable file Privilege!!!");
				e.printStackTrace();
			}
		}
		//load Image 
		if ( frmParent.script.sWelcomeImage != null )
		{
			tracker = new MediaTracker(this);
			String sImage = ClientFrame.sTempDir + File.separator + frmParent.script.sWelcomeImage;
			image = Toolkit.getDefaultToolkit().getImage(sImage);
			tracker.addImage(image,0);
			try
			{
				// This blocks until the image has loaded or failed, so its size can be read right
				// after.
				tracker.waitForID(0);
			} 
			catch (InterruptedException e)
			{
				new MessageDialog((Frame)getParent(),"Error loading image!").setVisible(true);
				// Leaving here ends the constructor before the layout is set and the buttons and
				// listeners are added.
				return;
			} 
			//set Image Size
			IMAGE_WIDHT = image.getWidth(this);
			IMAGE_HEIGHT = image.getHeight(this);
			// A width or height of -1 means the image couldn't report its size, so the dialog
			// falls back to the 280 by 25 area, a window of 315 by 110.
			if ( ( IMAGE_WIDHT == -1 ) || ( IMAGE_HEIGHT == -1 ) )
			{
				DIALOG_WIDHT = 280;
				DIALOG_HEIGHT = 25;
				center = false;
				setSize(DIALOG_WIDHT+35,DIALOG_HEIGHT+85);
			}
			else
				setImageAndDialogSize();
		}
		else
		{
			// No image: the minimum area, so the buttons stay inside the dialog.
			DIALOG_WIDHT = 280;
			DIALOG_HEIGHT = 25;
			setSize(DIALOG_WIDHT+35,DIALOG_HEIGHT+85);
		}

		setLayout(null);
		setVisible(false);
		buttonNext.setLabel("Next>");
		add(buttonNext);
		// Back, Next and Cancel sit at W-260, W-175 and W-70, with y at H+40. With the 280 by 25
		// minimum, that is x 20, 105 and 210 at y 65, so Cancel ends 20 pixels before the
		// 315-pixel width.
		buttonNext.setBounds(DIALOG_WIDHT+85-260,DIALOG_HEIGHT+40, 85, 25);
		buttonBack.setLabel("<Back");
		buttonBack.setEnabled(true);
		add(buttonBack);
		buttonBack.setBounds(DIALOG_WIDHT+85-345,DIALOG_HEIGHT+40, 85, 25);
		buttonCancel.setLabel("Cancel");
		add(buttonCancel);
		buttonCancel.setBounds(DIALOG_WIDHT+85-155, DIALOG_HEIGHT+40, 85, 25);
		setTitle("Welcome");
		
		addWindowListener(new SymWindow(this));
		SymAction lSymAction = new SymAction();
		buttonCancel.addActionListener(lSymAction);
		buttonNext.addActionListener(lSymAction);
		buttonBack.addActionListener(lSymAction);
	}
	
	public WelcomeImageDialog(Frame parent, String title, boolean modal)
	{
	  this(parent,modal);
		setTitle(title);
	}

	public WelcomeImageDialog(Frame parent, boolean modal)
	{
		this(parent);
		setModal(modal);
	}

	Button		buttonNext = new Button();
	Button		buttonBack = new Button();
	Button		buttonCancel = new Button();

	class SymWindow extends WindowAdapter
	{
		SymWindow(WelcomeImageDialog adaptee)
		{
			this.adaptee = adaptee;
		}
		public void windowClosing(WindowEvent event)
		{
			Object object = event.getSource();
			if (object == adaptee) 
				adaptee.WelcomeImageDialog_WindowClosing(event);
		}
		/**
		 * This holds the dialog the listener was made for, so only close events from that dialog
		 * trigger the abort.
		 */
		private WelcomeImageDialog adaptee;
	}

	void WelcomeImageDialog_WindowClosing(WindowEvent event)
	{
				((ClientFrame)getParent()).script.checkAndAbort();
	}

	boolean          fComponentsAdjusted = false;

	/**
	 * The size is taken before the peer exists, then grown by the insets once they are known.
	 * Every child is shifted by the left and top inset, and the flag limits this to the first
	 * call.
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
			if (object == buttonCancel)
				buttonCancel_ActionPerformed(event);
			else if (object == buttonNext)
				buttonNext_ActionPerformed(event);
			else if (object == buttonBack)
				buttonBack_ActionPerformed(event);
		}
	}

	void buttonBack_ActionPerformed(ActionEvent event)
	{
		setVisible(false);
		((ClientFrame)getParent()).showBackDialog();
	}

	void buttonCancel_ActionPerformed(ActionEvent event)
	{
		((ClientFrame)getParent()).script.checkAndAbort();
	}

	void buttonNext_ActionPerformed(ActionEvent event)
	{
		setVisible(false);
		ClientFrame lClientFrame = (ClientFrame)getParent();
		// Nothing is caught here, so if the action throws, the dialog stays hidden and
		// showNextDialog is not called; the boolean result is not checked.
		super.executeAction(lClientFrame.script);
		lClientFrame.showNextDialog();
	}

	public void drawDialog(Graphics g)
	{
		if ( center == false )
			g.drawImage(image,20,40,this);
		else
		{
			Rectangle bounds = getBounds();
			// The image is centred in the full window bounds and then raised 20 pixels.
			g.drawImage(image,(bounds.width-IMAGE_WIDHT)/2,(bounds.height-IMAGE_HEIGHT)/2-20,this);
		}
	}

    public void paint(Graphics g)
	{ 
		if ( image != null )
		{
			drawDialog(g);
		}
	}

	/**
	 * The area is each image dimension raised to at least 280 wide and 25 high, and center is set
	 * whenever either one was raised. A 200 by 100 image gives a 280 by 100 area, a 315 by 185
	 * window and a centred picture. A 400 by 300 image gives a 435 by 385 window with the picture
	 * drawn at 20, 40.
	 */
	public void setImageAndDialogSize()
	{
		DIALOG_WIDHT = IMAGE_WIDHT;
		DIALOG_HEIGHT = IMAGE_HEIGHT;
		center = false;
			//IMage width < 280
		if ( ( IMAGE_WIDHT < 280 ) && ( IMAGE_HEIGHT < 25 ))
		{
			center = true;
			DIALOG_WIDHT = 280;
			DIALOG_HEIGHT = 25;
			setSize(DIALOG_WIDHT+35,DIALOG_HEIGHT+85);
		}
		else
		{
			if ( IMAGE_WIDHT < 280 )
			{
				center = true;
				DIALOG_WIDHT = 280;
				DIALOG_HEIGHT = IMAGE_HEIGHT;
				setSize(DIALOG_WIDHT+35,DIALOG_HEIGHT+85);
			}
			else
			{
				if ( IMAGE_HEIGHT < 25)
				{
					center = true;
					DIALOG_WIDHT = IMAGE_WIDHT;
					DIALOG_HEIGHT = 25;
					setSize(DIALOG_WIDHT+35,DIALOG_HEIGHT+85);
				}
				else	
					setSize(DIALOG_WIDHT+35,DIALOG_HEIGHT+85);
			}
		}
	}

	/* Nota: De esta forma hago que me mantenga siempre centrado en el centro
	 */
	public void setVisible(boolean b)
	{
		if ( b )
		{
			Rectangle parentBounds = getParent().getBounds();
			Rectangle bounds = getBounds();
			// For a parent at y 50 and 600 high, a 185-high dialog is placed at y = 50 + 415/2 =
			// 257.
			setLocation(parentBounds.x + ( parentBounds.width - bounds.width ) / 2,parentBounds.y + (parentBounds.height - bounds.height ) / 2 );
		}
		super.setVisible(b);
	}
}
