/*
 * Requests a license key from a registration server over a plain TCP socket, using an SMTP-style
 * exchange. getLicenseKey connects and reads the greeting. It then sends HELO, DATA, a
 * GetLicenseKey(...) body built from the caller's properties, and QUIT, each through sendMessage,
 * which writes one message and reads one reply line. Each step runs only if the previous reply
 * carried the expected code, which bComplete tracks. The key is parsed from the reply to the body,
 * and any failed step ends in an exception carrying the last reply read.
 */
package com.sysaza.app.edelivery.client.net;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Properties;

import netscape.security.PrivilegeManager;

public class IRegister
{
	//////////////////////////////////////////////////

	static final String s_sNewLine = "\r\n";

	/**
	 * Name of the remote function whose parentheses enclose the property lines in the DATA body.
	 */
	private static final String s_smethodGetLicenseKey = "GetLicenseKey";

	private static final int PRODUCT_ID = 2;
	private static final int USER_ID = 3;

	//////////////////////////////////////////////////
	// Only the number of entries is checked against the request properties.
	private static final String[] s_param = {
		"app_name",
		"app_serial",
		"product_id",
		"user_id",
		"full_name",
		"email",
		"company",
		"address1",
		"address2",
		"city",
		"state",
		"postal_code",
		"country",
		"phone",
		"fax",
	};

	//////////////////////////////////////////////////

	private static final String s_sLicenseKey = "License Key: ";

	/**
	 * Commands sent as the first word of a request, as in SMTP.
	 */
	public static final String s_scmdHelo = "HELO";
	public static final String s_scmdData = "DATA";
	public static final String s_scmdQuit = "QUIT";

	/**
	 * Reply codes matched with startsWith at the start of each reply: 220 greeting, 250 accepted,
	 * 354 ready for the body, 221 closing.
	 */
	static final String s_s220 = "220";
	static final String s_s221 = "221";
	static final String s_s250 = "250";
	static final String s_s354 = "354";

	//////////////////////////////////////////////////

	protected static final boolean m_bTrace = true;
	
	protected static void TRACE(String s)
	{
			System.err.println(s);
	}

	//////////////////////////////////////////////////

	/**
	 * Obtain a license key.
	 * @param sHost the host name.
	 * @param nPort the port number.
	 * @param prop the <code>Properties</code> object.
	 * @exception Exception if the server cannot be reached or does not issue a key
	 */
	public String getLicenseKey(String sHost, int nPort, java.util.Properties prop) throws Exception
	{
		//////////////////////////////////////////////////
		// Netscape browsers require the connect privilege to be granted first.

		String sJavaVendor = System.getProperty("java.vendor");

		if (sJavaVendor.startsWith("Netscape"))
		{
			try
			{
				PrivilegeManager.enablePrivilege("UniversalConnect");
			}
			catch (Exception ee)
			{
				System.err.println("" +
					"Licensing server is not responding. If you are behind a Firewall please try e-mail licensing."
					);

				// No connection is attempted here, and the caller gets null rather than an
				// exception, so null is a possible result.
				return null;
			}
		}

		//////////////////////////////////////////////////

		if (prop.size() != s_param.length) {
			// Exactly 15 properties are required, so a request with 14 is rejected before any
			// connection is made.
			throw new Exception("Invalid number of parameters!");
		}

		Socket server = null;
		BufferedWriter m_LocalOut = null;
		BufferedReader m_Server = null;
		String client = null;

		try
		{
			server = new Socket(sHost, nPort);
			m_LocalOut = new BufferedWriter(new OutputStreamWriter(server.getOutputStream()));
			m_Server =  new BufferedReader(new InputStreamReader(server.getInputStream()));
				
			String socket = server.toString();
			String sLog = "!connected to " + socket;

			System.err.println(sLog);

			// Takes the text between "addr=" and the next '/' in the socket's string form, which
			// for the standard Socket.toString is the host-name part of the remote address; it
			// becomes the HELO argument.
			int nAddrStart = socket.indexOf("addr=") + "addr=".length();
			int nAddrEnd = socket.indexOf('/', nAddrStart);
			client = socket.substring(nAddrStart, nAddrEnd);
			client = client.trim();
		}
		catch (IOException io)
		{
			io.printStackTrace();

			String sLog = "Cannot connect to AutoReg server " + sHost + ":" + nPort;
			System.err.println(sLog);
			throw new Exception(sLog);
		}

		//////////////////////////////////////////////////
		// Main
		boolean bComplete = false;
		String sCmd = null;
		String sRes = null;
		String sLicense = null;
		String sError = "Error in connection to " + sHost + ":" + nPort;

		try
		{
			bComplete = false;
			// Until a non-greeting reply is read, the exception text is the generic connection
			// error; a null greeting keeps it.
			sRes = sError;
			String sLine = m_Server.readLine();

			if (sLine != null)
			{
				if (!sLine.startsWith(s_s220))
				{
					String sLog = "S: " + sLine;
					System.err.println(sLog);
					sRes = sLine;
				}
				else
				{
					bComplete = true;
				}
			}

			if (bComplete) {
				//////////////////////////////////////////////////
				//send HELO
				bComplete = false;
				sCmd = s_scmdHelo + ' ' + client;

				sRes = sendMessage(m_Server, m_LocalOut, sCmd);
				
				if (sRes.startsWith(s_s250)) {
					bComplete = true;
				}
			}

			if (bComplete) {
				//////////////////////////////////////////////////
				//send DATA command
				bComplete = false;
				sCmd = s_scmdData;
				sRes = sendMessage(m_Server, m_LocalOut, sCmd);

				if (sRes.startsWith(s_s354))
				{
					//////////////////////////////////////////////////
					//compose function
					String s = s_smethodGetLicenseKey + "(" + s_sNewLine;//get license key
										
					// Each property becomes one name=value line, in no guaranteed order; e.g.
					// {app_name=A} gives the lines GetLicenseKey(, app_name=A, ) and a lone '.'.
					Enumeration e = prop.propertyNames();
					
					while (e.hasMoreElements()) {
						String name = (String)e.nextElement();
						String value = prop.getProperty(name);

						s = s + name + "=" + value + s_sNewLine;
					}
					
					// The lone '.' ends the body as in SMTP DATA. sendMessage adds the final line
					// break, so the whole body goes out in one write and gets a single reply line.
					sCmd = s + ")" + s_sNewLine + ".";//send licence

					sRes = sendMessage(m_Server, m_LocalOut, sCmd);

					if (sRes.startsWith(s_s250))
					{
						bComplete = true;
						// Parse the license key
						// 250-License Key: XXXXX
						int nStart = sRes.indexOf(s_sLicenseKey);
						// E.g. "250-License Key: ABC " yields "ABC"; a 250 reply without the
						// marker fails the exchange.
						if (nStart >= 0) {
							nStart += s_sLicenseKey.length();
							sLicense = sRes.substring(nStart).trim();
						}
						else
						{
							bComplete = false;
						}

						if (bComplete) {
							//////////////////////////////////////////////////
							//send QUIT command
							bComplete = false;
							// QUIT must also get 221, otherwise the key already parsed is not
							// returned.
							sCmd = s_scmdQuit;
							sRes = sendMessage(m_Server, m_LocalOut, sCmd);

							if (sRes.startsWith(s_s221)) {
								bComplete = true;
							}
						}
					}
				}
			}

			// This exception is not an IOException, so it passes the catch below and leaves the
			// method after the finally block runs.
			if (!bComplete) {
				throw new Exception(sRes);
			}
		}
		catch(IOException io)
		{
			// I/O failures are logged with the last command and reply, then replaced by the
			// generic error text.
			System.err.println("C: " + sCmd);
			System.err.println("S: " + sRes);
			System.err.println(sError);
			throw new Exception(sError);
		}
		finally
		{
			// Closing a wrapper closes the socket stream beneath it and, per java.net.Socket, the
			// socket itself.
			try
			{
				m_LocalOut.close();			
				m_Server.close();
			}
			catch (IOException io)
			{
				io.printStackTrace();
			}
		}

		return sLicense;
	} // getLicenseKey

	//////////////////////////////////////////////////

	protected String sendMessage(BufferedReader m_Reader, BufferedWriter m_Writer, String sMessage) throws IOException
	{
         // Writes the message and a platform line separator, flushes, then blocks for exactly one
         // reply line; readLine gives null if the server has closed the connection.
         m_Writer.write(sMessage);
         m_Writer.newLine();
         m_Writer.flush();
		 String sReturn = m_Reader.readLine();		 
		 return sReturn;
	} // sendMessage

	//////////////////////////////////////////////////

} // IRegister
