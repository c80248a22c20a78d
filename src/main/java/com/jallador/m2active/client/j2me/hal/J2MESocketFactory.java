/*
 * Opens a read-write TCP socket to server:port through Connector and wraps it in J2MESocket.
 */
package com.jallador.m2active.client.j2me.hal;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

import unnamed.ConnectionOpener;
import unnamed.StreamConnection;

public class J2MESocketFactory implements ConnectionOpener {
	public StreamConnection open(String server, int port) throws IOException {
		SocketConnection connection = (SocketConnection) Connector.open("socket://" + server + ":" + port, Connector.READ_WRITE, false);
		
		return new J2MESocket(connection);
	}
}
