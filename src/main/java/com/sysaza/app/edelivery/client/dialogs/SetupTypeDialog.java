/*
 * A wizard page where the user picks the Typical, Compact or Custom setup type with radio buttons,
 * with Typical selected at the start. On Next, the chosen button's label is stored in the shared
 * ClientData of the parent ClientFrame, and the groups of the type whose name equals that label
 * are copied over. The page then records in the wizard's reqiredDialogs map whether
 * SelectComponentsDialog must be shown, and only after that calls executeAction and
 * showNextDialog. Back, Cancel, window closing, the one-time inset adjustment in addNotify and the
 * centring in setVisible follow the same pattern as the other wizard dialogs.
 */
package com.sysaza.app.edelivery.client.dialogs;

import com.sysaza.app.edelivery.client.Client;
import com.sysaza.app.edelivery.client.ClientFrame;
import com.sysaza.app.edelivery.client.runtime.ClientData;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class SetupTypeDialog extends XDialog {
    public Frame m_Parent;

    boolean fComponentsAdjusted;
    Panel mainPanel;
    Label infoText;
    Checkbox radioTypical;
    /**
     * Makes the three checkboxes mutually exclusive. The selected checkbox's label is the key
     * compared with the setup type names.
     */
    CheckboxGroup Group1;
    Label labelTypical;
    Checkbox radioCompact;
    Label labelCompact;
    Checkbox radioCustom;
    Label labelCustom;
    Label labelTypicalSecond;
    Label labelCompactSecond;
    Label labelCustomSecond;
    Panel buttonsPanel;
    Canvas canvasLeft;
    Button buttonBack;
    Button buttonNext;
    Canvas canvasMidle;
    Button buttonCancel;
    Canvas canvasRight;
    /**
     * Builds a fixed 450x350 layout with absolute positions. The page's ClientData is read only
     * when a button is pressed.
     */
    public SetupTypeDialog(Frame parent) {

		super(parent);
		fComponentsAdjusted = false;
		mainPanel = new Panel();
		infoText = new Label();
		radioTypical = new Checkbox();
		Group1 = new CheckboxGroup();
		labelTypical = new Label();
		radioCompact = new Checkbox();
		labelCompact = new Label();
		radioCustom = new Checkbox();
		labelCustom = new Label();
		labelTypicalSecond = new Label();
		labelCompactSecond = new Label();
		labelCustomSecond = new Label();
		buttonsPanel = new Panel();
		canvasLeft = new Canvas();
		buttonBack = new Button();
		buttonNext = new Button();
		canvasMidle = new Canvas();
		buttonCancel = new Button();
		canvasRight = new Canvas();
		m_Parent = parent;
		setLayout(null);
		setFont(new Font("Dialog", Font.PLAIN, 12));
		setSize(450, 350);
		setVisible(false);
		mainPanel.setLayout(null);
		add(mainPanel);
		// The children below are placed relative to this panel, which is itself offset by (20,
		// 12).
		mainPanel.setBounds(20, 12, 424, 264);
		infoText.setText("Click the type of Setup you prefer, than click Next.");
		mainPanel.add(infoText);
		infoText.setBounds(0, 12, 300, 25);
		radioTypical.setCheckboxGroup(Group1);
		radioTypical.setLabel("Typical");
		mainPanel.add(radioTypical);
		radioTypical.setBounds(0, 45, 100, 25);
		labelTypical.setText("Program will be installed with the most commonly");
		mainPanel.add(labelTypical);
		labelTypical.setBounds(110, 46, 300, 20);
		radioCompact.setCheckboxGroup(Group1);
		radioCompact.setLabel("Compact");
		mainPanel.add(radioCompact);
		radioCompact.setFont(new Font("Dialog", Font.PLAIN, 12));
		radioCompact.setBounds(0, 115, 100, 25);
		labelCompact.setText("required options.");
		mainPanel.add(labelCompact);
		labelCompact.setBounds(110, 136, 300, 20);
		radioCustom.setCheckboxGroup(Group1);
		radioCustom.setLabel("Custom");
		mainPanel.add(radioCustom);
		radioCustom.setBounds(0, 185, 100, 25);
		labelCustom.setText("You may to chose options you want to install.");
		mainPanel.add(labelCustom);
		labelCustom.setBounds(110, 186, 300, 20);
		labelTypicalSecond.setText("used options. Recommended for most users.");
		mainPanel.add(labelTypicalSecond);
		labelTypicalSecond.setBounds(110, 66, 300, 20);
		// The Compact description reads from labelCompactSecond at y=116 down to labelCompact at
		// y=136, so these field names do not follow reading order.
		labelCompactSecond.setText("Program should be installed with the minimum");
		mainPanel.add(labelCompactSecond);
		labelCompactSecond.setBounds(110, 116, 300, 20);
		labelCustomSecond.setText("Recommended for advanced users.");
		mainPanel.add(labelCustomSecond);
		labelCustomSecond.setBounds(110, 206, 300, 20);
		// A centred FlowLayout with zero gaps repositions this row's children when
		// the panel is laid out. Their setBounds values hold only until then.
		buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
		add(buttonsPanel);
		buttonsPanel.setBounds(0, 285, 450, 65);
		buttonsPanel.add(canvasLeft);
		canvasLeft.setBounds(5, 0, 20, 65);
		buttonBack.setLabel("       <Back       ");
		buttonsPanel.add(buttonBack);
		buttonBack.setFont(new Font("Dialog", Font.PLAIN, 12));
		buttonBack.setBounds(25, 21, 90, 23);
		buttonNext.setLabel("        Next>       ");
		buttonsPanel.add(buttonNext);
		buttonNext.setFont(new Font("Dialog", Font.PLAIN, 12));
		buttonNext.setBounds(115, 21, 90, 23);
		buttonsPanel.add(canvasMidle);
		canvasMidle.setBounds(205, 0, 130, 65);
		buttonCancel.setLabel("      Cancel      ");
		buttonsPanel.add(buttonCancel);
		buttonCancel.setFont(new Font("Dialog", Font.PLAIN, 12));
		buttonCancel.setBounds(335, 21, 89, 23);
		buttonsPanel.add(canvasRight);
		canvasRight.setBounds(424, 0, 20, 65);
		setTitle("Setup Type");
		// Typical starts selected, so Next finds a selected checkbox even if the user changes
		// nothing.
		Group1.setSelectedCheckbox(radioTypical);
		addWindowListener(new SymWindow(this));
		SymAction action = new SymAction();
		buttonCancel.addActionListener(action);
		buttonNext.addActionListener(action);
		buttonBack.addActionListener(action);
	}

	public SetupTypeDialog(Frame parent, String title, boolean modal) {

        this(parent, modal);
        setTitle(title);
        
    }

    public SetupTypeDialog(Frame parent, boolean modal) {
        
        this(parent);
        setModal(modal);
        
    }

    static class SymWindow extends WindowAdapter
    {
        
        public void windowClosing(WindowEvent event)
        {
            Object object = event.getSource();
            if(object == dialog)
                dialog.SetupTypeDialog_WindowClosing(event);
        }
        
        SymWindow(SetupTypeDialog adaptee)
        {
            dialog = adaptee;
        }
        private SetupTypeDialog dialog;
    }

    /**
     * Closing the window is handled exactly like Cancel.
     */
    void SetupTypeDialog_WindowClosing(WindowEvent event)
    {
        ((ClientFrame) getParent()).script.checkAndAbort();
    }

    /**
     * The size is taken before the peer exists and the insets after it, so the content area stays
     * 450x350. For example, insets of 4/30/4/4 give 458x384, and each child moves by (4, 30).
     */
    public void addNotify()
    {
        Dimension size = getSize();
        super.addNotify();
        if(fComponentsAdjusted)
            return;
        // grow the dialog by its insets and shift the children so the layout stays inside the frame
        Insets insets = getInsets();
        setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
        Component components[] = getComponents();
        for(int i = 0; i < components.length; i++)
        {
            Point point = components[i].getLocation();
            point.translate(insets.left, insets.top);
            components[i].setLocation(point);
        }
        
        fComponentsAdjusted = true;
    }

    void buttonBack_ActionPerformed(ActionEvent event)
    {
        // The page hides itself before the frame shows the previous dialog.
        setVisible(false);
        ((ClientFrame) m_Parent).showBackDialog();
    }

    void buttonCancel_ActionPerformed(ActionEvent event)
    {
        ((ClientFrame) getParent()).script.checkAndAbort();
    }

    void buttonNext_ActionPerformed(ActionEvent event)
    {
        ClientFrame frame = (ClientFrame) m_Parent;
        // The label is read before the page is hidden. Its exact text, such as "Custom", drives
        // both the type lookup and the Custom test below.
        String selectedGroup = Group1.getSelectedCheckbox().getLabel();
        setVisible(false);
        ClientData script = frame.script;
        script.sUserSetupType = selectedGroup;
        // The first type whose name equals the label exactly supplies the groups. If none matches,
        // userGroupEnum keeps its earlier value.
        for (int i = 0; i < script.types.length; i++) {
            if (script.types[i].name.equals(selectedGroup)) {
                script.userGroupEnum = script.types[i].getGroups();
                break;
            }
        }
        // the component selection dialog is only shown for a custom setup
        if (selectedGroup.startsWith("Custom")) {
            frame.aWizard.reqiredDialogs.put("com.sysaza.app.edelivery.client.dialogs.SelectComponentsDialog", new Boolean(true));
        } else {
            frame.aWizard.reqiredDialogs.put("com.sysaza.app.edelivery.client.dialogs.SelectComponentsDialog", new Boolean(false));
        }            
        // The script must already hold the setup type, the groups and the dialog flag when
        // executeAction and showNextDialog run, since the next dialog is chosen after this point.
        super.executeAction(script);
        frame.showNextDialog();
    }

    class SymAction
        implements ActionListener
    {
        
        public void actionPerformed(ActionEvent event)
        {
            Object object = event.getSource();
            if(object == buttonCancel)
                buttonCancel_ActionPerformed(event);
            else
            if(object == buttonNext)
                buttonNext_ActionPerformed(event);
            else
            if(object == buttonBack)
                buttonBack_ActionPerformed(event);
        }
        
        SymAction()
        {
        }
    }

    /**
     * Prints only while Client.debug is set.
     */
    public void debug(String msg) {
        if (Client.debug) {
            System.out.println(msg);
        }
    }

    /**
     * Centres on the parent only when showing. For a parent at (0,0) sized 1024x768, a 450x350
     * dialog is placed at (287, 209).
     */
    public void setVisible(boolean b)
    {
        if(b)
        {
            Rectangle bounds = getParent().getBounds();
            Rectangle dialogBounds = getBounds();
            setLocation(bounds.x + (bounds.width - dialogBounds.width) / 2, bounds.y + (bounds.height - dialogBounds.height) / 2);
        }
        super.setVisible(b);
    }

}
