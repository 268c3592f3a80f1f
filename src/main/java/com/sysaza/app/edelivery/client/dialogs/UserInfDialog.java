/*
 * Shows a wizard step that collects a user name, a company name and, depending on the registration
 * type in the parent ClientFrame's script, a license key. The constructor reads iRegType once:
 * types 2 and 3 enable the key field and e-mail licensing, and only type 3 enables automatic
 * licensing. Next validates the fields, checks the key through NativePlugin for types 2 and 3,
 * stores the name and company in the script, runs the inherited executeAction and advances the
 * ClientFrame. For type 1, Next then opens a registration page. Automatic licensing opens a modal
 * UserIDdialog that writes the key straight into this dialog's key field.
 */
package com.sysaza.app.edelivery.client.dialogs;

import com.sysaza.app.edelivery.client.ClientFrame;
import com.sysaza.app.edelivery.client.kernel.NativePlugin;
import com.sysaza.app.edelivery.client.util.MessageDialog;
import com.sysaza.app.edelivery.client.util.Utility;

import java.applet.AppletContext;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;

public class UserInfDialog extends XDialog
{
	/**
	 * Delegates the layout to the two-argument constructor, then replaces the "User Information"
	 * title.
	 */
	public UserInfDialog( Frame parent, String title, boolean modal )
	{
		this( parent, modal );
		setTitle( title );
	}

	/**
	 * Uses a null layout with absolute pixel bounds that addNotify later offsets by the insets.
	 */
	public UserInfDialog( Frame parent, boolean modal )
	{
		super( parent, modal );
		setLayout( null );
		setSize( 431,309 );
		setVisible( false );
		label1.setText( "Enter user name, company name (and license key, if applicable)." );
		add( label1 );
		label1.setBounds( 20,12,372,20 );
		label2.setText( "Then click Next to continue." );
		add( label2 );
		label2.setBounds( 20,32,331,20 );
		label3.setText( "Name:" );
		add( label3 );
		label3.setBounds( 20,60,64,20 );
		label4.setText( "Company:" );
		add( label4 );
		label4.setBounds( 20,90,64,20 );
		label5.setText( "License Key:" );
		add( label5 );
		label5.setBounds( 20,120,88,20 );
		add( textFieldName );
		textFieldName.setBounds( 120,60,280,24 );
		add( textFieldCompany );
		textFieldCompany.setBounds( 120,90,280,24 );
		add( textFieldLicenseKey );
		textFieldLicenseKey.setBounds( 120,120,280,24 );
		buttonBack.setLabel( "< Back" );
		add( buttonBack );
		buttonBack.setBounds( 20,264,80,26 );
		buttonNext.setLabel( "Next >" );
		add( buttonNext );
		buttonNext.setBounds( 100,264,80,26 );
		buttonCancel.setLabel( "Cancel" );
		add( buttonCancel );
		buttonCancel.setBounds( 320,264,80,26 );
		label6.setText( "Use this button to have license" );
		add( label6 );
		label6.setBounds( 20,194,200,17 );
		label7.setText( "key e-mailed to your mailbox." );
		add( label7 );
		label7.setBounds( 20,211,200,17 );
		buttonRegister.setLabel( "e-mail licensing" );
		add( buttonRegister );
		buttonRegister.setBounds( 20,162,160,26 );
		label9.setText( "Use this button for automatic" );
		add( label9 );
		label9.setBounds( 240,194,200,17 );
		label10.setText( "license key issuing (does not" );
		add( label10 );
		label10.setBounds( 240,211,200,17 );
		buttonAutomatic.setLabel( "automatic licensing" );
		add( buttonAutomatic );
		buttonAutomatic.setBounds( 240,162,160,26 );
		label8.setText( "work behind a firewall)." );
		add( label8 );
		label8.setBounds( 240,228,200,17 );
		setTitle( "User Information" );
		addWindowListener( new UserInfDialog.SymWindow(this) );
		SymAction lSymAction = new UserInfDialog.SymAction();
		buttonCancel.addActionListener( lSymAction );
		buttonNext.addActionListener( lSymAction );
		buttonBack.addActionListener( lSymAction );
		buttonRegister.addActionListener( lSymAction );
		buttonAutomatic.addActionListener( lSymAction );

		// The parent must be a ClientFrame with a script, or this cast throws ClassCastException
		// during construction. The type is read only here, so the enabled states do not follow
		// later changes to iRegType.
		int iRegistrationType = ( ( ClientFrame ) ( getParent() ) ).script.iRegType;
		debug( "Registration type =" +  iRegistrationType );

		// Da li da se pokazu i treca polja za Licencni kljuc
		boolean fShowLicenceField = ( iRegistrationType == 2 || iRegistrationType == 3	);
		// The controls are disabled rather than hidden, so they still appear greyed out. For type
		// 1 both groups are disabled; for type 2 only the automatic group is.
		textFieldLicenseKey.setEnabled( fShowLicenceField );
		label5.setEnabled( fShowLicenceField );
		buttonRegister.setEnabled( fShowLicenceField );
		label6.setEnabled( fShowLicenceField );
		label7.setEnabled( fShowLicenceField );

		// da li se dugme Automatic Registration ukljucuje
		boolean fShowAutomaticButton = ( iRegistrationType == 3 );
		label9.setEnabled( fShowAutomaticButton );
		label10.setEnabled( fShowAutomaticButton );
		label8.setEnabled( fShowAutomaticButton );
		buttonAutomatic.setEnabled( fShowAutomaticButton );
		debug( "End of UserInfDialog.init()" );
	}

  /**
   * Closing does not hide the dialog directly; control passes to the script's checkAndAbort.
   */
  void UserInfDialog_WindowClosing(WindowEvent event)
	{
  	( ( ClientFrame ) ( getParent() ) ).script.checkAndAbort();
	}

	/**
	 * Grows the window by the insets and shifts every component by (left, top), once only, for the
	 * same reason as in UserIDdialog.
	 */
	public void addNotify(){
		// Record the size of the window prior to calling parents addNotify.
		Dimension d = getSize();
		super.addNotify();
		if ( fComponentsAdjusted )
			return;
		// Adjust components according to the insets
		setSize( insets().left + insets().right + d.width, insets().top + insets().bottom + d.height );
		Component components[] = getComponents();
		for ( int i = 0; i < components.length; i++ ) {
			Point p = components[i].getLocation();
			p.translate( insets().left, insets().top );
			components[i].setLocation( p );
		}
		fComponentsAdjusted = true;
	}
	// Used for addNotify check.
	boolean fComponentsAdjusted = false;

	static class SymWindow extends WindowAdapter
	{
		private final UserInfDialog dialog;

		SymWindow( UserInfDialog dialog )
		{
			this.dialog = dialog;
		}

		public void windowClosing(WindowEvent event)
		{
			if ( event.getSource() == dialog )
				dialog.UserInfDialog_WindowClosing(event);
		}
	}

	/**
	 * Dispatches by comparing the event source's identity with each of the five buttons.
	 */
	class SymAction implements java.awt.event.ActionListener
	{
		public void actionPerformed(java.awt.event.ActionEvent event)
		{
			Object object = event.getSource();
			if ( object == buttonCancel )
				buttonCancel_ActionPerformed(event);
			else if ( object == buttonNext )
				buttonNext_ActionPerformed(event);
			else if ( object == buttonBack )
				buttonBack_ActionPerformed(event);
			else if ( object == buttonRegister )
				buttonRegister_ActionPerformed(event);
			else if ( object == buttonAutomatic )
				buttonAutomatic_ActionPerformed(event);
		}
	}

	/**
	 * Rechecks iRegType even though the button is already disabled for other types. The modal
	 * UserIDdialog receives textFieldLicenseKey, so a successful request fills that field
	 * directly.
	 */
	void buttonAutomatic_ActionPerformed(java.awt.event.ActionEvent event)
	{
		if( ( (ClientFrame)getParent() ).script.iRegType == 3 ) {
			UserIDdialog uidDiaolog = new UserIDdialog( (Frame)getParent(), true, textFieldLicenseKey );
			uidDiaolog.setVisible( true );
		}
	}

	/**
	 * Hides this dialog before asking the ClientFrame to show the previous step.
	 */
	void buttonBack_ActionPerformed(java.awt.event.ActionEvent event)
	{
		setVisible( false );
		( (ClientFrame)getParent() ).showBackDialog();
	}

	void buttonCancel_ActionPerformed(java.awt.event.ActionEvent event)
	{
  	( ( ClientFrame ) ( getParent() ) ).script.checkAndAbort();
	}

	/**
	 * The checks return at the first failure, so only one missing field is reported per click.
	 */
	void buttonNext_ActionPerformed(java.awt.event.ActionEvent event)
	{
		ClientFrame cFrame = (ClientFrame)getParent();
		if( textFieldName.getText().equals("") ) {
			new MessageDialog((Frame) getParent(), "You must enter your name !").setVisible(true);
			return;
		}
		if( textFieldCompany.getText().equals("") ) {
			new MessageDialog((Frame) getParent(), "You must enter company name !").setVisible(true);
			return;
		}

		// The product ID is recomputed and stored in the script on every click, then the typed key
		// is checked against it. A wrong key leaves the dialog open with the text kept.
		if( cFrame.script.iRegType == 2 || cFrame.script.iRegType == 3 ) {
			String repl = Utility.replaceSpace(cFrame.script.sAppName, "%20");
			cFrame.script.sProductID = NativePlugin.getProductID(cFrame.script.iSysInfoFlags, repl, Integer.parseInt(cFrame.script.sAppSN));
			debug( "ProductID=" + cFrame.script.sProductID );

			String mStr = textFieldLicenseKey.getText();
			debug( "LicenceKey=" + mStr );

			if( !NativePlugin.checkLicenseKey( cFrame.script.sProductID, mStr ) ) {
				debug( "Wrong LicenceKey="+mStr );
				new MessageDialog((Frame)getParent(), "Wrong License Key !").setVisible( true );
				return;
			}
		}
		// The script receives the name and company only after all checks pass. The dialog is
		// hidden before executeAction and showNextDialog run.
		cFrame.script.sUserName = textFieldName.getText();
		cFrame.script.sUserCompany = textFieldCompany.getText();
		setVisible( false );

		super.executeAction( cFrame.script );
		
		cFrame.showNextDialog();
		
		// Type 1 opens a web page after moving to the next step. mType is always "1" in this
		// branch, so the query uses cmd=entry1 followed by AppName and AppSN.
		if( cFrame.script.iRegType == 1 ) {
		String mServer = cFrame.script.sAutoRegServer;
		String mAppName = cFrame.script.sAppName;
		int mSign = Integer.parseInt(cFrame.script.sAppSN);
		String mDB = cFrame.script.sProductDB;
		String mType = String.valueOf(cFrame.script.iRegType);
		boolean mHttps = cFrame.script.bRegHttps;
		String url_str = null;

		mAppName = Utility.replaceSpace(mAppName, "%20");
		if( !mHttps ) {
			url_str = "http://" + mServer + "/servlet/" + mDB + "?cmd=entry" + mType+ "&AppName=" + mAppName + "&AppSN=" + mSign;
		} else {
			url_str = "https://" + mServer + "/servlet/" + mDB + "?cmd=entry" + mType+ "&AppName=" + mAppName + "&AppSN=" + mSign;
		}

		// In applet mode the page opens through AppletContext.showDocument in a new "_blank"
		// window. Standalone, it opens only when os.name starts with "Windows"; otherwise nothing
		// is opened.
		if( !cFrame.standAlone ) {
			AppletContext ac = cFrame.clientApplet.getAppletContext();
			try {
				debug( "function: AppletContext.showDocument(" + url_str + ")" );
				ac.showDocument(new URL(url_str),"_blank");
			}
			catch(MalformedURLException e) {
				debug( "wrong URL" );
				e.printStackTrace();
			}
		} else {
			if( System.getProperty( "os.name" ).startsWith("Windows") ) {
				NativePlugin.startWebBrowser(url_str);
			}
		  }
		}
	}

	/**
	 * Builds the e-mail licensing URL through NativePlugin.getURL and stores the product ID in the
	 * script. Unlike Next, the standalone path here calls startWebBrowser without an
	 * operating-system check.
	 */
	void buttonRegister_ActionPerformed(java.awt.event.ActionEvent event)
	{
		ClientFrame cFrame = (ClientFrame)getParent();
		String mServer = cFrame.script.sAutoRegServer;
		int coStatus = cFrame.script.iSysInfoFlags;
		String mAppName = cFrame.script.sAppName;
		int mSign = Integer.parseInt(cFrame.script.sAppSN);
		String mDB = cFrame.script.sProductDB;
		String mType = String.valueOf(cFrame.script.iRegType);
		boolean mHttps = cFrame.script.bRegHttps;

		mAppName = Utility.replaceSpace(mAppName, "%20");
		String url_str = NativePlugin.getURL(mServer, mDB, mType, coStatus, mAppName, mSign, mHttps);
		cFrame.script.sProductID = NativePlugin.getProductID(coStatus, mAppName, mSign);
		debug( "productID before getURL: " + cFrame.script.sProductID );

		if( !cFrame.standAlone ) {
			AppletContext ac = cFrame.clientApplet.getAppletContext();
			try {
				debug( "function: AppletContext.showDocument(" + url_str + ")" );
				ac.showDocument(new URL(url_str),"_blank");
			}
			catch(MalformedURLException e) {
				debug( "wrong URL" );
				e.printStackTrace();
			}
		} else {
			debug( "function: NativePlugin.startWebBrowser(" + url_str + ")" );
				NativePlugin.startWebBrowser(url_str);
		  }
	}

	Label label1 = new Label();
	Label label2 = new Label();
	Label label3 = new Label();
	Label label4 = new Label();
	Label label5 = new Label();
	TextField textFieldName = new TextField();
	TextField textFieldCompany = new TextField();
	/**
	 * This field is shared with UserIDdialog, which writes the server-issued key into it.
	 */
	TextField textFieldLicenseKey = new TextField();
	Button buttonBack = new Button();
	Button buttonNext = new Button();
	Button buttonCancel = new Button();
	Label label6 = new Label();
	Label label7 = new Label();
	Button buttonRegister = new Button();
	Label label9 = new Label();
	Label label10 = new Label();
	Button buttonAutomatic = new Button();
	Label label8 = new Label();

	/**
	 * Centres the dialog on its parent before showing it, using the same integer arithmetic as
	 * UserIDdialog.setVisible.
	 */
	public void setVisible( boolean visible ) {
		if( visible ) {
			Rectangle bounds = getParent().getBounds();
			Rectangle abounds = getBounds();
			setLocation( bounds.x + (bounds.width - abounds.width)/ 2, bounds.y + (bounds.height - abounds.height)/2 );
		}
		super.setVisible(visible);
	}

}
