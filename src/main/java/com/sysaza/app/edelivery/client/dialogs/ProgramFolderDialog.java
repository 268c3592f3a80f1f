/*
 * A wizard step where the user edits the program folder name. The text field is prefilled from the
 * script's sProgramFolder at the end of the constructor, and Next writes the edited text back to
 * the script before calling executeAction and asking the frame for the next dialog. Back asks the
 * frame for the previous dialog, while Cancel and closing the window call the script's
 * checkAndAbort. Components use absolute bounds, are shifted once by the insets in addNotify, and
 * are centred on the parent whenever they are shown.
 */
package com.sysaza.app.edelivery.client.dialogs;

import com.sysaza.app.edelivery.client.ClientFrame;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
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

public class ProgramFolderDialog extends XDialog {
    /**
     * Keeps addNotify from applying the inset offset more than once.
     */
    boolean fComponentsAdjusted = false;

    Label label1 = new Label();
    Label label2 = new Label();
    Label label3 = new Label();
    Label label4 = new Label();
    TextField textField1 = new TextField();
    Button buttonBack = new Button();
    Button buttonNext = new Button();
    Button buttonCancel = new Button();

    public ProgramFolderDialog(Frame parent, boolean modal) {
        super(parent, modal);

        setLayout(null);
        setSize(423, 205);
        setVisible(false);
        label1.setText("Setup will add program icons to the Program Folder listed below.");
        // Set on the dialog itself, so the labels and buttons added below, which have no font of
        // their own, take this 13-point font.
        setFont(new Font("Dialog", Font.PLAIN, 13));
        // Only the Label instances created on these reassignment lines are added to the dialog, so
        // their constructor text is what appears on screen.
        label1 = new Label("Setup will add program icons to the Program Folder listed below.");
        label1.setBounds(24, 12, 384, 20);
        label2.setText("You may type a new folder name or accept the one provided.");
        add(label1);
        label2 = new Label("You may type a new folder name, or accept current.");
        label2.setBounds(24, 32, 384, 20);
        label3.setText("Click Next to continue.");
        add(label2);
        label3 = new Label("Click Next to continue.");
        label3.setBounds(24, 52, 384, 20);
        label4.setText("Program Folder:");
        add(label3);
        label4 = new Label("Program Folder:");
        label4.setBounds(24, 84, 384, 20);
        add(label4);
        textField1 = new TextField();
        textField1.setBounds(24, 108, 382, 25);
        add(textField1);
        buttonBack = new Button();
        buttonBack.setLabel("< Back");
        buttonBack.setBounds(24, 156, 96, 27);
        add(buttonBack);
        buttonNext = new Button();
        buttonNext.setLabel("Next >");
        buttonNext.setBounds(120, 156, 96, 27);
        add(buttonNext);
        buttonCancel = new Button();
        buttonCancel.setLabel("Cancel");
        buttonCancel.setBounds(300, 156, 96, 27);
        add(buttonCancel);

        setTitle("Program Folder Name");
        SymWindow aSymWindow = new SymWindow(this);
        this.addWindowListener(aSymWindow);
        SymAction lSymAction = new SymAction();
        buttonCancel.addActionListener(lSymAction);
        buttonNext.addActionListener(lSymAction);
        buttonBack.addActionListener(lSymAction);
        // This runs after textField1 was reassigned, so the prefill goes into the field that was
        // actually added. The parent must be a ClientFrame with a non-null script.
        textField1.setText(((ClientFrame) parent).script.sProgramFolder);
    }

    static class SymWindow extends WindowAdapter {
        private final ProgramFolderDialog dialog;

        SymWindow(ProgramFolderDialog dialog) {
            this.dialog = dialog;
        }

        public void windowClosing(WindowEvent event) {
            Object object = event.getSource();
            if (object == dialog)
                dialog.ProgramFolderDialog_WindowClosing(event);
        }
    }

    void ProgramFolderDialog_WindowClosing(WindowEvent event) {
        ((ClientFrame) getParent()).script.checkAndAbort();
    }

    public void addNotify() {
        // The pre-peer size counts as the client area; once insets are known, they are added to
        // the size and to each component's location.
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
            if (object == buttonCancel)
                buttonCancel_ActionPerformed(event);
            else if (object == buttonNext)
                buttonNext_ActionPerformed(event);
            else if (object == buttonBack)
                buttonBack_ActionPerformed(event);
        }
    }

    void buttonBack_ActionPerformed(ActionEvent event) {
        setVisible(false);
        ((ClientFrame) getParent()).showBackDialog();
    }

    void buttonCancel_ActionPerformed(ActionEvent event) {
        ((ClientFrame) getParent()).script.checkAndAbort();
    }

    /**
     * The edited name is stored before executeAction and showNextDialog, so both run with the
     * script already holding the user's text.
     */
    void buttonNext_ActionPerformed(ActionEvent event) {
        setVisible(false);
        ClientFrame f = ((ClientFrame) getParent());
        f.script.sProgramFolder = textField1.getText();
        executeAction(f.script);
        f.showNextDialog();
    }

    /**
     * When showing, the dialog is centred on the parent: x = parent.x + (parent.width - width) /
     * 2, and y is computed the same way.
     */
    public void setVisible(boolean b) {
        if (b) {
            Rectangle r = getParent().getBounds();
            Rectangle rF = getBounds();
            setLocation(r.x + (r.width - rF.width) / 2, r.y + (r.height - rF.height) / 2);
        }
        super.setVisible(b);
    }
}
