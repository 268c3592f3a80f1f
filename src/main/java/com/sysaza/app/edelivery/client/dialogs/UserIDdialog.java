/*
 * Collects user registration details in a fixed-layout AWT form and, once OK passes the
 * required-field check, sends them to a licensing server on a background thread. The OK handler
 * shows the wait labels and starts a Thread on the dialog itself. run reads the server settings
 * from the parent ClientFrame's script and builds a Properties request. It calls
 * IRegister.getLicenseKey, writes the returned key into the TextField given to the three-argument
 * constructor, and then hides the dialog. addNotify shifts every component by the window insets
 * once, and setVisible centres the dialog over its parent before showing it.
 */
package com.sysaza.app.edelivery.client.dialogs;

import com.sysaza.app.edelivery.client.Client;
import com.sysaza.app.edelivery.client.ClientFrame;
import com.sysaza.app.edelivery.client.kernel.NativePlugin;
import com.sysaza.app.edelivery.client.net.IRegister;
import com.sysaza.app.edelivery.client.util.MessageDialog;
import com.sysaza.app.edelivery.client.util.Utility;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Implements Runnable so the blocking server request in run can execute on its own thread while
 * the dialog stays painted.
 */
public class UserIDdialog extends java.awt.Dialog implements Runnable
{
	/**
	 * Only the three-argument constructor sets this field; run writes the server's key into it, so
	 * callers that want the key back must use that constructor.
	 */
	private TextField tfLicenceKey;

	/**
	 * Delegates all layout to the two-argument constructor, then replaces the "User
	 * Identification" title set there.
	 */
	public UserIDdialog( Frame parent, String title, boolean modal )
	{
		this( parent, modal );
		setTitle( title );
	}

	/**
	 * Uses a null layout, so every component gets absolute pixel bounds; addNotify later offsets
	 * them by the insets. The listeners are attached last, after every component exists.
	 */
	public UserIDdialog( Frame parent, boolean modal )
	{
		super( parent, modal );
		setLayout( null );
		setSize( 337,494 );
		setVisible( false );
		add( textField1 );
		textField1.setBounds( 100,75,61,24 );
		buttonOK.setLabel( "OK" );
		add( buttonOK );
		buttonOK.setBounds( 36,420,100,25 );
		buttonCancel.setLabel( "Cancel" );
		add( buttonCancel );
		buttonCancel.setBounds( 195,420,100,25 );
		label1.setText( "Please fill in the following form and click OK. If there is " );
		add( label1 );
		label1.setBounds( 10,10,326,17 );
		label2.setText( "response from server you will get your License Key " );
		add( label2 );
		label2.setBounds( 10,27,326,17 );
		label3.setText( "displayed in License Key Text Field." );
		add( label3 );
		label3.setBounds( 10,44,326,17 );
		lUserID.setText( "UserID:" );
		add( lUserID );
		lUserID.setBounds( 10,81,90,14 );
		labelWait1.setText( "Please wait, trying to connect to the licensing server..." );
		add( labelWait1 );
		labelWait1.setForeground( Color.black );
		labelWait1.setBounds( 10,455,326,17 );
		// Both wait labels start hidden; buttonOK_ActionPerformed shows them, and run hides them
		// again when the request ends.
		labelWait1.setVisible( false );
		labelWait2.setText( "This may take up to 60s." );
		add( labelWait2 );
		labelWait2.setForeground( Color.black );
		labelWait2.setBounds( 10,473,326,17 );
		labelWait2.setVisible( false );
		labelMust.setText( "*" );
		add( labelMust );
		labelMust.setFont( new Font( "Dialog", Font.BOLD, 20 ) );
		// textField1 spans x 100 to 161, so this asterisk at x 165 sits just to its right; label4
		// and label5 do the same for the Name and e-Mail fields.
		labelMust.setBounds( 165,75,13,19 );
		label4.setText( "*" );
		add( label4 );
		label4.setFont( new Font( "Dialog", Font.BOLD, 20 ) );
		label4.setBounds( 245,105,13,19 );
		label5.setText( "*" );
		add( label5 );
		label5.setFont( new Font( "Dialog", Font.BOLD, 20 ) );
		label5.setBounds( 325,350,13,19 );
		labelName.setText( "Name:" );
		add( labelName );
		labelName.setBounds( 10,110,90,15 );
		labelCompany.setText( "Company:" );
		add( labelCompany );
		labelCompany.setBounds( 10,140,90,15 );
		labelAddres.setText( "Addres:" );
		add( labelAddres );
		labelAddres.setBounds( 10,170,90,15 );
		labelAddresSec.setText( "Addres:" );
		add( labelAddresSec );
		labelAddresSec.setBounds( 10,200,90,15 );
		labelCityStateZip.setText( "City, State, Zip:" );
		add( labelCityStateZip );
		labelCityStateZip.setBounds( 10,230,90,20 );
		labelCountry.setText( "Country:" );
		add( labelCountry );
		labelCountry.setBounds( 10,265,90,15 );
		labelBusFone.setText( "Busines Fone:" );
		add( labelBusFone );
		labelBusFone.setBounds( 10,295,90,15 );
		labelFax.setText( "Fax Number:" );
		add( labelFax );
		labelFax.setBounds( 10,325,90,15 );
		labelEMail.setText( "e-Mail:" );
		add( labelEMail );
		labelEMail.setBounds( 10,355,90,15 );
		add( textFieldName );
		textFieldName.setBounds( 100,105,140,25 );
		add( textFieldCompany );
		textFieldCompany.setBounds( 100,135,220,25 );
		add( textFieldAddres1 );
		textFieldAddres1.setBounds( 100,165,170,25 );
		add( textFieldAddres2 );
		textFieldAddres2.setBounds( 100,195,170,25 );
		add( textFieldCity );
		textFieldCity.setBounds( 100,225,140,25 );
		add( textFieldState );
		textFieldState.setBounds( 245,225,20,25 );
		add( textFieldZip );
		textFieldZip.setBounds( 270,225,50,25 );
		add( textFieldCountry );
		textFieldCountry.setBounds( 100,260,220,25 );
		add( textFieldBusniessFone );
		textFieldBusniessFone.setBounds( 100,290,220,25 );
		add( textFieldFaxNumber );
		textFieldFaxNumber.setBounds( 100,320,220,25 );
		add( textFieldEMail );
		textFieldEMail.setBounds( 100,350,220,25 );
		label6.setText( "*" );
		add( label6 );
		label6.setFont( new Font( "Dialog", Font.BOLD, 20 ) );
		label6.setBounds( 10,385,13,19 );
		label7.setText( "Required fields." );
		add( label7 );
		label7.setBounds( 25,385,305,15 );
		setTitle( "User Identification" );
		// A window close is routed through SymWindow to UserIDdialog_WindowClosing, which only
		// hides the dialog.
		addWindowListener( new UserIDdialog.SymWindow(this) );
		SymAction lSymAction = new UserIDdialog.SymAction();
		buttonOK.addActionListener( lSymAction );
		buttonCancel.addActionListener( lSymAction );
}

	/**
	 * UserInfDialog uses this constructor and passes in its own license key field to receive the
	 * result.
	 */
	public UserIDdialog( Frame parent, boolean modal, TextField tfLicenceKey )
	{
		this( parent, modal );
		this.tfLicenceKey = tfLicenceKey;

	}
	
  /**
   * Only hides the dialog; a request thread that is already running is not stopped and still
   * writes its result when it finishes.
   */
  void UserIDdialog_WindowClosing(WindowEvent event)
	{
		setVisible( false );
	}

  /**
   * The size is read before super.addNotify because the insets are only known once the peer
   * exists. With insets of left 4, right 4, top 23 and bottom 4, the window grows from 337x494 to
   * 345x521, and textField1 moves from (100,75) to (104,98).
   */
  public void addNotify()
	{
		// Record the size of the window prior to calling parents addNotify.
		Dimension d = getSize();
		
		super.addNotify();

		// Without this flag a second addNotify, for example after removeNotify, would grow the
		// window and shift the components a second time.
		if ( fComponentsAdjusted )
			return;
		// Adjust components according to the insets

		setSize( insets().left + insets().right + d.width, insets().top + insets().bottom + d.height );
		Component components[] = getComponents();
		for ( int i = 0; i < components.length; i++ )
		{
			Point p = components[i].getLocation();
			p.translate( insets().left, insets().top );
			components[i].setLocation( p );
		}
		fComponentsAdjusted = true;
	}
	// Used for addNotify check.
	boolean fComponentsAdjusted = false;

	/**
	 * Holds the dialog explicitly and reacts only when the dialog itself is the event source.
	 */
	static class SymWindow extends WindowAdapter
	{
		private final UserIDdialog dialog;

		SymWindow( UserIDdialog dialog )
		{
			this.dialog = dialog;
		}

		public void windowClosing(WindowEvent event)
		{
			if ( event.getSource() == dialog )
				dialog.UserIDdialog_WindowClosing(event);
		}
	}

	/**
	 * Dispatches by comparing the event source's identity with the two buttons.
	 */
	class SymAction implements java.awt.event.ActionListener
	{
		public void actionPerformed(java.awt.event.ActionEvent event)
		{
			Object object = event.getSource();
			if ( object == buttonOK )
				buttonOK_ActionPerformed(event);
			else if ( object == buttonCancel )
				buttonCancel_ActionPerformed(event);
		}
	}

	/**
	 * Hides the dialog without sending any request.
	 */
	void buttonCancel_ActionPerformed(java.awt.event.ActionEvent event)
	{
		setVisible( false );
	}

	void buttonOK_ActionPerformed(java.awt.event.ActionEvent event)
	{
		// Checks only the three fields marked with an asterisk (UserID, Name and e-Mail), and only
		// against the empty string, so a value made of spaces passes.
		if( textField1.getText().equals("") || textFieldName.getText().equals("") || textFieldEMail.getText().equals("") ) {
			new MessageDialog( (Frame)getParent(), "Please fill in required fields!").setVisible( true );
			return;
		}
		labelWait1.setVisible( true );
		labelWait2.setVisible( true );
		
		// The layout is revalidated and repainted before the thread starts, so the wait labels are
		// visible while the request runs.
		invalidate ();
		validate ();
		repaint ();

		// Each successful click starts a new thread; run disables the dialog once it begins.
		new Thread ( this ).start () ;
	}
	
	/**
	 * Holds the UserID; it sits beside the lUserID label.
	 */
	TextField textField1 = new TextField();
	Button buttonOK = new Button();
	Button buttonCancel = new Button();
	Label label1 = new Label();
	Label label2 = new Label();
	Label label3 = new Label();
	Label lUserID = new Label();
	Label labelWait1 = new Label();
	Label labelWait2 = new Label();
	Label labelMust = new Label();
	Label label4 = new Label();
	Label label5 = new Label();
	Label labelName = new Label();
	Label labelCompany = new Label();
	Label labelAddres = new Label();
	Label labelAddresSec = new Label();
	Label labelCityStateZip = new Label();
	Label labelCountry = new Label();
	Label labelBusFone = new Label();
	Label labelFax = new Label();
	Label labelEMail = new Label();
	TextField textFieldName = new TextField();
	TextField textFieldCompany = new TextField();
	TextField textFieldAddres1 = new TextField();
	TextField textFieldAddres2 = new TextField();
	TextField textFieldCity = new TextField();
	TextField textFieldState = new TextField();
	TextField textFieldZip = new TextField();
	TextField textFieldCountry = new TextField();
	TextField textFieldBusniessFone = new TextField();
	TextField textFieldFaxNumber = new TextField();
	TextField textFieldEMail = new TextField();
	Label label6 = new Label();
	Label label7 = new Label();
  /**
   * Prints only when Client.debug is set.
   */
  public void debug( String msg ) {
		if( Client.debug ) System.out.println( msg );
  }

	public void run() {
		// Objekat parent predstavlja container
		ClientFrame parent = (ClientFrame)getParent();	// roditeljski Frame
		
		// Disabling the dialog blocks further input while the request is in flight; the last steps
		// of run re-enable it.
		this.setEnabled(false); // Onemoguci dialog u toku slanja podataka na server
		int idx; // potrebno za izvlacenje adrese-servera
		String sAutoRegServer = parent.script.sAutoRegServer;
		// Keeps only the text before the first colon, so "host:8080" becomes "host"; the port
		// comes separately from iAutoRegPort.
		if ((idx = sAutoRegServer.indexOf(":"))!=-1)
	      sAutoRegServer = sAutoRegServer.substring(0, idx);
		int iAutoRegPort = parent.script.iAutoRegPort;
		debug("sAutoRegServer=" + sAutoRegServer);

		IRegister hso;

    // The product ID comes from the system-info flags, the app name passed through
    // Utility.replaceSpace with "%20", and sAppSN, which must parse as an int.
    String pid = NativePlugin.getProductID(parent.script.iSysInfoFlags, Utility.replaceSpace(parent.script.sAppName, "%20"), Integer.parseInt(parent.script.sAppSN));

    hso = new IRegister();

		// These keys and values form the request that IRegister.getLicenseKey sends; the optional
		// fields are sent even when empty.
		Properties RRequest = new Properties();

   	RRequest.put( "app_name", parent.script.sAppName );
  	RRequest.put( "app_serial", parent.script.sAppSN );
  	RRequest.put( "product_id", pid );
   	RRequest.put( "user_id", textField1.getText() );
  	RRequest.put( "full_name", textFieldName.getText() );
  	RRequest.put( "email", textFieldEMail.getText() );
  	RRequest.put( "company", textFieldCompany.getText() );
   	RRequest.put( "address1", textFieldAddres1.getText() );
  	RRequest.put( "address2", textFieldAddres2.getText() );
  	RRequest.put( "city", textFieldCity.getText() );
  	RRequest.put( "state", textFieldState.getText() );
   	RRequest.put( "postal_code", textFieldZip.getText() );
  	RRequest.put( "country", textFieldCountry.getText() );
  	RRequest.put( "phone", textFieldBusniessFone.getText() );
   	RRequest.put( "fax", textFieldFaxNumber.getText() );

			try {
				debug(" e-Client calling func: getLicenseKey(" + sAutoRegServer + ", " + textField1.getText() + ", " + pid + ")" );
				// Blocks this worker thread until the server answers or throws an exception.
				String sWebLKey = hso.getLicenseKey( sAutoRegServer, iAutoRegPort, RRequest );
				tfLicenceKey.setText( sWebLKey );
     	} catch( Exception e ) {
				debug("getLicenseKey() throws exception : "+e.getMessage());
				e.printStackTrace();
				String msg = e.getMessage();
				// A null message becomes an empty string, so it has no tokens and gets the generic
				// error dialog. A message such as "Cannot connect" has "Cannot" as its first token
				// and gets the firewall advice instead.
				StringTokenizer tokens = new StringTokenizer( msg == null ? "" : msg );
				if( tokens.hasMoreTokens() && tokens.nextToken().equals("Cannot") )

					new MessageDialog((Frame)getParent(), "Licensing server is not responding.", e.getMessage(), "If you are behind a Firewall please try e-mail licensing!").setVisible( true );

				else

					new MessageDialog((Frame)getParent(),"Some error ocured during licensing!", "Licensing server returned following message:", e.getMessage()).setVisible( true );
     	}

//		trebalo bi enablovati dialog i zavrsiti run
		labelWait1.setVisible( false );
		// Runs after both success and failure, so the dialog is always re-enabled and closed once
		// the request ends.
		labelWait2.setVisible( false );
		this.setEnabled(true); // njegovo enablovanje
		this.setVisible( false );
	}

	/**
	 * Centres the dialog over its parent with integer division. For a parent at (100,50) sized
	 * 800x600 and this dialog at 337x494: x = 100 + 463/2 = 331 and y = 50 + 106/2 = 103.
	 */
	public void setVisible(boolean b) {
		if( b ) {
			Rectangle bounds = getParent().getBounds();
			Rectangle abounds = getBounds();
			setLocation(bounds.x + (bounds.width - abounds.width)/ 2, bounds.y + (bounds.height - abounds.height)/2);
		}
		super.setVisible(b);
	}
}
