/*
 * Adapts a MIDP SocketConnection to the StreamConnection interface, setting keep-alive, no send
 * delay and a 5-second linger when it is built. The stream and close calls pass straight through.
 */
package com.jallador.m2active.client.j2me.hal;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

import unnamed.StreamConnection;

public class J2MESocket implements StreamConnection {
	private SocketConnection connection;
	
	public J2MESocket(SocketConnection connection) {
		this.connection = connection;
		
		try {
		// Each option has its own try because devices may reject any option, and a rejected option
		// must not stop the others from being set.
		connection.setSocketOption(SocketConnection.KEEPALIVE, 1);
		} catch (Exception e) {}
		// disable TCP/IP Nagle windowing flush algo.
		try {
		connection.setSocketOption(SocketConnection.DELAY, 0);
		} catch (Exception e) {}
		try {
		connection.setSocketOption(SocketConnection.LINGER, 5);
		} catch (Exception e) {}
	}
	
	public void close() throws IOException {
		connection.close();
	}
	
	public DataInputStream openDataInputStream() throws IOException {
		return connection.openDataInputStream();
	}
	
	public DataOutputStream openDataOutputStream() throws IOException {
		return connection.openDataOutputStream();
	}
}
