/*
 * Runs the setup client either as an applet inside a ClientFrame or, through main, as a standalone
 * program that builds the same frame itself. init checks the Java version and browser privileges
 * and works out the setup base URL from the applet code base, the working directory or a
 * command-line argument. It then loads the setup script through InitAction, retrying with a URL
 * the user types until one loads, and hands control to InitAction on its own thread. The static
 * frame field is shared with ClientFrame, and its script drives painting: drawFrameBasic draws the
 * background, title image and captions, and paint draws the current billboard, which run loads
 * from the temporary directory, on top. main can instead run a silent mode that only downloads the
 * setup listed in quiet.inf and exits with a status code.
 */
package com.sysaza.app.edelivery.client;

import com.sysaza.app.edelivery.client.actions.LocalDownload;
import com.sysaza.app.edelivery.client.util.InitProgressDialog;
import com.sysaza.app.edelivery.client.util.MessageDialog;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

public class Client extends Applet implements Runnable {

  /**
   * Setup base URL taken from the first command-line argument; when set, init uses it in place of
   * the code base or working-directory URL and does not prompt for a setup home.
   */
  public static String sArgumentURL = null;
  /**
   * Single frame shared by the applet and the static code; main or init creates it, and painting
   * and billboard loading read its script field.
   */
  public static ClientFrame frame = null;

  public static boolean bEvaluation = false;
  public static long iCRC32 = 1555343101L;

  public static boolean debug=true;
  public static int WIDTH=600;
  public static int HEIGHT= 500;

  public Thread thread_Pict;

  String ascii_file = "setup.inf";

  public String str_imgBackground;
  public String str_imgTitle;

  public Image imgBackground = null;
  public Image imgTitle = null;
  public Image ferlaufImg = null;

  String billboardName;
  Image billboardImage;
  private Image[] m_Images;
  /**
   * Index into m_Images of the billboard to paint; -1 means none, and paint draws a billboard only
   * for an index inside the array.
   */
  public int m_nCurrImage=-1;
  /**
   * Must be true for paint to draw any billboard over the basic frame.
   */
  public boolean billboards;

  public boolean repaintFlag = false;

  public int progress;

  /**
   * Becomes true only once every billboard image has loaded without error; while it is false, each
   * call of run tries the loading again.
   */
  private boolean m_fAllLoaded = false;
  private Graphics m_Graphics;
  
  public InitProgressDialog init_Dialog;
  /**
   * Set when init gives up, so that start does nothing afterwards.
   */
  public boolean cancelAction;

  /**
   * True when started from main; it is set before init so that init reuses the frame main built
   * and takes its URL from the working directory instead of the applet code base.
   */
  public boolean m_fStandAlone = false;

  public static void debug(String s) {
    if (Client.debug)
      System.out.println(s);
  }

  private void displayImage(Graphics g) {
  }


  /**
   * Paints the background and the fixed texts; paint calls it first so that billboards end up on
   * top.
   */
  public void drawFrameBasic(Graphics g) {

    Font normalFont = null;
    FontMetrics normalMetrics = null;

    Dimension d = getSize();

    if (imgBackground != null) {
      // With the script's resize flag the background is stretched over the whole area; otherwise
      // it is tiled from the top-left corner.
      if (frame != null && frame.script != null && frame.script.resize) {
        g.drawImage(imgBackground, 0, 0, d.width, d.height, this);
      } else {

        int w = imgBackground.getWidth(this);
        int h = imgBackground.getHeight(this);

        // Negative sizes mean the image is not loaded yet, so it is drawn once at the origin and
        // the component repaints when more of it arrives.
        if (w >= 0 && h >= 0) {
          for (int x = 0; x < d.width; x += w) {
            for (int y = 0; y < d.height; y += imgBackground.getHeight(this)) {
              g.drawImage(imgBackground, x, y, this);
            }
          }
        } else g.drawImage(imgBackground, 0, 0, this);
      }
    }
    if (imgTitle != null) {
      int w = imgTitle.getWidth(this);
      int h = imgTitle.getHeight(this);
      int cw = d.width;
      int ch = d.height;
      // The alignment text picks the title image position, and a missing or unknown value falls
      // back to the top-left corner; Centered on a 600x500 area with a 200x100 image places it at
      // (200, 200).
      String al = frame.script.sBackgrndAlign;
      if (al == null) al = "";

      if (al.equals("Top Left"))
        g.drawImage(imgTitle, 0, 0, this);
      else
      if (al.equals("Top Right"))
        g.drawImage(imgTitle, cw - w, 0, this);
      else
      if (al.equals("Centered"))
        g.drawImage(imgTitle, (cw - w) / 2, (ch - h) / 2, this);
      else
      if (al.equals("Bottom Left"))
        g.drawImage(imgTitle, 0, ch - h, this);
      else
      if (al.equals("Bottom Right"))
        g.drawImage(imgTitle, cw - w, ch - h, this);
      else
        g.drawImage(imgTitle, 0, 0, this);
    }
	

    normalFont = new Font("Dialog", Font.PLAIN, 15);
    g.setFont(normalFont);
    normalMetrics = g.getFontMetrics();
    String strFirma = "e-Delivery Setup";
    int WidthInPixel = normalMetrics.stringWidth(strFirma);
    // The caption sits in the bottom-right corner, half a line height above the lowest descent and
    // inset by half the widest character advance.
    int y = d.height - normalMetrics.getMaxDescent() - (normalMetrics.getHeight() / 2);
    g.drawString(strFirma, d.width - WidthInPixel - normalMetrics.getMaxAdvance() / 2, y);


    String title = null;
    if (frame.script != null)
      title = frame.script.sTitle;

    // The script title is drawn centred horizontally in a larger italic font just below the top
    // edge.
    if (title != null) {
      normalFont = new Font("Dialog", Font.ITALIC, 20);
      g.setFont(normalFont);
      normalMetrics = g.getFontMetrics();
      y = 5 + g.getFontMetrics().getHeight();
      g.drawString(title, (d.width - normalMetrics.stringWidth(title)) / 2, y);
    }

  }




  /**
   * Builds a screen-sized image in the given hue and saturation whose brightness falls from the
   * colour's own value at the centre to black at the corners.
   */
  public Image generateCircleFerlauf(Color myColor) {

    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    float[] hsb = Color.RGBtoHSB(myColor.getRed(), myColor.getGreen(), myColor.getBlue(), null);
    if (debug) System.out.println("Color=" + myColor);
    if (debug) System.out.println("hsb[2]=" + hsb[2]);

    int w = d.width;
    int h = d.height;

    int pix[] = new int[w * h];
    Color newColor = null;

    int index = 0;


    // brightness falls off with the distance from the screen centre
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        // dist is the distance from the centre divided by the half-diagonal, so it is 0 at the
        // centre and 1 at a corner; on an 800x600 screen the pixel (0, 300) gets sqrt(640000 /
        // 1000000) = 0.8 and so 20% of the brightness.
        float dist = (float) (Math.sqrt(((w - 2.0F * x) * (w - 2.0F * x) + (h - 2.0F * y) * (h - 2.0F * y)) / (w * w + h * h)));
        newColor = new Color(Color.HSBtoRGB(hsb[0], hsb[1], (1 - dist) * hsb[2]));
        pix[index++] = newColor.getRGB();
      }

    }
    // Pixels are stored row by row, so the scan width handed to MemoryImageSource is w.
    Image image = createImage(new MemoryImageSource(w, h, pix, 0, w));
    return image;
  }



  public String getAppletInfo() {

    return "Name: Client\r\n" +
        "Author: Alex Sample\r\n" +
        "Created with Microsoft Visual J++ Version 1.1";
  }



  /**
   * Shows a modal file dialog preset to dirname and returns the directory the user ended in, which
   * FileDialog reports as null on cancel.
   */
  public String getDirectory(Frame parent, String title, String dirname) {
    FileDialog fileDialog = new FileDialog(parent);

    fileDialog.setTitle(title);
    fileDialog.setFile(dirname);
    fileDialog.show();
    return fileDialog.getDirectory();
  }




  /**
   * Runs the startup sequence; failures show a message dialog and return before any setup work is
   * started.
   */
  public void init() {
    String version = System.getProperty("java.version");
    if (debug) System.out.println("java.version run e-Delivery=" + version);

    // Compares the version as text, so for example 1.0.2 sorts below 1.1 and stops the client.
    if (version.compareTo("1.1") < 0) {
      if (debug)
        System.out.println("!!!WARNING: e-Delivery must be run with a 1.1 or higher version VM!!!");

      MessageDialog dlg = new MessageDialog((Frame) getParent(), "e-Delivery must be run with a 1.1 or higher version of Java VM!!!");

      Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
      Rectangle r = dlg.getBounds();
      dlg.setLocation((d.width - r.width) / 2, (d.height - r.height) / 2);
      dlg.show();

      cancelAction = true;
      stop();
      destroy();
      // A standalone run has no browser to return to, so the process ends here.
      if (m_fStandAlone)
        System.exit(0);
      return;

    }

    String os = System.getProperty("os.name");
    if (debug) System.out.println(os);
    String java_vendor = System.getProperty("java.vendor");
    if (debug) System.out.println(java_vendor);
    String java_vendor_url = System.getProperty("java.vendor.url");
    if (debug) System.out.println(java_vendor_url);
    String java_version = System.getProperty("java.version");
    if (debug) System.out.println(java_version);


    // Inside the matching browser the client asks the netscape.security privilege manager for
    // property, file, link and connect rights; any refusal is reported and init stops.
    if (!m_fStandAlone && java_vendor.startsWith("Netscape")) {
      try {
        netscape.security.PrivilegeManager.enablePrivilege("UniversalPropertyRead");
        netscape.security.PrivilegeManager.enablePrivilege("UniversalPropertyWrite");
        netscape.security.PrivilegeManager.enablePrivilege("UniversalFileAccess");

        netscape.security.PrivilegeManager.enablePrivilege("UniversalLinkAccess");
        netscape.security.PrivilegeManager.enablePrivilege("UniversalConnect");

        if (debug) System.out.println("Success enabling Netscape Privilege!");
      } catch (SecurityException se) {
        MessageDialog dlg = new MessageDialog((Frame) getParent(), "e-Delivery can't init!", "You didn't grant requesting additional privileges to a Java Applet.");

        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

        Rectangle r = dlg.getBounds();
        dlg.setLocation((d.width - r.width) / 2, (d.height - r.height) / 2);
        dlg.show();
        cancelAction = true;
        stop();
        destroy();
        return;
      } catch (Throwable t) {
        if (debug) System.out.println("\tFailed! Unknown exception while enabling privilege.");
        t.printStackTrace(System.out);

        MessageDialog dlg = new MessageDialog((Frame) getParent(), "e-Delivery can't init!", "You didn't grant requesting additional privileges to a Java Applet.", "Error code: (0021)");

        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle r = dlg.getBounds();
        dlg.setLocation((d.width - r.width) / 2, (d.height - r.height) / 2);

        dlg.show();
        cancelAction = true;
        stop();
        destroy();
        return;
      }
    }

    String sURL = null;


    // As an applet, a new frame wraps this component and the base is the code base; standalone,
    // the base is the working directory, because the parent of the absolute path of start is that
    // directory.
    if (!m_fStandAlone) {
      frame = new ClientFrame("e-Delivery Setup");
      frame.java_vendorValue = java_vendor;
      frame.clientApplet = this;

      frame.add("Center", this);
      frame.setVisible(true);
      sURL = getCodeBase().toString();
    } else {
      File setupDir = new File("start");
      sURL = "file:///" + new File(setupDir.getAbsolutePath()).getParent() + File.separator;
    }



    if (sArgumentURL != null)
      sURL = sArgumentURL;

    URL setupInfoURL = null;

    // Only a standalone run without an argument asks the user for the setup home; a null answer
    // means cancel and clears everything.
    if (sArgumentURL == null && m_fStandAlone) {
      setupInfoURL = SetupHomeDialog.askForSetupHomeURL(frame, sURL);
      if (setupInfoURL == null) {
        frame.clearAll();
        return;
      }
    } else try {
      setupInfoURL = new URL(sURL);
    } catch (MalformedURLException e) {
      e.printStackTrace();
      MessageDialog dialog = new MessageDialog(frame, "Wrong Setup Start URL!!", sURL);
      dialog.setVisible(true);
      frame.clearAll();
      return;
    }

    InitAction _InitAction = new InitAction(frame,
        setupInfoURL);
    frame.script = _InitAction.getSetupInfo();

    // getSetupInfo returns null while no setup info can be read at the chosen URL, so the user is
    // asked for another URL until one works or the dialog is cancelled.
    while (frame.script == null) {
      String fileName = "file=" + setupInfoURL.getFile();

      if (debug) {
        System.out.println(fileName);
      }

      MessageDialog dialog = new MessageDialog(frame, "e-Delivery can't find setup info file:", setupInfoURL.toString() + "setup.inf", "Please type correct URL and try again.");
      dialog.setVisible(true);

      setupInfoURL = SetupHomeDialog.askForSetupHomeURL(frame, sURL);
      if (setupInfoURL == null) {
        frame.clearAll();
        return;
      }
      _InitAction = new InitAction(frame, setupInfoURL);
      frame.script = _InitAction.getSetupInfo();
    }


    // The InitAction that loaded the script continues the setup on its own thread, so init returns
    // without waiting.
    new Thread(_InitAction).start();

  }

  /**
   * Starts the standalone client; the optional first argument is the setup base URL, and a second
   * argument of silent, in any letter case, selects the unattended path.
   */
  public static void main(String[] args) {
    if (args.length > 0) {
      sArgumentURL = args[0];
      // silent mode: use the setup listed in quiet.inf, downloading it into ./quiet if missing
      if (args.length > 1 && args[1].toLowerCase().equals("silent")) {
        Vector objFiles = new Vector();

        try {
          objFiles = LocalDownload.readQuietScript(new URL(new URL(sArgumentURL), "quiet.inf"));
          if (objFiles == null)
            System.exit(4);
        } catch (MalformedURLException e) {
          e.printStackTrace();
          System.exit(2);
        } catch (IOException e) {
          e.printStackTrace();
          System.exit(3);
        }


        File quietDir = new File("quiet");
        String sPath = quietDir.getAbsolutePath();

        if (debug) System.out.println("quiet target=" + sPath);
        // If the listed files are already in ./quiet, the normal interface runs from there;
        // otherwise they are downloaded and the process exits with 0 on success or 1 on failure
        // without showing the interface.
        if (LocalDownload.localSetupExists(objFiles, sPath)) {
          sArgumentURL = "file:///" + sPath + File.separator;
        } else {
          quietDir.mkdirs();

          if (LocalDownload.downloadSetup(objFiles, args[0], sPath))
            System.exit(0);
          else
            System.exit(1);
        }
      }
    }


    frame = new ClientFrame("e-Delivery Setup");
    if (debug)
      System.out.println("Inside main method!!!");


    // The standalone flag makes clearAll end the process instead of only hiding the frame.
    frame.standAlone = true;
    frame.show();
    frame.invalidate();
    frame.validate();
    frame.repaint();


    Client applet_Client = new Client();

    frame.clientApplet = applet_Client;
    frame.add("Center", applet_Client);
    applet_Client.m_fStandAlone = true;
    frame.show();
    applet_Client.init();
    applet_Client.start();

  }

  /**
   * Draws the basic frame and then, when billboards is set and m_nCurrImage is in range, the
   * current billboard 50 pixels from the top and centred in the frame width; a 400-pixel image in
   * a 600-pixel frame starts at x = 100, and one wider than the frame starts at 0.
   */
  public void paint(Graphics g) {
    drawFrameBasic(g);
    if (!billboards)
      return;

    if (m_Images != null && m_nCurrImage < m_Images.length && m_nCurrImage >= 0)
      if (billboards && m_Images[m_nCurrImage] != null) {
        int size = 0, imgx = 0;
        if (frame != null) size = frame.getSize().width;

        int img_size = m_Images[m_nCurrImage].getWidth(this);

        if (size > img_size) {
          imgx = (size - img_size) / 2;
        }

        g.drawImage(m_Images[m_nCurrImage], imgx, 50, this);
        return;
      }

  }



  /**
   * Loads every billboard image the script names from the temporary directory and waits for them;
   * it does nothing unless the frame has a script with at least one billboard.
   */
  public void run() {

    m_nCurrImage = 0;

    if (frame != null && frame.script != null && frame.script.getBillboards() != null && frame.script.billboardsCount != 0) {
      if (!m_fAllLoaded) {

        repaint();

        m_Graphics = getGraphics();
        // This local array hides the boolean billboards field for the rest of the method.
        String[] billboards = frame.script.getBillboards();

        m_Images = new Image[billboards.length];

        MediaTracker tracker = new MediaTracker(this);

        if (!m_fStandAlone && frame.java_vendorValue.startsWith("Netscape")) {
          try {
            netscape.security.PrivilegeManager.enablePrivilege("UniversalFileAccess");
            if (Client.debug) System.out.println("\tSuccess!");
          } catch (netscape.security.ForbiddenTargetException e) {
            if (Client.debug) System.out.println("\tFailed! Permission to read and write on local disk denied by user.  & UniversalConnect permision");
          } catch (Exception e) {
            if (Client.debug) System.out.println("\tFailed! Unknown exception while enabling privilege.");
            e.printStackTrace(System.out);
          }
        }


        for (int i = 0; i < billboards.length; i++) {
          String image = frame.script.getBillboard(i);
          if (debug) System.out.println("Loading billboard:" + image);



          // All images share tracker ID 0, so waitForAll below covers every one of them.
          tracker.addImage(m_Images[i] = Toolkit.getDefaultToolkit().getImage(ClientFrame.sTempDir + File.separator + image), 0);

        }



        try {
          tracker.waitForAll();
          // An error on any image, or an interrupt during the wait, leaves m_fAllLoaded false.
          m_fAllLoaded = !tracker.isErrorAny();
        } catch (InterruptedException e) {
        }
        if (!m_fAllLoaded) {
          if (debug) System.out.println("Error loading images!");
          return;
        }


      }
    }
  }



  public void start() {
    // After a failed init there is nothing to show, so start returns at once.
    if (cancelAction) return;

    repaint();
    if (debug) System.out.println("Inside START method!!!");

  }


  /**
   * Hides the shared frame and stops the picture thread if one was set.
   */
  public void stop() {
  	if(frame!=null)
		frame.setVisible(false);

	if (thread_Pict != null) {
      thread_Pict.stop();
      thread_Pict = null;
    }
  }



}
