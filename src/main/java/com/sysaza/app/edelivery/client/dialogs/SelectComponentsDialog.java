/*
 * A wizard page that lists the components of the first setup type whose name starts with "Custom",
 * lets the user pick several, and shows their total size as the selection changes. The parent must
 * be a ClientFrame whose script is already loaded, because the constructor reads script.types to
 * fill the list. On Next it stores the chosen names, and the groups derived from them, in that
 * shared ClientData, runs executeAction, and asks the frame for the next dialog. Back hides the
 * page and asks the frame for the previous dialog, while Cancel and closing the window both call
 * script.checkAndAbort. addNotify widens the absolute layout by the window insets once, and
 * setVisible(true) centres the dialog on its parent.
 */
package com.sysaza.app.edelivery.client.dialogs;

import com.sysaza.app.edelivery.client.ClientFrame;
import com.sysaza.app.edelivery.client.runtime.ClientData;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class SelectComponentsDialog extends XDialog {
    /**
     * Every handler casts this to ClientFrame, so the parent passed in must be one.
     */
    public Frame m_Parent;

    /**
     * Becomes true after the first addNotify, so a later addNotify does not grow the dialog or
     * shift the children a second time.
     */
    boolean fComponentsAdjusted;
    Panel buttonsPanel;
    Canvas canvasLeft;
    Button buttonBack;
    Button buttonNext;
    Canvas canvasMidle;
    Button buttonCancel;
    Canvas canvasRight;
    Panel mainPanel;
    Label labelComponents;
    Label labelFirstRow;
    Label labelSecondRow;
    List listComponents;
    Label labelSpace;
    Label labelSize;
    /**
     * The same type whose components fill listComponents in array order, so list row j is
     * component j and the selected indexes given to getLength line up with it.
     */
    ClientData.Type customType;
    

    public SelectComponentsDialog(Frame parent) {

		super(parent);
		fComponentsAdjusted = false;
		buttonsPanel = new Panel();
		canvasLeft = new Canvas();
		buttonBack = new Button();
		buttonNext = new Button();
		canvasMidle = new Canvas();
		buttonCancel = new Button();
		canvasRight = new Canvas();
		mainPanel = new Panel();
		labelComponents = new Label();
		labelFirstRow = new Label();
		labelSecondRow = new Label();
		// Four visible rows. setMultipleMode below lets several rows be selected at once.
		listComponents = new List(4);
		labelSpace = new Label();
		labelSize = new Label();
		m_Parent = parent;
		// With no layout manager, children keep their setBounds positions, and addNotify later
		// offsets them by the insets.
		setLayout(null);
		setSize(450, 350);
		setVisible(false);
		// A centred FlowLayout with zero gaps places this row itself when the panel
		// is laid out. The setBounds calls for its children hold only until then.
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
		mainPanel.setLayout(null);
		add(mainPanel);
		mainPanel.setBounds(0, 0, 450, 285);
		labelComponents.setText("Application components:");
		mainPanel.add(labelComponents);
		labelComponents.setBounds(20, 70, 410, 17);
		labelFirstRow.setText("Select the application components you want to install, deselect");
		mainPanel.add(labelFirstRow);
		labelFirstRow.setBounds(20, 20, 410, 17);
		labelSecondRow.setText("the application components you do not want to install.");
		mainPanel.add(labelSecondRow);
		labelSecondRow.setBounds(20, 40, 410, 17);
		listComponents.setMultipleMode(true);
		mainPanel.add(listComponents);
		listComponents.setBounds(20, 90, 410, 160);
		labelSpace.setText("Space required:");
		mainPanel.add(labelSpace);
		labelSpace.setBounds(20, 260, 100, 20);
		labelSize.setText("0 bytes.");
		mainPanel.add(labelSize);
		labelSize.setBounds(120, 260, 312, 20);
		setTitle("Select Components");
        ClientData script = ((ClientFrame) m_Parent).script;
        // find the "Custom" setup type and list its components
        int i;
        // The empty-bodied loop stops at the first type whose name starts with "Custom". For types
        // Typical, Compact, Custom, i ends at 2.
        for (i=0; i< script.types.length && !script.types[i].name.startsWith("Custom"); i++);
        customType = script.types[i];
        listComponents.removeAll();
		// Items are added in component order, which keeps row indexes equal to component indexes.
		for (int j=0; j < script.types[i].obj_Component.length; ++j) {
		    listComponents.addItem(script.types[i].obj_Component[j].name);
           }
		// Listeners are attached last, so filling the list above fires no item events.
		addWindowListener(new SymWindow(this));
		SymAction action = new SymAction();
		buttonBack.addActionListener(action);
		buttonNext.addActionListener(action);
		buttonCancel.addActionListener(action);
		SymItem item = new SymItem();
		listComponents.addItemListener(item);
     
	}

	public SelectComponentsDialog(Frame parent, String title, boolean modal) {

        this(parent, modal);
        setTitle(title);
        
    }

    public SelectComponentsDialog(Frame parent, boolean modal) {
        
        this(parent);
        setModal(modal);
        
    }

    static class SymWindow extends WindowAdapter
    {
        
        public void windowClosing(WindowEvent event)
        {
            Object object = event.getSource();
            if(object == dialog)
                dialog.SelectComponentsDialog_WindowClosing(event);
        }
        
        SymWindow(SelectComponentsDialog adaptee)
        {
            dialog = adaptee;
        }
        private SelectComponentsDialog dialog;
    }

    /**
     * Closing the window takes the same path as Cancel.
     */
    void SelectComponentsDialog_WindowClosing(WindowEvent event)
    {
        ((ClientFrame) getParent()).script.checkAndAbort();
    }

    /**
     * The size is read before super.addNotify, and the insets only after it. With insets of 30 at
     * the top and 4 on the other sides, 450x350 becomes 458x384 and every child moves by (4, 30).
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

    class SymAction
        implements ActionListener
    {
        
        public void actionPerformed(ActionEvent event)
        {
            Object object = event.getSource();
            if(object == buttonBack)
                buttonBack_ActionPerformed(event);
            else
            if(object == buttonNext)
                buttonNext_ActionPerformed(event);
            else
            if(object == buttonCancel)
                buttonCancel_ActionPerformed(event);
        }
        
        SymAction()
        {
        }
    }

    void buttonBack_ActionPerformed(ActionEvent event)
    {
        buttonBack_ActionPerformed_Interaction1(event);
    }

    /**
     * The page hides itself before the frame shows the previous dialog.
     */
    void buttonBack_ActionPerformed_Interaction1(ActionEvent event)
    {
        try
        {
            setVisible(false);
            ((ClientFrame)m_Parent).showBackDialog();
        }
        catch(Exception exception) { }
    }

    void buttonCancel_ActionPerformed(ActionEvent event)
    {
        buttonCancel_ActionPerformed_Interaction1(event);
    }

    void buttonCancel_ActionPerformed_Interaction1(ActionEvent event)
    {
        ((ClientFrame) getParent()).script.checkAndAbort();
    }

    void buttonNext_ActionPerformed(ActionEvent event)
    {
        buttonNext_ActionPerformed_Interaction1(event);
    }

    /**
     * The page is hidden first. The groups and the names then go into the script before
     * executeAction sees it, and only after that does the frame move on.
     */
    void buttonNext_ActionPerformed_Interaction1(ActionEvent event)
    {
        try
        {
            setVisible(false);
            ClientFrame frame = (ClientFrame) m_Parent;
            ClientData script = frame.script;
            // AWT returns an empty array when nothing is selected, so getGroups and
            // sSelectedComponents then receive a zero-length array.
            String selectedItems[] = listComponents.getSelectedItems();
    		script.userGroupEnum = customType.getGroups(selectedItems);
            script.sSelectedComponents = selectedItems;
            super.executeAction(script);
            frame.showNextDialog();
        }
        catch(Exception exception) { }
    }

    class SymItem
        implements ItemListener
    {
        
        public void itemStateChanged(ItemEvent event)
        {
            Object object = event.getSource();
            if(object == listComponents)
                listComponents_ItemStateChanged(event);
        }
        
        SymItem()
        {
        }
    }

    /**
     * Runs on every select and deselect. The total is recomputed from the full set of selected
     * indexes, so the label always shows the sum for the current selection.
     */
    void listComponents_ItemStateChanged(ItemEvent event)
    {
 		int selectedIndexes[] = listComponents.getSelectedIndexes();
		long len = customType.getLength(selectedIndexes);
		labelSize.setText(len + " bytes.");
    }

    /**
     * Centres on the parent only when showing. A parent at (100,100) sized 800x600 and a 450x350
     * dialog give (100+175, 100+125) = (275, 225). The constructor's setVisible(false) skips this
     * step.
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
