/*
 * A wizard step that loads a license text file into a read-only text area and asks the user to
 * accept it. The constructor reads the file only when the script's bLicenseAgreement flag is set.
 * A read failure sets bError, and the next call to setVisible then shuts setup down instead of
 * showing the dialog. Yes runs executeAction on the frame's script and asks the frame for the next
 * dialog, and Back asks it for the previous one. No and closing the window both go to the script's
 * checkAndAbort. Components are placed at absolute positions, and addNotify shifts them once by
 * the window insets.
 */
package com.sysaza.app.edelivery.client.dialogs;

import com.sysaza.app.edelivery.client.Client;
import com.sysaza.app.edelivery.client.ClientFrame;
import com.sysaza.app.edelivery.client.util.MessageDialog;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import netscape.security.PrivilegeManager;

public class LicenseDialog extends XDialog {
    ClientFrame frame;
    /**
     * Set by readTextFile. While it is true, every setVisible call, whether it shows or hides,
     * runs the teardown branch instead of changing visibility.
     */
    boolean bError = false;
    String sLicenseFileName;

    /**
     * Guards addNotify so that a repeated addNotify call does not grow the dialog and shift its
     * components a second time.
     */
    boolean fComponentsAdjusted = false;

    TextArea LicenseTextArea = new TextArea();
    Button buttonAccept = new Button();
    Button buttonDontAccept = new Button();
    Label labelRead = new Label();
    Button buttonBack = new Button();
    Label labelAccept = new Label();
    Label labelIFChose = new Label();

    /**
     * The delegated constructor sets the default title, so the setTitle call here replaces it with
     * the caller's title.
     */
    public LicenseDialog(Frame parent, String title, String sLicenseFileName, boolean modal) {
        this(parent, modal, sLicenseFileName);
        setTitle(title);
    }

    public LicenseDialog(Frame parent, boolean modal) {
        // The default license path is license.txt inside ClientFrame.sTempDir.
        this(parent, modal, ClientFrame.sTempDir + File.separator + "license.txt");
    }

    public LicenseDialog(Frame parent, boolean modal, String sLicenseFileName) {
        super(parent, modal);
        // The parent must be a ClientFrame; any other Frame throws ClassCastException here.
        this.frame = (ClientFrame) parent;
        this.sLicenseFileName = sLicenseFileName;

        // With a null layout, the bounds below are measured from the window's top-left corner, and
        // addNotify later offsets them by the insets.
        setLayout(null);
        setSize(505, 429);
        // This runs before readTextFile below, so bError is still false here and the teardown
        // in setVisible is not triggered during construction.
        setVisible(false);
        LicenseTextArea.setEditable(false);
        add(LicenseTextArea);
        LicenseTextArea.setForeground(Color.black);
        LicenseTextArea.setBounds(12, 36, 480, 288);
        buttonAccept.setLabel("Yes");
        add(buttonAccept);
        buttonAccept.setBounds(276, 384, 100, 25);
        buttonDontAccept.setLabel("No");
        add(buttonDontAccept);
        buttonDontAccept.setBounds(389, 384, 100, 25);
        labelRead.setText("Please read the folowing License Agreement!");
        add(labelRead);
        labelRead.setBounds(12, 12, 480, 17);
        buttonBack.setLabel("< Back");
        add(buttonBack);
        buttonBack.setBounds(175, 384, 100, 25);
        labelAccept.setText("Do you accept all the terms of the preceding License Agreement?");
        add(labelAccept);
        labelAccept.setBounds(12, 336, 468, 17);
        labelIFChose.setText("If you choose No, Setup will end.To continue you must accept this agreement.");
        add(labelIFChose);
        labelIFChose.setBounds(12, 350, 468, 17);

        setTitle("Software License Agreement");
        // When the flag is off, the text area stays empty and bError stays false, so the dialog
        // can still be shown.
        if (((ClientFrame) parent).script.bLicenseAgreement) {
            debug("Reading text file: " + sLicenseFileName);
            readTextFile();
        }
        SymWindow aSymWindow = new SymWindow(this);
        this.addWindowListener(aSymWindow);
        SymAction lSymAction = new SymAction();
        buttonDontAccept.addActionListener(lSymAction);
        buttonAccept.addActionListener(lSymAction);
        buttonBack.addActionListener(lSymAction);
    }

    static class SymWindow extends WindowAdapter {
        private final LicenseDialog dialog;

        SymWindow(LicenseDialog dialog) {
            this.dialog = dialog;
        }

        public void windowClosing(WindowEvent event) {
            Object object = event.getSource();
            if (object == dialog)
                dialog.LicenseDialog_WindowClosing(event);
        }
    }

    /**
     * Closing the window is handled the same way as clicking No.
     */
    void LicenseDialog_WindowClosing(WindowEvent event) {
        ((ClientFrame) getParent()).script.checkAndAbort();
    }

    public void addNotify() {
        // The size is read before the native peer exists, so it is treated as the client area and
        // the insets are added to it. With insets of 4 (left), 4 (right), 23 (top) and 4 (bottom),
        // 505x429 becomes 513x456, and every component moves by (4, 23).
        Dimension size = getSize();
        super.addNotify();

        if (fComponentsAdjusted)
            return;

        // Adjust components according to the insets
        setSize(insets().left + insets().right + size.width, insets().top + insets().bottom + size.height);
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++) {
            Point p = components[i].getLocation();
            p.translate(insets().left, insets().top);
            components[i].setLocation(p);
        }
        fComponentsAdjusted = true;
    }

    class SymAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            if (object == buttonDontAccept)
                buttonDontAccept_ActionPerformed(event);
            else if (object == buttonAccept)
                buttonAccept_ActionPerformed(event);
            else if (object == buttonBack)
                buttonBack_ActionPerformed(event);
        }
    }

    /**
     * The dialog is hidden before the script action runs and before the next dialog is requested
     * from the frame.
     */
    void buttonAccept_ActionPerformed(ActionEvent event) {
        setVisible(false);
        ClientFrame f = ((ClientFrame) getParent());
        executeAction(f.script);
        f.showNextDialog();
    }

    void buttonBack_ActionPerformed(ActionEvent event) {
        setVisible(false);
        ClientFrame backF = ((ClientFrame) getParent());
        backF.showBackDialog();
    }

    void buttonDontAccept_ActionPerformed(ActionEvent event) {
        ((ClientFrame) getParent()).script.checkAndAbort();
    }

    public void debug(String message) {
        if (Client.debug) {
            System.out.println(message);
        }
    }

    /**
     * Appends each line plus "\n" to the text area, so a second call adds the text again. On
     * success it clears bError and returns true. A missing file or a read error shows a
     * MessageDialog, sets bError and returns false.
     */
    public boolean readTextFile() {
        //Check for Netscape's jvm and if it's installed, enable file privelege
        if (frame.java_vendorValue.startsWith("Netscape")) {
            try {
                PrivilegeManager.enablePrivilege("UniversalFileAccess");
            } catch (Exception e) {
                debug("Can't enable file Privilege!!!");
                e.printStackTrace();
            }
        }
        try {
            BufferedReader input2 = new BufferedReader(new FileReader(sLicenseFileName));
            String buf = null;
            while ((buf = input2.readLine()) != null)
                LicenseTextArea.append(buf + "\n");
            input2.close();
        } catch (FileNotFoundException e) {
            new MessageDialog((Frame) getParent(), "License\tAgreement file not found!", "Setup will now terminate!").setVisible(true);
            bError = true;
            return false;
        } catch (IOException e2) {
            new MessageDialog((Frame) getParent(), "Error reading License Agreement\tfile!", "Setup will now terminate!").setVisible(true);
            bError = true;
            return false;
        }
        bError = false;
        return true;
    }

    /**
     * When showing, the dialog is centred on the parent's bounds. For example, a parent at (100,
     * 50) sized 800x600 and a dialog sized 513x456 give the location (243, 122).
     */
    public void setVisible(boolean b) {
        if (b) {
            Rectangle r = getParent().getBounds();
            Rectangle rF = getBounds();
            setLocation(r.x + (r.width - rF.width) / 2, r.y + (r.height - rF.height) / 2);
        }
        // Temp files are removed only when a script exists. In stand-alone mode the JVM exits with
        // status 0. Otherwise the dialog is disposed, the frame is hidden and cleared, the applet
        // is stopped, and the frame is disposed, in that order.
        if (bError) {
            if (frame.script != null)
                frame.script.removeTempFiles();
            if (frame.standAlone) {
                dispose();
                System.exit(0);
            } else {
                dispose();
                frame.setVisible(false);
                frame.cleanAllData();
                frame.clientApplet.stop();
                frame.dispose();
            }
        } else
            super.setVisible(b);
    }
}
