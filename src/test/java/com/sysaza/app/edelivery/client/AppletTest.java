/*
 * Starts Client as an applet through a hand-made AppletStub and checks that init opens the static
 * Client.frame, showing, tied to this applet and holding the script read from the code base.
 */
package com.sysaza.app.edelivery.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;

import org.junit.Test;

/** Client started as an applet, its setup taken from the code base. */
public class AppletTest {

  /**
   * Document base and code base are the same URL and every parameter is null, so the setup can
   * only come from that URL.
   */
  public static void stub(Client client, final URL base, final AppletContext context) {
    client.setStub(new AppletStub() {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return base; }
      public URL getCodeBase() { return base; }
      public String getParameter(String name) { return null; }
      public AppletContext getAppletContext() { return context; }
      public void appletResize(int width, int height) { }
    });
  }

  @Test
  public void initOpensTheFrameWithTheScriptOfTheCodeBase() throws Exception {
    URL base = SampleSetup.url();
    Client client = new Client();
    stub(client, base, null);
    client.init();

    assertTrue(Client.frame.isShowing());
    assertSame(client, Client.frame.clientApplet);
    assertEquals(base, Client.frame.script.getSetupURL());
    assertEquals("Sample Application", Client.frame.script.sAppName);
  }
}
