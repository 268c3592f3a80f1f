/*
 * Stand-in for a web browser that runs the setup client as an applet, a host these machines lack.
 * It gives the applet its code base (a setup folder), calls init() and start() as a browser does,
 * and prints on standard output each page that the applet asks to open in a browser window.
 */
package browser;

import com.sysaza.app.edelivery.client.Client;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

public class Browser implements AppletStub, AppletContext {

  private final URL codeBase;
  private final Applet applet;

  Browser(URL codeBase, Applet applet) {
    this.codeBase = codeBase;
    this.applet = applet;
  }

  /**
   * args[0] is the code base URL, the folder of a published setup.
   */
  public static void main(String[] args) throws Exception {
    Client client = new Client();
    client.setStub(new Browser(new URL(args[0]), client));
    client.init();
    client.start();
  }

  public boolean isActive() { return true; }

  public URL getDocumentBase() { return codeBase; }

  public URL getCodeBase() { return codeBase; }

  public String getParameter(String name) { return null; }

  public AppletContext getAppletContext() { return this; }

  public void appletResize(int width, int height) { }

  public AudioClip getAudioClip(URL url) { return null; }

  public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }

  public Applet getApplet(String name) { return null; }

  public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singletonList(applet)); }

  public void showDocument(URL url) { showDocument(url, "_self"); }

  public void showDocument(URL url, String target) { System.out.println("showDocument " + url + " " + target); }

  public void showStatus(String status) { }

  public void setStream(String key, InputStream stream) { }

  public InputStream getStream(String key) { return null; }

  public Iterator<String> getStreamKeys() { return Collections.<String>emptyIterator(); }
}
