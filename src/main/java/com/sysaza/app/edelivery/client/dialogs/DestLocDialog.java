/*
 * Installer page that collects the installation folder and, on Windows, the Windows and system
 * folders, and writes them into the ClientData held by the parent ClientFrame. The constructor
 * fills the fields from that data and removes the rows for folders it does not contain, shifting
 * the later controls up; addNotify then pads everything by the window insets. Next validates the
 * fields, rewrites the folder map under the chosen root, offers to create a missing folder and
 * hands control to the frame's showNextDialog. Back and Cancel go to showBackDialog or
 * checkAndAbort. The parent must be a ClientFrame, because every handler casts getParent() to it.
 */
package com.sysaza.app.edelivery.client.dialogs;

import com.sysaza.app.edelivery.client.Client;
import com.sysaza.app.edelivery.client.ClientFrame;
import com.sysaza.app.edelivery.client.runtime.ClientData;
import com.sysaza.app.edelivery.client.util.MessageDialog;
import com.sysaza.app.edelivery.client.util.OptionDialog;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.PrintStream;

import netscape.security.ForbiddenTargetException;
import netscape.security.PrivilegeManager;

/** Asks the user where to install the application files.
 **/

public class DestLocDialog extends XDialog
{    
  private final String sProgramFiles = "C:\\Program Files\\";
  /**
   * Set after the first addNotify so the inset padding is applied only once; without it a repeated
   * addNotify would grow the dialog and shift every control again.
   */
  boolean fComponentsAdjusted = false;
  Label label1;
  Label label2;
  Label label3;
  Label label4;
  TextField textField1;
  Label label5;
  Button buttonBrowse1;
  TextField textField2;
  Label label6;
  Button buttonBrowse2;
  TextField textField3;
  Label label7;
  Button buttonBrowse3;
  Button buttonBack;
  Button buttonNext;
  Button buttonCancel;

  /**
   * Same as the two-argument constructor, but the given title replaces the fixed "Choose
   * Destination Location".
   */
  public DestLocDialog(Frame parent, String title, boolean modal)
  {
    this(parent, modal);    
    setTitle(title);
  }    

  /**
   * Places the controls at absolute pixel positions with a null layout, so the offsets used by
   * removeWinDir and removeWinSysDir assume exactly this arrangement. The parent's script must
   * already hold the app name and folder map.
   */
  public DestLocDialog(Frame parent, boolean modal) 
    {
      super(parent, modal);    
      setLayout(null);
      setVisible(false);
      setSize(458,360);
      setFont(new Font("Dialog", Font.PLAIN, 13));
      label1 =new Label("Setup will install *appName* in the following directory.");
      label1.setBounds(12,12,441,20);
      add(label1);
      label2=new Label("To install to this directory, click Next.");
      label2.setBounds(12,32,441,20);
      add(label2);
      label3=new Label("To install to different directory, click Browse and select different directory.");
      label3.setBounds(12,52,441,20);
      add(label3);
      label4=new Label("You can choose not to install *APPName* by clicking Cancel.");
      label4.setBounds(12,72,441,20);
      add(label4);
      textField1=new TextField();
      textField1.setBounds(12,132,311,24);
      add(textField1);
      label5=new Label("Installation Directory:");
      label5.setBounds(12,108,200,20);
      add(label5);
      buttonBrowse1=new java.awt.Button();
      buttonBrowse1.setLabel("Browse");
      buttonBrowse1.setBounds(348,132,89,25);
      add(buttonBrowse1);
      textField2=new TextField();
      textField2.setBounds(12,192,311,24);
      add(textField2);
      label6=new Label("Windows Directory:");
      label6.setBounds(12,168,200,20);
      add(label6);
      buttonBrowse2=new java.awt.Button();
      buttonBrowse2.setLabel("Browse");
      buttonBrowse2.setBounds(348,192,89,25);
      add(buttonBrowse2);
      textField3=new TextField();
      textField3.setBounds(12,252,311,24);
      add(textField3);
      label7=new Label("Windows System Directory:");
      label7.setBounds(12,228,200,20);
      add(label7);
      buttonBrowse3=new java.awt.Button();
      buttonBrowse3.setLabel("Browse");
      buttonBrowse3.setBounds(348,252,89,25);
      add(buttonBrowse3);
      buttonBack=new java.awt.Button();
      buttonBack.setLabel("< Back");
      buttonBack.setBounds(25,300,90,25);
      add(buttonBack);
      buttonNext=new java.awt.Button();
      buttonNext.setLabel("Next >");
      buttonNext.setBounds(115,300,90,25);
      add(buttonNext);
      buttonCancel=new java.awt.Button();
      buttonCancel.setLabel("Cancel");
      buttonCancel.setBounds(324,300,90,25);
      add(buttonCancel);
      SymWindow aSymWindow= new SymWindow(this);
      this.addWindowListener(aSymWindow);
      this.setTitle("Choose Destination Location");
      
      ClientFrame clientFrame = (ClientFrame)this.getParent();

      //add the action listeners
      buttonNext.addActionListener(new NextAction());
      buttonBack.addActionListener(new BackAction());
      buttonBrowse1.addActionListener(new BrowseAction(textField1));
      buttonBrowse2.addActionListener(new BrowseAction(textField2));
      buttonBrowse3.addActionListener(new BrowseAction(textField3));
      buttonCancel.addActionListener(new CancelAction());
      
      String sAppName = clientFrame.script.sAppName;
      
      // The placeholder texts given to label1 and label4 above are overwritten here with the
      // application name from the script.
      String labelText1 = "Setup will install  " + sAppName + "  in the following directory.";
      label1.setText(labelText1);
      
      String labelText4 = "You can choose not to install  " + sAppName + "  by clicking Cancel.";
      label4.setText(labelText4);
      
 
      ///reference the clientData from clientFrame
      ClientData clientData = ((ClientFrame)this.getParent()).script;
      textField1.setText(clientData.getInstallRoot());
      // The Windows and system folder fields are prefilled only on Windows. Elsewhere they start
      // empty, and Next refuses them unless their rows are removed below or filled by Browse. They
      // are disabled either way, so only Browse can change them.
      if (System.getProperty("os.name").startsWith("Windows"))
      {
          textField2.setText((String)clientData.groupFolders.get("<WINDIR>"));         
          textField3.setText((String)clientData.groupFolders.get("<WINSYSDIR>"));         
      }
      textField2.setEnabled(false);
      textField3.setEnabled(false);
      
      /// if no windir, remove the dialog items
      if (clientData.containsFolder("<WINDIR>") == false)
      {
          removeWinDir();
      }
      /// if no winsysdir, remove the dialog items
      if (clientData.containsFolder("<WINSYSDIR>") == false)
      {
          removeWinSysDir();
      }
    }

  void DestLocDialog_WindowClosing(WindowEvent event)
  {     ((ClientFrame)this.getParent()).script.checkAndAbort();         }

  /**
   * Runs when the native peer is created, the first point where insets() are known. The
   * coordinates above were chosen for the client area, so the window grows by the inset sums and
   * each control shifts by the left and top insets. For example, insets of 4 and 23 move a control
   * at (12,12) to (16,35).
   */
  public void addNotify()
    {
        // Record the size of the window prior to calling parents addNotify.
        Dimension d = getSize();

        super.addNotify();

        if (fComponentsAdjusted)
            return;

        // Adjust components according to the insets
        setSize(insets().left + insets().right + d.width, insets().top + insets().bottom + d.height);
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++)
        {
            Point p = components[i].getLocation();
            p.translate(insets().left, insets().top);
            components[i].setLocation(p);
        }
        fComponentsAdjusted = true;
    }

  public void debug(String s)
  {
      if (Client.debug)
          System.out.println(s);
  }

  /**
   * Hides the Windows-directory row and pulls everything below it up by one row spacing of 60
   * pixels (textField2 at y=192, textField3 at y=252). The field gets non-empty text so
   * NextAction's empty check passes, and NextAction then stores that text under <WINDIR>.
   */
  private void removeWinDir()
  {
      textField2.setText("nothing winDir");
      
      Dimension size = getSize();
      int diff = 60;
      
      setSize(size.width, size.height - diff);
      remove(label6);
      remove(textField2);
      remove(buttonBrowse2);
      
      
      Rectangle rec = label7.getBounds();
      label7.setBounds(rec.x, (rec.y-diff), rec.width, rec.height);
      
      rec = textField3.getBounds();
      textField3.setBounds(rec.x, (rec.y-diff), rec.width, rec.height);
      
      rec = buttonBrowse3.getBounds();
      buttonBrowse3.setBounds(rec.x, (rec.y-diff), rec.width, rec.height);
      
      rec = buttonBack.getBounds();
      buttonBack.setBounds(rec.x, (rec.y-diff), rec.width, rec.height);
      
      rec = buttonNext.getBounds();
      buttonNext.setBounds(rec.x, (rec.y-diff), rec.width, rec.height);

      rec = buttonCancel.getBounds();
      buttonCancel.setBounds(rec.x, (rec.y-diff), rec.width, rec.height);
      
  }
  
  /**
   * Same as removeWinDir for the system-directory row; only the three buttons lie below it.
   * Positions are read from the current bounds, so it still lines up after removeWinDir has
   * already moved them.
   */
  private void removeWinSysDir()
  {
      textField3.setText("nothing winSysDir");
      
      Dimension size = getSize();
      int diff = 60;
      
      setSize(size.width, size.height - diff);
      remove(label7);
      remove(textField3);
      remove(buttonBrowse3);
      
      Rectangle rec = buttonBack.getBounds();
      buttonBack.setBounds(rec.x, (rec.y-diff), rec.width, rec.height);
      
      rec = buttonNext.getBounds();
      buttonNext.setBounds(rec.x, (rec.y-diff), rec.width, rec.height);

      rec = buttonCancel.getBounds();
      buttonCancel.setBounds(rec.x, (rec.y-diff), rec.width, rec.height);
      
  }
  
  /**
   * Centres the dialog over its parent each time it is shown. The result can be negative when the
   * dialog is larger than the parent: a 458-pixel dialog over a 400-pixel frame at x=0 gets
   * x=(400-458)/2=-29.
   */
  public void setVisible(boolean visible)
  {
    if (visible)
      {
	Rectangle bounds = getParent().getBounds();
	Rectangle abounds = getBounds();

	setLocation(bounds.x + (bounds.width - abounds.width)/ 2, bounds.y + (bounds.height - abounds.height)/2);
      }
    super.setVisible(visible);
  }
  
  /**
   * Centres the dialog over its parent frame,
   * keeping its position non-negative, and shows it.
   **/
  public void show()
  {
    Rectangle bounds = getParent().getBounds();
    Rectangle abounds = getBounds();
    int x=0;
    int y=0;
    // Each coordinate falls back to 0 when the centred value would be 0 or less, so the -29 from
    // the example above becomes 0.
    if( bounds.x + (bounds.width - abounds.width)/ 2 > 0 )
        x = bounds.x + (bounds.width - abounds.width)/ 2;
    if( bounds.y + (bounds.height - abounds.height)/2 > 0 )
        y = bounds.y + (bounds.height - abounds.height)/2;
    setLocation(x,y);
    super.show();
  }


  /**
   * Routes the window's close box to the same checkAndAbort path as Cancel; close events whose
   * source is another window are ignored.
   */
  static class SymWindow extends WindowAdapter
  {
    private final DestLocDialog owner;

    SymWindow(DestLocDialog owner) { this.owner = owner; }

    public void windowClosing(WindowEvent event)
      {
	Object object = event.getSource();

	if (object == owner)
	  owner.DestLocDialog_WindowClosing(event);
      }
  }

  
  /**
   * The empty-field checks return before anything is stored. The folder-creation prompts return
   * after groupFolders has already been updated, so a retry simply overwrites those entries.
   */
  class NextAction implements ActionListener
    {
      public void actionPerformed(ActionEvent event)    
      {
          
        if (textField1.getText().equals("") )
        {
          MessageDialog dlg =
              new MessageDialog((Frame)getParent(), "You must enter destination directory !");
          dlg.setVisible(true);
          return;
        }
        if (textField2.getText().equals("") )
        {
          MessageDialog dlg =
              new MessageDialog((Frame)getParent(), "You must enter destination directory !");
          dlg.setVisible(true);
          return;
        }
        if (textField3.getText().equals("") )
        {
          MessageDialog dlg =
              new MessageDialog((Frame)getParent(), "You must enter destination directory !");
          dlg.setVisible(true);
          return;
        }

        ClientFrame clientFrame = (ClientFrame) getParent();
    ClientData clientData = clientFrame.script;
    
    String sInstallFolder = textField1.getText();
    // A trailing separator is added so the suffixes appended below form paths: "C:\App" becomes
    // "C:\App\", and the help folder becomes "C:\App\Help".
    if (! sInstallFolder.endsWith(File.separator))
      sInstallFolder += File.separator;
    clientFrame.script.sUserInstallFolder = sInstallFolder;
    /// initialize InstallDir value to the value selected by the user
    clientData.groupFolders.put("<INSTALLDIR>",  sInstallFolder);
    ///these folders are based on <INSTALLDIR>
    clientData.groupFolders.put("<INSTALLDIR>\\HELP",  sInstallFolder+"Help");
    clientData.groupFolders.put("<INSTALLDIR>\\SAMPLES",  sInstallFolder+"Samples");
    
    clientData.groupFolders.put("<WINDIR>", textField2.getText());
    clientData.groupFolders.put("<WINSYSDIR>", textField3.getText());
      
      //set the remaining folders
      
      // folders of the form <INSTALLDIR>\xxx are moved below the chosen install folder
      String[] groupsFoldersChoosed= clientData.getGroupsFolders();
      // Each key made of <INSTALLDIR>, one separator character and a name is remapped below the
      // chosen folder. The length test (over 13, which is the 12-character tag plus the separator)
      // skips the bare tag and a tag with nothing after the separator. For example,
      // "<INSTALLDIR>\BIN" becomes "C:\App\BIN".
      for (int i = 0; i < groupsFoldersChoosed.length; i++)
      {
          debug(groupsFoldersChoosed[i]);
          if (groupsFoldersChoosed[i].startsWith("<INSTALLDIR>") && (groupsFoldersChoosed[i].length() > "<INSTALLDIR>".length()+1) )
          {
              String folder = groupsFoldersChoosed[i];
              folder = folder.substring("<INSTALLDIR>".length()+1);
              clientData.groupFolders.put(groupsFoldersChoosed[i],  
                      sInstallFolder+folder);
              debug(groupsFoldersChoosed[i]+" -> "+sInstallFolder+folder);
              
          } 
      }
    
    // on netscape we need to ask for permission to access the local disk
    if (clientFrame.java_vendorValue.startsWith("Netscape"))
    {
        PrintStream out = System.out;
        out.println("Trying to acquire permission to read and write on local disk...");
        try{
          PrivilegeManager.enablePrivilege("UniversalFileAccess");
          out.println("\tSuccess!");
        }
        catch(ForbiddenTargetException f) {
          // user denied privilege
          out.println("\tFailed! Permission to read and write on local disk denied by user.");
        }
        catch(Exception e) {
          // unknown exception
          out.println("\tFailed! Unknown exception while enabling privilege.");
          e.printStackTrace(out);
        }
        out.println();        
    }
    
    // The check and the creation use the text as typed, not sInstallFolder. A relative entry
    // resolves against the working directory, and that absolute form is what the prompt shows.
    if (!new File(textField1.getText()).exists())
    {
        String filePath = new File(textField1.getText()).getAbsolutePath();
        OptionDialog opt = new OptionDialog((Frame)DestLocDialog.this.getParent(), "Destination folder :", filePath, "does not exist. Would you like to create it ?");
        int result = opt.showOptionDialog();
        // No leaves the dialog open on this page without creating the folder.
        if (result == OptionDialog.NO_OPTION)
            return;
        debug("Create file = "+filePath);            
        // Creates any missing parent folders as well. A folder that cannot be created keeps
        // the dialog on this page.
        if (!new File(textField1.getText()).mkdirs())
        {
            new MessageDialog((Frame)getParent(), "Destination folder :", filePath, "can not be created !").setVisible(true);
            return;
        }
    }
    
    
    // The page hides and executeAction runs with the updated data before the frame shows the next
    // page.
    DestLocDialog.this.setVisible(false);
    executeAction(clientData);
    ((ClientFrame)DestLocDialog.this.getParent()).showNextDialog();    
      }
    }

  
  /**
   * Returns to the previous page without storing anything in the script; edits stay only in this
   * dialog's fields.
   */
  class BackAction implements ActionListener
  {
    public void actionPerformed(ActionEvent event)
    {
        
      setVisible(false);              
      ((ClientFrame)DestLocDialog.this.getParent()).showBackDialog();
    }
  }
  
  /**
   * Fills one target field from an AWT file chooser. Because the chooser picks a file, the user
   * confirms a file name (prefilled as "Setup Files") and only its directory is kept. Cancelling
   * makes getFile return null and leaves the field unchanged.
   */
  class BrowseAction implements ActionListener
  {
      private TextField txtFld;
      public BrowseAction(TextField fld)
      {
          txtFld = fld;
      }
    public void actionPerformed(ActionEvent event)
    {
      ClientFrame clientFrame = (ClientFrame)DestLocDialog.this.getParent();

      FileDialog fileDlg = new FileDialog(clientFrame);
      fileDlg.setTitle("Choose destination directory ");
      fileDlg.setFile("Setup Files");
      fileDlg.show();
      if (fileDlg.getFile() == null)
        return;

      String path = fileDlg.getDirectory();
      txtFld.setText(path);
    }
  }
  
  /**
   * Uses the same abort path as closing the window.
   */
  class CancelAction implements ActionListener
  {
    public void actionPerformed(ActionEvent event)
    { 
        ((ClientFrame)DestLocDialog.this.getParent()).script.checkAndAbort();
    }
  } 
}
