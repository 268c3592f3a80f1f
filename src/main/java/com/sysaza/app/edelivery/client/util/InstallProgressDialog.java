/*
 * Shows install progress with labels for group, destination, file and percentage, a bar of 5%
 * blocks drawn on a canvas, a Cancel button and a clickable vendor link. The installer drives it
 * through setGroup, setDestination, setFile, setPercent and setProgress, and the caller sets the
 * percentage text and the bar separately. Cancel works with static state in InstallAction1: it
 * suspends copying while asking, then either resumes it or closes the recovery stream, runs the
 * terminate action, and ends the program or clears the frame. The parent must be a ClientFrame,
 * since the constructor and several handlers cast it.
 */
package com.sysaza.app.edelivery.client.util;

import com.sysaza.app.edelivery.client.Client;
import com.sysaza.app.edelivery.client.ClientFrame;
import com.sysaza.app.edelivery.client.actions.InstallAction1;
import com.sysaza.app.edelivery.client.kernel.NativePlugin;
import com.sysaza.app.edelivery.client.runtime.ActionHandler;
import com.sysaza.app.edelivery.client.runtime.ClientData;

import java.applet.AppletContext;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class InstallProgressDialog extends Dialog
{

    /**
     * Fully qualified name of InstallAction1, taken from the class literal.
     */
    public static String installActionName = InstallAction1.class.getName();

    //{{DECLARE_CONTROLS
    Label labelGroup = new Label();
    Label labelDest = new Label();
    Label labelPercent = new Label();
    Label labelFile = new Label();
    Label labeleDelivery = new Label();
    Canvas canvasBar = new Canvas();
    Button buttonCancel = new Button();
    Label labelWWW = new Label();

    //}}

    public ClientData data;
    int progress;
    int left_5_block;


//-------------------------------------------------------------------------------//

    public InstallProgressDialog(Frame parent, String title, boolean modal)
    {
         this(parent, modal);
         setTitle(title);
    }

//-------------------------------------------------------------------------------//

    public InstallProgressDialog(Frame parent, boolean modal)
    {
         super(parent, modal);

          // The parent's script supplies the ClientData whose temporary files are removed when a
          // standalone run is cancelled.
          data = ((ClientFrame)parent).script;
          //{{INIT_CONTROLS
          setLayout(null);
          setSize(534,193);
          // With false, the overridden setVisible only passes through to Dialog, so no positioning
          // runs during construction.
          setVisible(false);
          add(labelGroup);
          labelGroup.setFont(new Font("Dialog", Font.PLAIN, 14));
          labelGroup.setBounds(24,12,460,24);
          add(labelDest);
          labelDest.setFont(new Font("Dialog", Font.PLAIN, 14));
          labelDest.setBounds(24,36,460,24);
          labelPercent.setText("0% Complete");
          labelPercent.setAlignment(Label.CENTER);
          add(labelPercent);
          labelPercent.setFont(new Font("Dialog", Font.PLAIN, 15));
          labelPercent.setBounds(0,94,430,24);
          add(labelFile);
          labelFile.setFont(new Font("Dialog", Font.PLAIN, 14));
         labelFile.setBounds(24,60,460,24);
         labeleDelivery.setText("Created using e-Delivery.");
         labeleDelivery.setAlignment(Label.RIGHT);
         add(labeleDelivery);
         labeleDelivery.setFont(new Font("Dialog", Font.PLAIN, 12));
         labeleDelivery.setBounds(15,155,240,15);
         add(canvasBar);
         canvasBar.setBackground(Color.white);
         canvasBar.setBounds(15,120,400,30);
         buttonCancel.setLabel("Cancel");
         add(buttonCancel);
         buttonCancel.setBounds(432,120,88,30);
         labelWWW.setText("http://www.vendor.example");
         labelWWW.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
         add(labelWWW);
         labelWWW.setForeground(Color.blue);
         labelWWW.setFont(new Font("Dialog", Font.PLAIN, 12));
         labelWWW.setBounds(260,155,154,15);
          //}}

          setTitle("Decompresing Files");
          // Window closing is routed to an empty handler, so the close box does not close this
          // dialog.
          addWindowListener(new SymWindow(this));
     //-------------------------------------------------------------------------------//

          SymAction lSymAction = new SymAction();
          // Cancel is handled by an inner SymAction that compares the event source with
          // buttonCancel, and the link label gets a SymMouse holding this dialog.
          buttonCancel.addActionListener(lSymAction);
          SymMouse lSymMouse = new SymMouse(this);
          labelWWW.addMouseListener(lSymMouse);
    }

//-------------------------------------------------------------------------------//

    static class SymWindow extends WindowAdapter
    {
          private final InstallProgressDialog dialog;

          //-------------------------------------------------------------------------------//

          SymWindow(InstallProgressDialog dialog) { this.dialog = dialog; }

          //-------------------------------------------------------------------------------//

          public void windowClosing(WindowEvent event)
          {
               if (event.getSource() == dialog)
                    dialog.InstallProgressDialog_WindowClosing(event);
          }
          //-------------------------------------------------------------------------------//

          public void windowOpened(WindowEvent event)
          {
          }
    }

//-------------------------------------------------------------------------------//

    void InstallProgressDialog_WindowClosing(WindowEvent event)
    {

    }

//-------------------------------------------------------------------------------//

    boolean fComponentsAdjusted = false;

    /**
     * Does the same one-time insets adjustment as the other dialogs. The size set in the
     * constructor becomes the client area, the children shift by the insets, and the flag stops a
     * repeat on a later addNotify.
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


    public void paint(Graphics g)
    {
        // The canvas keeps no image of the bar, so each dialog repaint draws it again from the
        // stored progress.
        super.paint(g);
        setProgress(progress);
    }

//-------------------------------------------------------------------------------//

    void buttonCancel_ActionPerformed(ActionEvent event)
    {
        // Cancel works only while copying is unfinished, that is, while the bytes copied so far
        // differ from the total size. Once they match, a click just logs a debug message.
        if (InstallAction1.localBytes != InstallAction1.size)
        {
            // Copying is suspended while the question is open. No resumes it, and any
            // other result besides Yes leaves it suspended.
            InstallAction1.bCopySuspendFlag = true;
            OptionDialog d = new OptionDialog((Frame)getParent(), "Do you really want to cancel setup?");
            int i = d.showOptionDialog();
            // Yes: cancel the setup, No: resume copying
            if (i == OptionDialog.YES_OPTION)
            {
                // An IOException from closing the recovery stream is only printed, and
                // cancellation continues.
                try {
                    InstallAction1.recovery.close();
                }
                catch (IOException e){
                    e.printStackTrace();
                }
                ClientFrame f = (ClientFrame)getParent();
                // The terminate action, if one is configured, runs before either the exit or the
                // frame cleanup.
                if (ClientData.sTerminateAction != null)
                    ActionHandler.execute(ClientData.sTerminateAction, f.script);
                // A standalone run removes the temporary files and exits the JVM. Otherwise the
                // dialog is disposed and the frame cleared instead of exiting.
                if (f.standAlone) {
                    data.removeTempFiles();
                    System.exit(0);
                }else {
                    dispose();
                    f.clearAll();
                }
            } else if (i == OptionDialog.NO_OPTION) InstallAction1.bCopySuspendFlag = false;
        }
        else debug("Cancel disabled!");
    }

//-------------------------------------------------------------------------------//

    void labelWWW_MouseClicked(MouseEvent event)
    {
        labelWWW_MouseClicked_Interaction1(event);
    }

//-------------------------------------------------------------------------------//

    void labelWWW_MouseClicked_Interaction1(MouseEvent event)
    {
        // Every exception, including a failed browser start, is swallowed, so a click that cannot
        // open the page does nothing.
        try
        {
             ClientFrame f = (ClientFrame)getParent();
             if(!f.standAlone)
             {
                  // In applet mode the page opens through the AppletContext in a new window,
                  // chosen by the "_blank" target.
                  AppletContext ac = (f.clientApplet).getAppletContext();
                  URL u = null;
                  try
                  {
                       debug("function: AppletContext.showDocument(http://www.vendor.example/edelivery.html)");
                       u = new URL("http://www.vendor.example/edelivery.html");
                       ac.showDocument(u, "_blank");
                  }
                  catch (MalformedURLException e)
                  {
                       debug("wrong URL");
                       e.printStackTrace();
                  }
             }
             else
             {
                  // In standalone mode the browser is started through NativePlugin only when
                  // os.name starts with "Windows"; elsewhere the click does nothing.
                  if(!System.getProperty("os.name").startsWith("Windows"))
                       return;
                  NativePlugin.startWebBrowser("http://www.vendor.example/edelivery.html");
             }
        }
        catch (Exception e)
        {
        }
    }

//-------------------------------------------------------------------------------//

    public void setDestination(String s)
    {
		labelDest.setText(s);
    }

//-------------------------------------------------------------------------------//

    public void setFile(String file)
    {
		labelFile.setText(file);
    }

//-------------------------------------------------------------------------------//


    public void setGroup(String s)
    {
		labelGroup.setText(s);
    }


//-------------------------------------------------------------------------------//

    public void setPercent(String text)
    {
        labelPercent.setText(text);
    }

//-------------------------------------------------------------------------------//

	 public void setProgress(int progress)
	 {
	 	 // There is no range check and no clearing here: only black blocks are drawn over the
	 	 // canvas, so blocks from a higher earlier value stay. Each full 5% adds a 16-pixel block
	 	 // at x = i*4. For 12 the loop runs i=0 and i=5, and 100 gives 20 blocks ending at x=396.
	 	 this.progress = progress;
         // When the canvas is not yet displayed, getGraphics returns null and only the value is
         // stored.
         Graphics g = canvasBar.getGraphics();
         if (g != null) 
		 {
			 g.setColor(Color.black);
			 for (int i=0;i+5 <= this.progress;i+=5)
			 	g.fillRect(i*400/100,2,16,27 );
			 g.drawRect( 0,0,400,30 );
			 g.dispose();
		 }		    
	 }	

//-------------------------------------------------------------------------------//


     public void setVisible(boolean show)
     {
          if (show)
          {
              // Positions the dialog against the parent bounds. It is centred horizontally, with
              // its bottom edge at the parent's bottom less the parent's top and bottom insets,
              // and each coordinate falls back to 0 when it is not positive. Example: parent
              // (0,0,1024,768), a 534x193 dialog and insets of 30 and 5 give x = 245 and y = 540.
              Rectangle r = getParent().getBounds();
              Rectangle me = getBounds();
              int x = 0;
              int y = 0;
              Insets insets = getParent().getInsets();
              if ((r.x + ((r.width -me.width)/2)) > 0)
                  x = r.x + (r.width -me.width)/2;
              if (r.y + r.height -me.height - insets.top - insets.bottom > 0)
                  y = r.y + r.height -me.height - insets.top - insets.bottom;
              setLocation(x, y);
          }
         super.setVisible(show);
     }

//-------------------------------------------------------------------------------//


        class SymAction implements ActionListener
      {
      /**
       * This is an inner, non-static class, so it can compare the source with this dialog's
       * buttonCancel.
       */
      public void actionPerformed(ActionEvent event)
          {
               Object object = event.getSource();
               if (object == buttonCancel)
               buttonCancel_ActionPerformed(event);
          }
      }

//-------------------------------------------------------------------------------//

 static class SymMouse extends MouseAdapter
      {
          private final InstallProgressDialog dialog;

          SymMouse(InstallProgressDialog dialog) { this.dialog = dialog; }
          public void mouseClicked(MouseEvent event)
          {
               // Only clicks on the link label are forwarded.
               if (event.getSource() == dialog.labelWWW)
               {
                    dialog.labelWWW_MouseClicked(event);
               }
          }
     }

}   // end of class InstallProgressDialog
