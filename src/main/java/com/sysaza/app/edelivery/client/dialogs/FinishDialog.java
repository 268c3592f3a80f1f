/*
 * Final installer page: reports success using the application name from the parent ClientFrame's
 * script and offers to run the installed executable. The checkbox is enabled and ticked only when
 * script.bRunAppExe is set. Finish hides this dialog and the frame, runs the executable if both
 * the flag and the checkbox allow it, calls executeAction and then the frame's showNextDialog.
 * Closing the window goes to checkAndAbort instead.
 */
package com.sysaza.app.edelivery.client.dialogs;

import com.sysaza.app.edelivery.client.Client;
import com.sysaza.app.edelivery.client.ClientFrame;
import com.sysaza.app.edelivery.client.runtime.ClientData;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import netscape.security.PrivilegeManager;

public class FinishDialog extends XDialog
  {
    Label label1;
    Button finishButton;
    Label label2;
    Label label3;
    Checkbox CB_RunAppExe;
    /**
     * Guards addNotify so the inset padding happens once per dialog.
     */
    boolean fComponentsAdjusted = false;

    public FinishDialog(Frame parent, boolean modal)
      {
	super(parent, modal);
	setLayout(null);
	setVisible(false);
	setSize(431,196);
	label1 = new Label("You have successfuly downloaded and installed the application.");
	label1.setBounds(24, 10, 450, 18);
	add(label1);
	finishButton = new Button();
	finishButton.setLabel("Finish");
	finishButton.setBounds(165,148,90,27);
	add(finishButton);
	label2 = new Label("You may now launch the application. Congratulations!");
	label2.setBounds(24, 30, 450, 18);
	add(label2);
	label3 = new Label("Thank you for using e-Delivery.");
	label3.setBounds(24, 50, 400, 18);
	add(label3);
	CB_RunAppExe = new java.awt.Checkbox("Yes, Run Application Executable");
	CB_RunAppExe.setBounds(24,92,351,20);
	add(CB_RunAppExe);
	setTitle("Setup Complete");
	
	ClientFrame clientFrame = (ClientFrame)parent;
	
	String sAppName = clientFrame.script.sAppName;
	
	String labelText1 = "You have successfuly downloaded and installed the "+sAppName+".";
	label1.setText(labelText1);
	
	String labelText2 = "You may now launch the "+sAppName+". Congratulations!";
	label2.setText(labelText2);
	
	
	SymWindow aSymWindow = new SymWindow(this);
	this.addWindowListener(aSymWindow);

	SymAction lSymAction = new SymAction();
	finishButton.addActionListener(lSymAction);
	
	// When bRunAppExe is false the box is both disabled and unticked, so the user cannot ask to
	// run the program.
	CB_RunAppExe.setEnabled(((ClientFrame)parent).script.bRunAppExe);
	CB_RunAppExe.setState(((ClientFrame)parent).script.bRunAppExe);
      }

    void FinishDialog_WindowClosing(WindowEvent event)
      {
	 ((ClientFrame)this.getParent()).script.checkAndAbort();
      }

    /**
     * Once the peer exists, grows the window by the inset sums and shifts each control by the left
     * and top insets, as DestLocDialog does.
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
   * Starts the command without a shell: the first element is the program and the rest are its
   * arguments. It neither waits for the process nor reads its output. On the Netscape VM the exec
   * privilege is requested first, and any failure there skips the launch; an IOException from exec
   * is only logged.
   */
  public void execCommand(String[] cmd)
  {  
      if (System.getProperty("java.vendor").startsWith("Netscape"))
      {
	
	  try{
	      PrivilegeManager.enablePrivilege("UniversalExecAccess");
	      
	  }
	  catch(Exception e) {
	      debug("Can't enable file Privilege!!!");
	      e.printStackTrace();
	      return;
	  }
      }
      
      //executing command
      try {
	  Runtime.getRuntime().exec(cmd);
      }
      catch (IOException e) {
	  debug("exec error:"+e);                                                                   
      }      
  }

    void finishButton_Clicked(ActionEvent event)
  {
      ClientFrame clientFrame = (ClientFrame)getParent();
      ClientData clientData = clientFrame.script;

      // Both windows are hidden before the program starts and before the frame moves on.
      setVisible(false);
      clientFrame.setVisible(false);

      debug("Inside FinishDialog FinishAction");
      
      // Both the script flag and the user's tick are required before the command runs.
      if (clientFrame.script.bRunAppExe)
      {
          if (CB_RunAppExe.getState())
          {
              this.execCommand(clientData.getAppExeCommand());
          }
      }
      
      executeAction(clientData);      
      clientFrame.showNextDialog();
  }

    /**
     * Centres the dialog over its parent on every show. Unlike DestLocDialog.show there is no
     * clamp, so a dialog wider than its parent can get a negative x.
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
     * Forwards only this dialog's own close events to FinishDialog_WindowClosing.
     */
    static class SymWindow extends WindowAdapter
    {
      private final FinishDialog owner;

      SymWindow(FinishDialog owner) { this.owner = owner; }

      public void windowClosing(WindowEvent event)
      {
	Object object = event.getSource();

	if (object == owner)
	  owner.FinishDialog_WindowClosing(event);
      }
  }

/**
 * Dispatches by event source; only the Finish button is registered with it.
 */
class SymAction implements ActionListener
  {
    public void actionPerformed(ActionEvent event)
      {
	Object object = event.getSource();
	if (object == finishButton)
	  finishButton_Clicked(event);
      }
  }

}
