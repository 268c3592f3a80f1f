/*
 * Shows a dialog after an earlier setup run did not finish, and lets the user continue, restart or
 * cancel. Continue copies the saved recovery data from the parent ClientFrame into its ClientData
 * script. It then resolves install-relative group folders, trims the info dialog list so it starts
 * at the copy panel, picks the groups for the saved setup type, and advances with showNextDialog.
 * Restart drops the recovery data and advances. Cancel hands off to checkAndAbort. Every button
 * handler casts getParent() to ClientFrame, so the owner must be one.
 */
package com.sysaza.app.edelivery.client;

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
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public class RecoveryDialog extends Dialog
{
    /**
     * Makes addNotify apply the inset shift only once; without it a second addNotify would move
     * every component again.
     */
    boolean fComponentsAdjusted = false;
    Button continueButton = new Button();
    Button restartButton = new Button();
    Label label1 = new Label();
    Label label2 = new Label();
    Label label3 = new Label();
    Label label4 = new Label();
    Button cancelButton = new Button();


    public RecoveryDialog(Frame parent, String title, boolean modal)
    {
        this(parent, modal);
        setTitle(title);
    }

    public RecoveryDialog(Frame parent, boolean modal)
    {
        super(parent, modal);
        // With no layout manager, the bounds below are absolute and measured from the dialog's
        // outer corner; addNotify later shifts them by the frame insets.
        setLayout(null);
        setSize(367,166);
        setVisible(false);
        continueButton.setLabel("Continue");
        add(continueButton);
        continueButton.setFont(new Font("Dialog", Font.PLAIN, 13));
        continueButton.setBounds(24,120,80,25);
        restartButton.setLabel("Restart ");
        add(restartButton);
        restartButton.setFont(new Font("Dialog", Font.PLAIN, 13));
        restartButton.setBounds(120,120,80,25);
        label1.setText("This Setup was not succesfully completed the last time it");
        add(label1);
        label1.setFont(new Font("Dialog", Font.PLAIN, 13));
        label1.setBounds(12,10,350,23);
        label2.setText("was started on this computer!");
        add(label2);
        label2.setFont(new Font("Dialog", Font.PLAIN, 13));
        label2.setBounds(12,30,350,23);
        label3.setText("Do you want to:");
        add(label3);
        label3.setFont(new Font("Dialog", Font.PLAIN, 13));
        label3.setBounds(12,55,350,23);
        label4.setText("Continue Setup    Restart from the beginning    Cancel");
        add(label4);
        label4.setFont(new Font("Dialog", Font.PLAIN, 13));
        label4.setBounds(12,75,350,23);
        cancelButton.setLabel("Cancel");
        add(cancelButton);
        cancelButton.setFont(new Font("Dialog", Font.PLAIN, 13));
        cancelButton.setBounds(252,120,80,25);
        setTitle("Recovery Dialog");

        // One SymAction serves all three buttons and dispatches on the event source.
        SymWindow aSymWindow = new SymWindow(this);
        this.addWindowListener(aSymWindow);
        SymAction lSymAction = new SymAction();
        continueButton.addActionListener(lSymAction);
        restartButton.addActionListener(lSymAction);
        cancelButton.addActionListener(lSymAction);

    }

    /**
     * Static, so it reaches the dialog only through the reference it is given, and forwards close
     * events from that dialog alone.
     */
    static class SymWindow extends WindowAdapter
    {
        private final RecoveryDialog dialog;

        SymWindow(RecoveryDialog dialog)
        {
            this.dialog = dialog;
        }

        public void windowClosing(WindowEvent event)
        {
            Object object = event.getSource();
            if (object == dialog)
                dialog.RecoveryDialog_WindowClosing(event);
        }
    }

    /**
     * Leaving this empty makes the close box do nothing.
     */
    void RecoveryDialog_WindowClosing(WindowEvent event)
    {
        // closing the window is ignored; one of the buttons must be used
    }

    public void addNotify()
    {
        // The size is read before super.addNotify, because the insets only exist once the peer is
        // created. Example: with insets 4, 4, 23, 4 (left, right, top, bottom), 367x166 becomes
        // 375x193, and continueButton moves from (24,120) to (28,143).
        Dimension d = getSize();
        super.addNotify();

        if (fComponentsAdjusted)
            return;

		setSize(insets().left + insets().right + d.width, insets().top
			+ insets().bottom + d.height);

		Component components[] = getComponents();
		for ( int i = 0; i < components.length; i++ )
		{
			Point p = components[ i ].getLocation();
			p.translate(insets().left, insets().top);
			components[ i ].setLocation(p);
		}

		fComponentsAdjusted = true;
    }

    class SymAction implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            Object object = event.getSource();
            if (object == continueButton)
                continueButton_Clicked(event);
            else if (object == restartButton)
                restartButton_Clicked(event);
            else if (object == cancelButton)
                cancelButton_Clicked(event);
        }
    }

    /**
     * Does not hide the dialog; whatever happens next is up to checkAndAbort.
     */
    void cancelButton_Clicked(ActionEvent event)
    {
        ClientFrame cf = (ClientFrame)getParent();
        ClientData scriptData = cf.script; 
        scriptData.checkAndAbort();
    } 

    void continueButton_Clicked(ActionEvent event)
    {
        setVisible(false);

        ClientFrame cf = (ClientFrame)getParent();
        ClientData scriptData = cf.script; 

        // Local copy gets a trailing separator for the concatenations below, e.g. C:\App becomes
        // C:\App\ and Help maps to C:\App\Help. sUserInstallFolder still receives the raw value.
        String destFolder = cf.recData.destFolder;
        if (!destFolder.endsWith(File.separator))
            destFolder += File.separator;

        scriptData.sUserInstallFolder = cf.recData.destFolder;
        scriptData.sUserName = cf.recData.name;
        scriptData.sUserCompany = cf.recData.company;

		// Keeps the script's current program folder unless the recovery data saved a non-empty
		// one.
		if (cf.recData.programFolder != null && !cf.recData.programFolder.equals(""))
		    scriptData.sProgramFolder = cf.recData.programFolder;                
 
        scriptData.groupFolders.put("<INSTALLDIR>", destFolder);
        scriptData.groupFolders.put("<INSTALLDIR>\\HELP", destFolder + "Help");                
        scriptData.groupFolders.put("<INSTALLDIR>\\SAMPLES", destFolder + "Samples");                

        /** Resolve group folders which are relative to <INSTALLDIR> */
        String groupFolders[] = scriptData.getGroupsFolders(); 
        // For names that start with the token and are longer than the token plus one character,
        // drops the token and the one character after it, then appends the rest to destFolder. For
        // example, <INSTALLDIR>\DATA maps to destFolder plus DATA, while <INSTALLDIR>\ alone is
        // left as is.
        for (int i=0; i<groupFolders.length; i++) {
            debug(groupFolders[i]);
            if (groupFolders[i].startsWith("<INSTALLDIR>")
            && groupFolders[i].length() > "<INSTALLDIR>".length() + 1) {
                String s = groupFolders[i].substring(
                        "<INSTALLDIR>".length() + 1);
                scriptData.groupFolders.put(
                        groupFolders[i], destFolder + s);
                debug(groupFolders[i]+" -> "+destFolder+s);
            }
        } // for

        // keep only the copy panel and the info dialogs following it
        Enumeration e = ClientData.infoDialogs.elements();
        // The enumeration was taken from the old vector, so the loop reads the old list while the
        // static field is rebuilt. [A, CopyPanel, B] becomes [CopyPanel, B]; if CopyPanel is
        // absent the list ends up empty.
        boolean isFound= false;
        ClientData.infoDialogs = new Vector();
        while (e.hasMoreElements()) {
            String name = (String)e.nextElement();
            if (name.equals("com.sysaza.app.edelivery.client.panels.CopyPanel"))
                isFound = true; 
            if (isFound) {
                ClientData.infoDialogs.addElement(name);
            }
        }

        /* show registered dialogs */
        cf.defineDialogsWizard();

        // Restart sets this to false, so it records which button led to showNextDialog.
        cf.recContinue = true;

        String setupType = cf.recData.setupType;
        String compName[] = cf.recData.componentName;
        scriptData.sUserSetupType = setupType;
        scriptData.sSelectedComponents = compName;

        // Uses the first type whose name matches. Custom filters its groups by the saved component
        // names, and any other type takes all its groups. If no type matches, userGroupEnum is set
        // to null.
        Enumeration groupsEnum = null;
        for (int i=0; i<scriptData.types.length;i++) 
            if (scriptData.types[i].name.equals(setupType)) {
                if (!setupType.equals("Custom")) 
                    groupsEnum = scriptData.types[i].getGroups();
                else
                if (setupType.equals("Custom")) 
                    groupsEnum = scriptData.types[i].getGroups(compName);  
                break;                
            }
        scriptData.userGroupEnum = groupsEnum;

        // Runs last, after every script field has been filled in from the recovery data.
        cf.showNextDialog();
    } 

    public void debug(String s) {
        if (Client.debug)
            System.out.println(s);
    }

    /**
     * Clears both recovery fields before advancing, so the next dialog sees no saved state.
     */
    void restartButton_Clicked(ActionEvent event)
    {
        setVisible(false);

        ClientFrame cf = (ClientFrame)getParent();
        cf.recData = null;
        cf.recContinue = false;
        cf.showNextDialog();
    } 

    /**
     * Centers on the parent each time the dialog is shown, with no clamping. Example: a parent at
     * (100,100) sized 600x500 and a dialog of 375x193 give (212,253); a dialog larger than its
     * parent gets a smaller or negative offset.
     */
    public void setVisible(boolean b)
    {
        if(b)
        {
            Rectangle bounds = getParent().getBounds();
            Rectangle abounds = getBounds();
            setLocation(bounds.x + (bounds.width - abounds.width) / 2, bounds.y + (bounds.height - abounds.height) / 2);
        }
        super.setVisible(b);
    }
}
