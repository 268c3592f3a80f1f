/*
 * Sends one UDP datagram with the text ABORTED from a socket bound to local port serverPort to
 * clientPort on the local host, so a listener there learns the download was aborted. The socket is
 * opened and closed within each call.
 */
package com.sysaza.app.edelivery.client.actions;

import com.sysaza.app.edelivery.client.runtime.Action;
import com.sysaza.app.edelivery.client.runtime.ClientData;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class eDelRCPluginAbort implements Action {

  public static int serverPort = 666, clientPort = 999;
  public static DatagramSocket ds;
  public static int buffer_size = 1024;
  public static byte buffer[] = new byte[buffer_size];

  public eDelRCPluginAbort() {}

  public boolean execute(ClientData data) {
    return execute();
  }

  public boolean execute() {
    try {
      ds = new DatagramSocket(this.serverPort);
    }
    catch (SocketException e) {
      // the port cannot be bound (taken or privileged): no notice is sent
      e.printStackTrace();
      return false;
    }

    String str = new String("ABORTED");

    DatagramPacket DpSend = null;
    try {
      // The byte length comes from str.length(), which matches getBytes() here because the text is
      // ASCII.
      DpSend =
          new DatagramPacket(str.getBytes(), str.length(), InetAddress.getLocalHost(), this.clientPort);
    }
    catch (UnknownHostException e2) {
      e2.printStackTrace();
      ds.close();
      return false;
    }

    try {
      ds.send(DpSend);
    }
    catch (IOException e1) {
      e1.printStackTrace();
    }

    ds.close();

    // Returns true even when the send failed; false comes only from a bind or host lookup failure.
    return true;
  }

  public String getDescription() {
    return "eDelRC notification of aborted download";
  }

  public void eDelRCPlugin() {}

}
