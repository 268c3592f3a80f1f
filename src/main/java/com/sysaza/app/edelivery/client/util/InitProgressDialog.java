/*
 * Shows a small wait dialog with a status line, a percentage label and a 400-pixel bar drawn
 * directly on a canvas in 5% blocks. Callers update it through setDescription and setProgress, and
 * paint calls setProgress again with the stored value so the bar is redrawn whenever the dialog
 * repaints. Components use absolute coordinates, which addNotify shifts once by the window insets.
 * setVisible positions the dialog against the parent ClientFrame, or against a screen-centred
 * Client.WIDTH by Client.HEIGHT area when that frame is not standalone.
 */
package com.sysaza.app.edelivery.client.util;

import com.sysaza.app.edelivery.client.Client;
import com.sysaza.app.edelivery.client.ClientFrame;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class InitProgressDialog extends Dialog
{

     //{{DECLARE_CONTROLS
     Label labelPercent = new Label();
     Label labelFile = new Label();
	 Canvas canvasBar = new Canvas();
     //}}

     int progress;

     int left_5_block;

     int billboardInterval = -1;


//-------------------------------------------------------------------------------//

     public InitProgressDialog(Frame parent, String title, boolean modal)
     {
          this(parent, modal);
          setTitle(title);
     }

//-------------------------------------------------------------------------------//

     public InitProgressDialog(Frame parent, boolean modal)
     {
          super(parent, modal);

          //{{INIT_CONTROLS
          setLayout(null);
          // With false, the overridden setVisible only passes through, so its ClientFrame cast is
          // not reached during construction.
          setVisible(false);
          labelPercent.setText("0% Complete");
          labelPercent.setAlignment(Label.RIGHT);
          setSize(430,121);
          // Only this new instance is added, so the settings made on the previous labelPercent are
          // discarded.
          labelPercent = new Label("0% Complete", Label.RIGHT);
          labelPercent.setBounds(12,48,240,24);
          labelFile.setText("Please wait while e-Delivery initializes...");
          labelPercent.setFont(new Font("Dialog", Font.PLAIN, 15));
          add(labelPercent);
          labelFile = new Label("Please wait while e-Delivery initializes...");
          labelFile.setBounds(24,12,264,24);
          labelFile.setFont(new Font("Dialog", Font.PLAIN, 14));
          add(labelFile);
		  canvasBar = new Canvas();
		  canvasBar.setBounds(15,72,400,30);
		  canvasBar.setBackground(Color.white);
		  add(canvasBar);
          //}}

          setTitle("Wait");
          addWindowListener(new SymWindow(this));
     }

//-------------------------------------------------------------------------------//

     static class SymWindow extends WindowAdapter
     {
          /**
           * Only window events whose source is this dialog are forwarded to its handlers; events
           * from other sources are ignored.
           */
          private final InitProgressDialog dialog;

          //-------------------------------------------------------------------------------//

          SymWindow(InitProgressDialog dialog) { this.dialog = dialog; }

          //-------------------------------------------------------------------------------//

          public void windowClosing(WindowEvent event)
          {
               if (event.getSource() == dialog)
                    dialog.InitProgressDialog_WindowClosing(event);
          }


          //-------------------------------------------------------------------------------//

          public void windowOpened(WindowEvent event)
          {
               if (event.getSource() == dialog)
                    dialog.InitProgressDialog_WindowOpened(event);
          }
     }

//-------------------------------------------------------------------------------//


     void InitProgressDialog_WindowClosing(WindowEvent event)
     {

     }


//-------------------------------------------------------------------------------//

     boolean fComponentsAdjusted = false;

     /**
      * Runs when the native peer is created, the first point where insets are known. The pre-peer
      * size grows by the insets and every child moves right and down by them, so the absolute
      * coordinates set in the constructor stay relative to the client area. The flag keeps a later
      * addNotify from shifting them again.
      */
     public void addNotify()
     {
          Dimension size = getSize();
          super.addNotify();
          if (fComponentsAdjusted)
               return;

          setSize(insets().left + insets().right + size.width, insets().top + insets().bottom + size.height);

          Component[] components = getComponents();
          for (int i = 0; i < components.length; i++)
          {
               Point location = components[i].getLocation();
               location.translate(insets().left, insets().top);
               components[i].setLocation(location);
          }

          fComponentsAdjusted = true;
     }

//-------------------------------------------------------------------------------//

     public void debug(String s)
     {
          if (Client.debug)
               System.out.println(s);
     }

//-------------------------------------------------------------------------------//

     public int getProgress()
     {
        return progress;
     }

//-------------------------------------------------------------------------------//

     void InitProgressDialog_WindowOpened(WindowEvent event)
     {

     }

//-------------------------------------------------------------------------------//

     public void paint(Graphics g)
     {
     	 // The bar exists only as drawing on the canvas, so every repaint of the dialog redraws it
     	 // from the stored progress.
     	 super.paint(g);
		 setProgress(progress);
     }

//-------------------------------------------------------------------------------//

     public void setDescription(String desc)
     {
       	labelFile.setText(desc);
     }

//-------------------------------------------------------------------------------//

	 public void setProgress(int progress)
	 {
         // Values outside 0..100 are ignored, leaving the label, the field and the bar unchanged.
         if (progress < 0 || progress > 100)
             return;
         labelPercent.setText(String.valueOf(progress)+"% Complete");
         this.progress = progress;
         // getGraphics is null before the canvas is displayed; then only the label and the field
         // are updated, and paint draws the bar later.
         Graphics g = canvasBar.getGraphics();
         canvasBar.setBackground(Color.white);
         if (g != null) 
		 {
			 g.setColor(Color.white);
			 // The whole canvas is cleared to white first, so a lower value than before erases the
			 // extra blocks.
			 g.fill3DRect(0,0,400,30,false);
			 g.fillRect(2,2,398,28);
			 g.setColor(Color.black);
			 // Each 5% step draws a 16-pixel block at x = i*4+2, and the +1 lets 4% already show
			 // one block. For 12 the loop runs i=0 and i=5 (10 <= 13) but not i=10 (15 > 13),
			 // giving blocks at x=2 and x=22. A value of 100 gives 20 blocks, the last at x=382.
			 for (int i=0;i+5 <= this.progress+1;i+=5)
			 	g.fillRect(i*400/100 + 2,2,16,27);
			 g.drawRect(0,0,400,30);
			 g.dispose();
		 }		    
	 }	

//-------------------------------------------------------------------------------//
	 
 	 public void setVisible(boolean show)
	 {
         if (show)
         {
             ClientFrame f = (ClientFrame)getParent();
             Rectangle r = getParent().getBounds();
             Rectangle me = getBounds();
	         // Outside standalone mode, the parent's own bounds are replaced by a Client.WIDTH by
	         // Client.HEIGHT rectangle centred on the screen.
	         if(!f.standAlone)
             {
                 Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                 Dimension s = new Dimension(Client.WIDTH, Client.HEIGHT);
                 Point p = new Point(screenSize.width/2-Client.WIDTH/2, screenSize.height/2-Client.HEIGHT/2);
                 r = new Rectangle(p, s);
             }
             int x = 0;
             int y = 0;
             Insets insets = getParent().getInsets();
             // x centres the dialog horizontally on r, and y puts its bottom edge at r's bottom
             // less the parent's top and bottom insets; a result of zero or less falls back to 0.
             // Example: r = (100,50,800,600), a 430x121 dialog and insets of 30 and 5 give x = 285
             // and y = 494.
             if ((r.x + ((r.width -me.width)/2)) > 0)
                 x = r.x + (r.width -me.width)/2;
             if (r.y + r.height -me.height - insets.top - insets.bottom > 0)
                 y = r.y + r.height -me.height - insets.top - insets.bottom;
             setLocation(x, y);
         }
         super.setVisible(show);
      }

//-------------------------------------------------------------------------------//


}   // end of class InitProgressDialog
