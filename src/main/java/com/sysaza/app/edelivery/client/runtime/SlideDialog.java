/*
 * Hosts one SetupPanel as a wizard page in a dialog with Back, Next and Cancel buttons. The
 * panel-taking constructor places the panel at the top, takes the title from it and sizes the
 * dialog around it. Next checks the panel's checkContext, hides the dialog, runs the action class
 * that ClientData maps to the panel's class name, and asks the parent ClientFrame for the next
 * page. Every handler casts the parent to ClientFrame. Showing the dialog centres it and calls the
 * panel's enter.
 */
package com.sysaza.app.edelivery.client.runtime;

import com.sysaza.app.edelivery.client.ClientFrame;
import com.sysaza.app.edelivery.client.util.MessageDialog;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class SlideDialog extends Dialog {
  public static final int DIALOG_WIDTH = 450;
  /**
   * Starting size only; setDialogSize replaces it when a panel is given.
   */
  public static final int DIALOG_HEIGHT = 350;
  public static final int BUTT_PANEL_WIDTH = 450;
  /**
   * Height reserved under the panel for the button row.
   */
  public static final int BUTT_PANEL_HEIGTH = 65;
  /**
   * Set only by the panel-taking constructor; setVisible(true), Next and setDialogSize all use it.
   */
  public SetupPanel mainPanel;
  Panel buttonsPanel;
  Canvas canvasLeft, canvasMidle, canvasRight;
  Button buttonBack, buttonNext, buttonCancel;
  /**
   * Marks that addNotify has already applied the inset shift, so the shift happens only once.
   */
  boolean fComponentsAdjusted = false;

  public SlideDialog(Frame parent) {
    super(parent);
    //{{INIT_CONTROLS
    buttonsPanel = new Panel();
    canvasLeft = new Canvas();
    buttonBack = new Button();
    buttonNext = new Button();
    canvasMidle = new Canvas();
    buttonCancel = new Button();
    canvasRight = new Canvas();

    setLayout(new BorderLayout(10, 10));
    setSize(DIALOG_WIDTH, DIALOG_HEIGHT);
    setVisible(false);
    // FlowLayout sizes and places its children itself when laid out, so the bounds set below hold
    // only until the first layout.
    buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
    add("South", buttonsPanel);
    buttonsPanel.setBounds(0, 285, BUTT_PANEL_WIDTH, BUTT_PANEL_HEIGTH);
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
    //}}

    //{{REGISTER_LISTENERS
    SymWindow aSymWindow = new SymWindow(this);
    this.addWindowListener(aSymWindow);
    // One listener serves all three buttons and routes each event by its source.
    SymAction lSymAction = new SymAction();
    buttonCancel.addActionListener(lSymAction);
    buttonNext.addActionListener(lSymAction);
    buttonBack.addActionListener(lSymAction);
    //}}
  }

  public SlideDialog(Frame parent, String title, boolean modal) {
    // Chains through the modal constructor to the base one, so components and listeners are set up
    // once.
    this(parent, modal);
    setTitle(title);
  }

  public SlideDialog(Frame parent, boolean modal) {
    this(parent);
    setModal(modal);
  }

  //----------------
  public SlideDialog(Frame parent, boolean modal, SetupPanel setupPanel) {
    this(parent);
    setModal(modal);
    // Add the Panel
    mainPanel = setupPanel;
    // The panel takes the North slot and the buttons take South.
    add("North", mainPanel);
    setTitle(mainPanel.getTitle());
    // Must follow the mainPanel assignment, because the size is read from the panel.
    setDialogSize();
  } //-----------

  class SymAction implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      Object object = event.getSource();

      if (object == buttonCancel) {
        buttonCancel_ActionPerformed(event);
      }
      else if (object == buttonNext) {
        buttonNext_ActionPerformed(event);
      }
      else if (object == buttonBack) {
        buttonBack_ActionPerformed(event);
      }
    }
  }

  public void addNotify() {
    // Size is read before super.addNotify, so the earlier size counts as client area and the
    // insets are added around it; e.g. 450x350 with insets of 4 left and right, 23 top and 4
    // bottom becomes 458x377.
    Dimension size = getSize();
    super.addNotify();

    if (fComponentsAdjusted) {
      return;
    }

    Insets insets = getInsets();
    setSize(
        insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);

    Component[] components = getComponents();
    int i;
    Point location;

    // Every child is moved by the inset offset so it keeps its place inside the border.
    for (i = 0; i < components.length; i++) {
      location = components[i].getLocation();
      location.translate(insets.left, insets.top);
      components[i].setLocation(location);
    }

    fComponentsAdjusted = true;
  }

  void buttonBack_ActionPerformed(ActionEvent event) {
    buttonBack_ActionPerformed_Interaction1(event);
  }

  //--------------------------------------------------------------
  void buttonBack_ActionPerformed_Interaction1(ActionEvent event) {
    // The dialog is hidden before the frame shows the previous step. After an exception it is
    // shown again.
    try {
      this.setVisible(false);
      ((ClientFrame)this.getParent()).showBackDialog();
    }
    catch (Exception e) {
		e.printStackTrace();
		this.setVisible(true);
		return;
	}
  } //-----------------------------

  /**
   * Cancel goes to the frame's ClientData script, the same call the window's close button makes.
   */
  void buttonCancel_ActionPerformed(ActionEvent event) {
    ((ClientFrame)this.getParent()).script.checkAndAbort();
  } //--------------------------------

  void buttonNext_ActionPerformed(ActionEvent event) {
    buttonNext_ActionPerformed_Interaction1(event);
  }

  //-------------------------------------------------------------
  void buttonNext_ActionPerformed_Interaction1(ActionEvent event) {
    try {
      ClientFrame frame = (ClientFrame)this.getParent();
      // A failed check leaves the dialog visible and the action unrun.
      if (!mainPanel.checkContext(frame.script)) {
        new MessageDialog(frame, "Please check Panel context!").setVisible(true);
        return;
      }
      else {
        // The dialog is hidden before the action runs, and shown again after a failure message.
        this.setVisible(false);

        // executeAction returns true when no action is mapped, so the page then simply advances.
        if (!executeAction()) {
          String s = "Some error ocured during " + mainPanel.getClass() + "'s Action!";
          new MessageDialog(frame, s).setVisible(true);
          this.setVisible(true);
          return;
        }
        // the copy panel's action moves on by itself
        else if (mainPanel.getClass().getName().equals(
            "com.sysaza.app.edelivery.client.panels.CopyPanel")) {
          // With no action mapped to CopyPanel, the frame is advanced here just as it is for the
          // other panels.
          if (frame.script.getActionClassName(mainPanel.getClass().getName()) == null) {
            frame.showNextDialog();
          }
        }
        else {
          frame.showNextDialog();
        }
      } // else
    }
    catch (Exception e) {
      // Any exception, including a failed cast to ClientFrame, shows the dialog again without
      // advancing.
      e.printStackTrace();
      this.setVisible(true);
	}
  }

  //------------------------------------------------------------------------
  public boolean executeAction() {
    // The action is looked up by the panel's fully qualified class name. A null result means the
    // panel has no action and counts as success; otherwise ActionHandler.execute decides the
    // result.
    ClientData clientData = ((ClientFrame)this.getParent()).script;

//***************************************************************************
    String actionClassName = clientData.getActionClassName(mainPanel.getClass().getName());

    if (actionClassName != null) {
      return ActionHandler.execute(actionClassName, clientData);
    }

    return true;
  } // public boolean executeAction

  //------------------------------------------------------------------------
  public void setVisible(boolean visible)
  {
    if (visible) {
      // Centres on the parent; e.g. a parent at x 100 with width 800 and a dialog 450 wide gives x
      // = 100 + 175 = 275.
      Rectangle rectPar = getParent().getBounds();
      Rectangle rectDialog = this.getBounds();

      setLocation(
          rectPar.x + (rectPar.width - rectDialog.width) / 2,
          rectPar.y + (rectPar.height - rectDialog.height) / 2);

      // Runs before super.setVisible on every show, including re-shows after Back or a failure, so
      // the panel is filled before it appears.
      mainPanel.enter(((ClientFrame)this.getParent()).script);
    }

    super.setVisible(visible);
  }

  //-------------------------------------------------------------------
  public void setDialogSize() {
    // Width is the larger of the panel width and 450, and height is the panel height plus 65; e.g.
    // a 475x330 panel gives 475x395.
    Dimension maxPanelSize = mainPanel.getSize();

    if (maxPanelSize.width > DIALOG_WIDTH) {
      setSize(maxPanelSize.width, maxPanelSize.height + BUTT_PANEL_HEIGTH);
    }
    else {
      setSize(DIALOG_WIDTH, maxPanelSize.height + BUTT_PANEL_HEIGTH);
    }
  }

  void SlideDialog_WindowClosing(WindowEvent event) {
    ((ClientFrame)this.getParent()).script.checkAndAbort();
  }

  static class SymWindow extends WindowAdapter {
    SymWindow(SlideDialog adaptee) {
      this.adaptee = adaptee;
    }

    public void windowClosing(WindowEvent event) {
      Object object = event.getSource();

      // Reacts only to close events from its own dialog.
      if (object == adaptee) {
        adaptee.SlideDialog_WindowClosing(event);
      }
    }

    private SlideDialog adaptee;
  }
}
