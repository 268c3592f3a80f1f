/*
 * Runs IRegister.getLicenseKey against a one-shot server on the loopback address that speaks a
 * line protocol with numeric replies. The server greets with 220 and answers HELO and DATA in
 * turn. It then reads body lines up to a lone "." and refuses with a 550 reply. request() sets
 * every parameter in PARAMS to "x".
 */
package com.sysaza.app.edelivery.client.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

import org.junit.Test;

/** The automatic-licensing client against a licensing server on this machine. */
public class IRegisterTest {

  static final String[] PARAMS = {"app_name", "app_serial", "product_id", "user_id", "full_name",
      "email", "company", "address1", "address2", "city", "state", "postal_code", "country",
      "phone", "fax"};

  static Properties request() {
    Properties prop = new Properties();
    for (String name : PARAMS) {
      prop.put(name, "x");
    }
    return prop;
  }

  @Test
  public void refusedRequestCarriesTheServersReply() throws Exception {
    // Port 0 lets the system pick a free port, the backlog is one connection, and the socket binds
    // only to loopback.
    final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    Thread t = new Thread() {
      public void run() {
        try {
          Socket s = server.accept();
          BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
          PrintWriter out = new PrintWriter(s.getOutputStream(), true);
          out.print("220 licensing ready\r\n");
          out.flush();
          // The 250 reply is sent only if the first client line starts with HELO.
          if (in.readLine().startsWith("HELO")) out.print("250 hello\r\n");
          out.flush();
          if (in.readLine().equals("DATA")) out.print("354 go on\r\n");
          out.flush();
          String line;
          // The body is drained up to the line that is a lone "." or the end of the stream.
          while ((line = in.readLine()) != null && !line.equals(".")) { }
          // The client must surface this reply line, without its CRLF, as the exception message.
          out.print("550 No license key for this product\r\n");
          out.flush();
          s.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };
    t.start();
    try {
      new IRegister().getLicenseKey("127.0.0.1", server.getLocalPort(), request());
      fail("no key was issued");
    } catch (Exception e) {
      assertEquals("550 No license key for this product", e.getMessage());
    } finally {
      // Closing in finally frees the port even when an assertion fails.
      server.close();
    }
  }

  @Test
  public void serverThatDoesNotListenCannotBeConnected() throws Exception {
    // Binding a socket and closing it again yields a port on which nothing listens.
    ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    int port = free.getLocalPort();
    free.close();
    try {
      new IRegister().getLicenseKey("127.0.0.1", port, request());
      fail("nothing listens");
    } catch (Exception e) {
      // The message is passed as the assertion text, so a failure shows what the client reported.
      assertTrue(e.getMessage(), e.getMessage().startsWith("Cannot connect"));
    }
  }
}
