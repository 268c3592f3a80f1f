package com.sysaza.app.edelivery.client.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysaza.app.edelivery.client.SampleSetup;
import com.sysaza.app.edelivery.client.runtime.ActionHandler;
import com.sysaza.app.edelivery.client.runtime.ClientData;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

import org.junit.Test;

/** The UDP notices of a finished setup. */
public class NoticeTest {

  @Test
  public void finishActionSendsInstalledToPort999() throws Exception {
    ClientData script = SampleSetup.open(SampleSetup.url()).script;
    DatagramSocket socket = new DatagramSocket(999);
    try {
      socket.setSoTimeout(10000);
      assertTrue(ActionHandler.execute(
          script.getActionClassName("com.sysaza.app.edelivery.client.dialogs.FinishDialog"), script));
      DatagramPacket packet = new DatagramPacket(new byte[64], 64);
      socket.receive(packet);
      assertEquals("INSTALLED", new String(packet.getData(), 0, packet.getLength()));
    } finally {
      socket.close();
    }
  }
}
