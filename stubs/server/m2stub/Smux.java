/* Stand-in for the app's servers (stubs/server, not part of the client), see StubServer. */
package m2stub;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the app's server: the SMUX multiplexer. One TCP connection carries named channels.
 * Client to server: int32 len (counting the connId) | int32 connId | len-4 bytes.
 * Server to client: int32 len (payload only) | int32 connId | payload. connId 0 is control, first byte the command.
 */
public final class Smux implements Runnable {

	/** What serves one channel name (registered with {@link #register}). */
	public interface ChannelHandler {
		void opened(Channel c);
		void data(Channel c, byte[] b);
	}

	/** One open channel of one client connection. */
	public static final class Channel {
		public final String project, name;
		public final int id;
		/** Bytes received and not yet used by the handler (its own framing). */
		public final ByteArrayOutputStream in = new ByteArrayOutputStream();
		final Conn conn;

		Channel(Conn conn, int id, String project, String name) {
			this.conn = conn; this.id = id; this.project = project; this.name = name;
		}

		/** Sends data on this channel (never an empty frame). */
		public void send(byte[] b) throws IOException {
			if (b.length > 0) conn.frame(id, b);
		}

		/** Closes the channel from the server side (control command 1). */
		public void close() throws IOException {
			conn.channels.remove(new Integer(id));
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(bos);
			o.write(1);
			o.writeInt(id);
			conn.frame(0, bos.toByteArray());
		}
	}

	private final ServerSocket server;
	private final Hashtable handlers = new Hashtable();
	private final Vector conns = new Vector();

	private Smux(ServerSocket server) {
		this.server = server;
	}

	/** Listens on 127.0.0.1:port (0 picks a free port) and accepts clients on a daemon thread. */
	public static Smux start(int port) throws IOException {
		Smux s = new Smux(new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1")));
		Thread t = new Thread(s, "smux-accept");
		t.setDaemon(true);
		t.start();
		return s;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void register(String channelName, ChannelHandler h) {
		handlers.put(channelName, h);
	}

	/** Closes every client socket (the client then reconnects). */
	public void dropConnections() {
		for (Enumeration e = ((Vector)conns.clone()).elements(); e.hasMoreElements(); ) {
			((Conn)e.nextElement()).shut();
		}
	}

	public void stop() throws IOException {
		server.close();
		dropConnections();
	}

	public void run() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				Conn c = new Conn(s);
				conns.addElement(c);
				Thread t = new Thread(c, "smux-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	final class Conn implements Runnable {
		final Socket socket;
		final DataOutputStream out;
		final Hashtable channels = new Hashtable();
		int nextId = 1;

		Conn(Socket s) throws IOException {
			socket = s;
			s.setTcpNoDelay(true);
			out = new DataOutputStream(s.getOutputStream());
		}

		synchronized void frame(int connId, byte[] payload) throws IOException {
			out.writeInt(payload.length);
			out.writeInt(connId);
			out.write(payload);
			out.flush();
		}

		void shut() {
			try {
				socket.close();
			} catch (IOException e) {
			}
			conns.removeElement(this);
		}

		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					int len = in.readInt();
					int connId = in.readInt();
					byte[] b = new byte[len - 4];
					in.readFully(b);
					if (connId == 0) {
						control(b);
					} else {
						Channel c = (Channel)channels.get(new Integer(connId));
						if (c != null) {
							((ChannelHandler)handlers.get(c.name)).data(c, b);
						}
					}
				}
			} catch (IOException e) {
				// client gone
			}
			shut();
		}

		private void control(byte[] b) throws IOException {
			DataInputStream i = new DataInputStream(new java.io.ByteArrayInputStream(b));
			int cmd = i.read();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(bos);
			if (cmd == 3) {
				// init: answer with the client's address (the client keeps it as "ipaddr")
				o.write(3);
				o.write(socket.getInetAddress().getAddress());
				frame(0, bos.toByteArray());
			} else if (cmd == 0) {
				byte[] p = new byte[i.readUnsignedShort()];
				i.readFully(p);
				byte[] n = new byte[i.readUnsignedShort()];
				i.readFully(n);
				String name = new String(n, "UTF-8");
				ChannelHandler h = (ChannelHandler)handlers.get(name);
				if (h == null) {
					o.write(2);
					o.writeUTF("No such channel");
					o.writeUTF(name);
					frame(0, bos.toByteArray());
					return;
				}
				Channel c = new Channel(this, nextId++, new String(p, "UTF-8"), name);
				channels.put(new Integer(c.id), c);
				o.write(0);
				o.writeInt(c.id);
				o.writeUTF(name);
				frame(0, bos.toByteArray());
				h.opened(c);
			} else if (cmd == 1) {
				channels.remove(new Integer(i.readInt()));
			}
		}
	}
}
