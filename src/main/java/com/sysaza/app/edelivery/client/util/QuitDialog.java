/*
 * Confirmation dialog asking whether to quit setup. No or closing the window only disposes it,
 * while Yes disposes it and then calls clearAll on the parent frame. Components sit at fixed pixel
 * positions. addNotify shifts them by the window insets once, and setVisible centres the dialog
 * over its parent each time it is shown.
 */
package com.sysaza.app.edelivery.client.util;

import com.sysaza.app.edelivery.client.ClientFrame;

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
import java.awt.event.WindowEvent;

public class QuitDialog extends Dialog {
  boolean fComponentsAdjusted = false;
  Button yesButton = new Button();
  Button noButton = new Button();
  Label label1 = new Label();

  void noButton_Clicked(ActionEvent event) {
    dispose();
  }


  public QuitDialog(Frame parent, boolean modal) {
    super(parent, modal);

    // With no layout manager, the setBounds values below are final positions, relative to the
    // outer edge until addNotify adds the insets.
    setLayout(null);
		setSize(337, 135);
    setVisible(false);
		yesButton.setLabel(" Yes ");
    add(yesButton);
		yesButton.setFont(new Font("Dialog", Font.BOLD, 12));
		yesButton.setBounds(72, 80, 79, 22);
		noButton.setLabel("  No  ");
    add(noButton);
		noButton.setFont(new Font("Dialog", Font.BOLD, 12));
		noButton.setBounds(185, 80, 79, 22);
		label1.setText("Do you really want to quit?");
		label1.setAlignment(java.awt.Label.CENTER);
    add(label1);
		label1.setBounds(76, 37, 180, 17);
		setTitle("Exit setup.");
    SymWindow aSymWindow = new SymWindow();
    this.addWindowListener(aSymWindow);
    SymAction lSymAction = new SymAction();
    noButton.addActionListener(lSymAction);
    yesButton.addActionListener(lSymAction);
  }


  /**
   * Insets are only known once the native peer exists, so the window grows by the insets and every
   * component moves inward by the left and top inset. The flag stops a second addNotify from
   * shifting them again.
   */
  public void addNotify() {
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


  public QuitDialog(Frame parent, String title, boolean modal) {
    this(parent, modal);
    setTitle(title);
  }


  /**
   * Centres over the parent using integer division. For example, a parent at x=100 and 800 wide
   * with a 337-wide dialog gives x = 100 + 463/2 = 331.
   */
  public void setVisible(boolean b) {
    if (b) {
      Rectangle bounds = getParent().getBounds();
      Rectangle abounds = this.getBounds();
      setLocation(bounds.x + (bounds.width - abounds.width)/ 2,
                  bounds.y + (bounds.height - abounds.height)/2);
    }
    super.setVisible(b);
  }

  class SymWindow extends java.awt.event.WindowAdapter {
    public void windowClosing(java.awt.event.WindowEvent event) {
      Object object = event.getSource();
      if (object == QuitDialog.this)
        QuitDialog_WindowClosing(event);
    }
  }

  void QuitDialog_WindowClosing(WindowEvent event) {
    dispose();
  }

  class SymAction implements java.awt.event.ActionListener {
    public void actionPerformed(ActionEvent event) {
      Object object = event.getSource();
      if (object == noButton)
        noButton_Clicked(event);
      else if (object == yesButton)
        yesButton_Clicked(event);
    }
  }

  void yesButton_Clicked(ActionEvent event) {
    // The parent must be a ClientFrame, or this cast throws ClassCastException. The dialog is
    // disposed before clearAll runs on the frame.
    ClientFrame parent = (ClientFrame) getParent();
    dispose();
    parent.clearAll();
  }
}
