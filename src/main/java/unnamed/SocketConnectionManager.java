/*
 * Multiplexes named service connections over one socket to a configured server. Public calls
 * (connect, send, closeConnection) wrap their work in Request objects and post them to a single
 * Scheduler. Before that, enqueue posts a ConnectRequest whenever the manager is neither connected
 * nor connecting. Once connected, a receiver thread runs run(), which reads length-prefixed
 * frames: connection id 0 carries control commands, and any other id is data routed to that
 * connection's ResponseHandler. The connections and connectionsById tables are shared by the
 * scheduler and receiver threads. handleConnectionLost tells every handler and chains reconnect
 * attempts, after which the handlers' onReconnect is called.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SocketConnectionManager extends LuaBinding implements Runnable {
	/**
	 * Set by register or getInstance. disconnect clears it, so the next getInstance builds a new
	 * manager, which reads the configuration again.
	 */
	private static SocketConnectionManager instance;
	
	// Connection state
	private static final byte UNCONFIGURED = 0;
	private static final byte DISCONNECTED = 1;
	private static final byte CONNECTED = 2;
	private static final byte CONNECTING = 3;
	
	// Multiplexer address from the runtime configuration
	String host;
	int port;
	
	private Scheduler scheduler;
	private StreamConnection connection;
	private DataOutputStream output;
	private DataInputStream input;
	
	private Hashtable connections = new Hashtable(); // serviceName -> ViewRef
	private Hashtable connectionsById = new Hashtable(); // connectionId -> ViewRef
	
	/**
	 * Moves from DISCONNECTED to CONNECTING only under lock, in enqueue or handleConnectionLost.
	 * That keeps a second ConnectRequest chain from starting while one is already retrying.
	 */
	private volatile byte state = UNCONFIGURED;
	private Object lock = new Object();
	// Application build number
	public static int buildNumber = 0;
	
	/**
	 * Stays null until the multiplexer sends control command 3.
	 */
	private byte[] clientAddress = null;
	
	private volatile int sentBytes = 0;
	private volatile int receivedBytes = 0;
	
	/**
	 * Texts settable from Lua through localSet and read through getConnectMessage, getErrorTitle
	 * and getRetryMessage.
	 */
	private String connectMessage = "No internet connection. Or are you out of 3G and WIFI range?"; 
	private String connectMessageTitle = "Connection error";
	private String connectMessageButton = "Keep trying...";
	
	private Delegate delegate = null;
	
	@Override
	protected Object localGet(String name) {
		// Only "connected" and "state" are answered; any other name returns null.
		if ("connected" == name) {
			if (state == CONNECTED) {
				return Boolean.TRUE;
			} 
			
			return Boolean.FALSE;
		}
		
		if ("state" == name) {
			if (state == UNCONFIGURED) {
				return "UNCONFIGURED";
			}
			
			if (state == DISCONNECTED) {
				return "DISCONNECTED";
			}
			
			if (state == CONNECTED) {
				return "CONNECTED"; 
			}
			
			if (state == CONNECTING) {
				return "CONNECTING";
			}
		}
		
		return null;
	}
	
	@Override
	protected boolean localSet(String name, String value) {
		// Returns true when the name is one of the three message texts, and false so that other
		// names fall through.
		if ("connectMessage" == name) {
			connectMessage = value;
			
			return true;
		}
		
		if ("connectMessageTitle" == name) {
			connectMessageTitle = value;
			
			return true;
		}
		
		if ("connectMessageButton" == name) {
			connectMessageButton = value;
			
			return true;
		}
		
		return false;
	}	
	
	@Override
	protected boolean localSet(String name, Delegate delegate) {
		if ("delegate" == name) {
			this.delegate = delegate;
			return true;
		}
		return false;
	}

	/**
	 * Throws unless the Lua root has a Config table. The port is read as a Double because Lua
	 * numbers arrive that way, and intValue truncates it.
	 */
	private SocketConnectionManager() {
		super("SocketConnectionManager");
		this.scheduler = new Scheduler();
		
		// Load details from runtime configuration
		state = UNCONFIGURED;
		final LuaVm vm = LuaBinding.vm;
		LuaCallback root = vm.getRoot();
		String server;
		int port;
		
		if (root != null) {
			LuaCallback config = (LuaCallback)vm.get(root, "Config");
			
			if (config != null) {
				server = (String)vm.get(config, "smuxserver");
				port = ((Double)vm.get(config, "smuxport")).intValue();
				host = server;
				this.port = port;
				state = DISCONNECTED;
				
				return;
			} 
		}
		
		// Failed to load data from configuration,
		// this node is unconfigured!
		throw new RuntimeException("Network not configured!");
	}
	
	/**
	 * The local properties are registered before the instance is committed; constructing the
	 * instance here needs Config to be present already.
	 */
	public static void register()
	{
		registerClass("SocketConnectionManager", SocketConnectionManager.class);
		
		registerLocalProperty("delegate");
		registerLocalProperty("connectMessage");
		registerLocalProperty("connectMessageTitle");
		registerLocalProperty("connectMessageButton");
		
		commitStaticClass(instance = new SocketConnectionManager());
	}
	
	/**
	 * Lazily builds the instance under the class lock, so concurrent callers share one manager.
	 */
	public static synchronized SocketConnectionManager getInstance() {
		if (instance == null) {
			instance = new SocketConnectionManager();
		}
		
		return instance;
	}

	/**
	 * Runs on the scheduler thread and writes one data frame for an already opened service
	 * connection.
	 */
	final class SendRequest extends Request {
		private String serviceName;
		private byte[] payload;
		
		public SendRequest(String serviceName, byte[] payload) {
			System.currentTimeMillis();
			this.serviceName = serviceName;
			this.payload = payload;
		}
		
		public final void execute() {
			// A send that comes up while the socket is down is dropped, not queued for later.
			if (getState(SocketConnectionManager.this) != CONNECTED) {
			 	return;
			}
	
			try {
				ViewRef ref;
				
				if ((ref = (ViewRef)getConnections(SocketConnectionManager.this).get(serviceName)) == null) {
					System.out.println("Sending data to connection that doesn't exist anymore!");
					return;
				}
	
				// The length field counts the 4-byte connection id plus the payload. A 10-byte
				// payload is sent as length 14, the id and the payload, which is 18 bytes on the
				// wire, the figure recorded below.
				int messageLen = 4 + payload.length;
				getOutput(SocketConnectionManager.this).writeInt(messageLen);
				getOutput(SocketConnectionManager.this).writeInt(ref.id);			
				getOutput(SocketConnectionManager.this).write(payload);
				getOutput(SocketConnectionManager.this).flush();
				
				addSentBytes(SocketConnectionManager.this, messageLen + 4);
				
				payload = null;
				serviceName = null;
			} catch (IOException e) {
				System.out.println("Error: " + e.getMessage());
				e.printStackTrace();
			} finally {
				// Wakes any thread waiting on this request object, whether the write succeeded,
				// failed or was skipped because the connection was unknown.
				synchronized (this) {
					notifyAll();
				}
			}
		}
	}

	/**
	 * Sends a close control frame for one service and forgets it locally.
	 */
	final class CloseRequest extends Request {
		private String serviceName;		
		
		public CloseRequest(String serviceName) {
			this.serviceName = serviceName;
		}
		
		public final void execute() {
			System.out.println("========================> Close connection for service " + serviceName);
			
			if (getState(SocketConnectionManager.this) != CONNECTED) {
				System.out.println("Closing connection while not connected!");
				return;
			}

			ViewRef ref;
			
			synchronized (getConnections(SocketConnectionManager.this)) {
				if ((ref = (ViewRef)getConnections(SocketConnectionManager.this).get(serviceName)) == null) {
					System.out.println("Closing connection that's not connected!");
					return;
				}

				final ByteArrayOutputStream bos = new ByteArrayOutputStream();			
				final DataOutputStream o = new DataOutputStream(bos);
				
				try {
					// The control frame is the id 0 (4 bytes), command byte 1 (1 byte) and the
					// target connection id (4 bytes), so its length is 9. It is built in memory
					// first so that the socket gets it in one write.
					int messageLen = 4 + 1 + 4;
		
					o.writeInt(messageLen); // Length
					o.writeInt(0); // Control connection
					o.write(1); // Close
					o.writeInt(ref.id);
					o.flush();
					getOutput(SocketConnectionManager.this).write(bos.toByteArray());
					getOutput(SocketConnectionManager.this).flush();
				} catch (IOException e) {
					System.out.println("Error: " + e.getMessage());
					e.printStackTrace();
				} finally {
					// Runs even if the write failed, so the handler is always told and both tables
					// drop the entry.
					ref.handler.onDisconnected(ref.name);
					getConnections(SocketConnectionManager.this).remove(ref.name);
					getConnectionsById(SocketConnectionManager.this).remove(new Integer(ref.id));
				}
			}
		}
	}

	/**
	 * Opens the socket, sends the init frame and starts the receiver thread; on failure it waits
	 * and posts another ConnectRequest.
	 */
	final class ConnectRequest extends Request {
		private boolean reconnect;
		
		public ConnectRequest() {
			
		}
		
		public ConnectRequest(boolean reconnect) {
			this.reconnect = true;
		}
		
		public final void execute() {
			if (getState(SocketConnectionManager.this) == CONNECTED) {
				return;
			}
			
			Vector vecReconnect = null;
			
			if (reconnect) {
				// Collect the handlers of the old connections so they can reconnect later
				synchronized(getConnections(SocketConnectionManager.this)) {
					// Only the handlers are kept; the old ViewRefs are thrown away once the new
					// connection is up.
					vecReconnect = new PreallocatedVector();

					ViewRef ref;
					Enumeration e = getConnections(SocketConnectionManager.this).elements();
										
					while (e.hasMoreElements()) {
						if ((ref = (ViewRef)e.nextElement()) != null) {
							vecReconnect.addElement(ref.handler);
						}
					}
				}
			}
						
			try {
				ConnectionOpener of = AppContext.getInstance().getSocketFactory();
				setConnection(SocketConnectionManager.this, of.open(host, port));
				setOutput(SocketConnectionManager.this, getConnection(SocketConnectionManager.this).openDataOutputStream());
				setInput(SocketConnectionManager.this, getConnection(SocketConnectionManager.this).openDataInputStream());
				
				// Send init to multiplexer
				getOutput(SocketConnectionManager.this).writeInt(5);
				// The init frame is length 5, control id 0 and command byte 3.
				getOutput(SocketConnectionManager.this).writeInt(0);
				getOutput(SocketConnectionManager.this).write(3);
				
				System.out.println("Got streams, starting thread");
				// The state must be CONNECTED before the thread starts, because run() loops only
				// while it is CONNECTED.
				setState(SocketConnectionManager.this, CONNECTED);
				
		    	// Start receiver thread
		    	new Thread(SocketConnectionManager.this).start();
		    	
		    	System.out.println("Connected to multiplexer");			
			} catch (Exception e) {
				System.out.println("Ex: " + e.getClass().getName() + ", " + e.getMessage());
				// close what was opened before the failure, so that the retry does not leak it
				try {
					getConnection(SocketConnectionManager.this).close();
					getOutput(SocketConnectionManager.this).close();
					input.close();
				} catch (Exception closeError) {
				}
			}
									
			// A failed attempt leaves the state at CONNECTING. So enqueue posts no extra
			// ConnectRequest, and this chain keeps retrying every 2.5 seconds, blocking the
			// scheduler thread during each wait.
			if (getState(SocketConnectionManager.this) != CONNECTED) {
				try {
					Thread.sleep(2500);
				} catch (InterruptedException e) {

				}
				
				getScheduler(SocketConnectionManager.this).post(new ConnectRequest(true));				
			}
			
			// After a successful reconnect, the stale id mappings are cleared before each handler
			// is asked to reopen its service.
			if (getState(SocketConnectionManager.this) == CONNECTED && vecReconnect != null) {
				getConnections(SocketConnectionManager.this).clear();
				getConnectionsById(SocketConnectionManager.this).clear();
				Enumeration e = vecReconnect.elements();
				
				while (e.hasMoreElements()) {
					ResponseHandler r = (ResponseHandler)e.nextElement();
					r.onReconnect();
				}
			}
		}
	}

	/**
	 * The build number is static, so it is loaded from VersionInfo.buildNumber only on the first
	 * connect in the process.
	 */
	public final void connect(final String serviceName, final String path, final ResponseHandler handler) {
		if (buildNumber == 0) {
			// Load details from runtime configuration
			final LuaVm vm = LuaBinding.vm;
			LuaCallback root = vm.getRoot();
			LuaCallback config;
			
			if (root == null || (config = (LuaCallback)vm.get(root, "VersionInfo")) == null) {
				throw new RuntimeException("VersionInfo not configured!");	
			}
			
			int build = ((Double)vm.get(config, "buildNumber")).intValue();
			buildNumber = build;
			
			System.out.println("Application build #" + build);
		}
		
		// The request is posted through enqueue, which triggers a connect attempt first if the
		// socket is down.
		enqueue(new ConnectionRequest(this, serviceName, path, handler));
	}
	
	public final void closeConnection(final String serviceName) {
		enqueue(new CloseRequest(serviceName));
	}
	
	public final void send(final String serviceName, final byte[] payload) {
		enqueue(new SendRequest(serviceName, payload));
	}
	
	/**
	 * The check-and-set is under lock so that only one caller starts a connect. The request is
	 * still posted after the ConnectRequest, so it reaches the scheduler queue behind it.
	 */
	private void enqueue(Request r) {
		synchronized (lock) {
			if (getState(this) != CONNECTED && getState(this) != CONNECTING) {
				setState(this, CONNECTING);
				scheduler.post(new ConnectRequest());
				
				// Schedule a delayed check of the connection state
				EventQueue.getInstance().schedule(new CreateWindowTask(this), 10000L);
			}
		}
		
		scheduler.post(r);
	}
	
	/**
	 * Stops the scheduler loop whatever the state, but closes the streams and clears instance only
	 * when the manager was connected.
	 */
	public final synchronized void disconnect()
	{
		synchronized (lock) {
			scheduler.running = false;
			synchronized (scheduler) {
				scheduler.notify();
			}			
	
			// If the state is not CONNECTED, the method returns here and instance is kept.
			if (state != CONNECTED) {
				return;
			}

			state = DISCONNECTED;
	
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
	
				}
			}
			
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					
				}
			}
			
			try {
				connection.close();
			} catch (IOException e) {
				
			}
			
			// Dropping the singleton makes the next getInstance create a new manager with a new
			// Scheduler.
			instance = null;
		}
	}	
		
	/**
	 * Receiver loop. Each frame is a 4-byte length, a 4-byte connection id and then length body
	 * bytes. A negative length, an id of -1, end of stream or any throwable goes to
	 * handleConnectionLost.
	 */
	public void run() {
		while (state == CONNECTED) {
			try {
				final int messageLength = input.readInt();

				if (messageLength < 0) {
					// Disconnect
					handleConnectionLost();
					return;
				}

				// This counts both 4-byte header fields plus the body.
				receivedBytes += 8 + messageLength;
				
				int connId = input.readInt();
				
				if (connId == -1) {
					handleConnectionLost();
					return;
				}
				
				if (connId == 0) {
					// Control command
					// Read in chunks so memory only grows with the bytes actually received
					final ByteArrayOutputStream commandBytes = new ByteArrayOutputStream(messageLength > 1024 ? 1024 : messageLength);
					byte[] chunk = new byte[messageLength > 1024 ? 1024 : messageLength];
					
					// A single read may return fewer bytes than asked for, so the loop keeps
					// reading until messageLength bytes have been gathered.
					for (int k = 0; k < messageLength; ) {
						int numBytesToRead = messageLength - k;
						
						if (numBytesToRead > chunk.length) {
							numBytesToRead = chunk.length;
						}
						
						int r;
						if ((r = input.read(chunk, 0, numBytesToRead)) == -1) {
							// Disconnect
							handleConnectionLost();
							return;
						}
						
						commandBytes.write(chunk, 0, r);
						k += r;
					}
					
					byte[] commandBuf = commandBytes.toByteArray();
										
					final DataInputStream i = new DataInputStream(new ByteArrayInputStream(commandBuf));
					int command;
					
					// The first body byte selects the command; the rest are its arguments.
					switch ((command = i.read())) {
						case 0: {
							// Open connection response
							int id = i.readInt();
							String name = i.readUTF();
							
							synchronized (getConnections(this)) {
								// The response binds the id only to a name already in connections;
								// a response for an unknown name is dropped.
								ViewRef ref = (ViewRef)getConnections(this).get(name);
							
								if (ref != null) {
									ref.id = id;
									getConnectionsById(this).put(new Integer(id), ref);
									ref.handler.onConnected(name);
								}
							}						
						} break;
					
						case 1: {
							// Remove connection
							int id = i.readInt();
							
							synchronized (getConnections(this)) {
								final ViewRef ref = (ViewRef)getConnectionsById(this).get(new Integer(id));
								
								if (ref != null) {
									ref.handler.onDisconnected(ref.name);
									
									// The name entry is removed only if it still carries this id,
									// so a newer connection opened under the same name survives.
									ViewRef ref2 = (ViewRef)getConnections(this).get(ref.name);
									
									if (ref2 != null && ref2.id == id) {
										getConnections(this).remove(ref.name);																												
									}
									
									getConnectionsById(this).remove(new Integer(id));
								}
							}
							
							// An optional trailing int; the value 1 is logged as an overflow.
							if (i.available() >= 4) {
								long connectionId = i.readInt();
								
								if (1 == connectionId) {
									System.err.println("SMUX overflow");
								}
							}
						} break; 
					
						case 2: {
							// Connection error
							String messageText = i.readUTF();
							String connectionName = i.readUTF();
							
							synchronized (getConnections(this)) {
								ViewRef ref = (ViewRef)getConnections(this).get(connectionName);
								
								if (ref != null) {
									ref.handler.onUnavailable(ref.name);
									getConnections(this).remove(ref.name);
								}
							}							
						} break;
						
						case 3: {
							// The client's address as the multiplexer sees it (sent as "ipaddr" with analytics)
							byte[] buffer = new byte[i.available()];
							// All bytes left after the command byte become the client address.
							i.read(buffer);
							clientAddress = buffer;
						}
						break;
						
						case 4:
							break;
						
						default: {
							System.out.println("Unknown messages: " + command);
						} break;
					}
				} else {
					ViewRef ref;
					
					// A frame for an unknown id is read and thrown away in chunks of up to 1024
					// bytes, so the stream stays aligned on the next frame header.
					if ((ref = (ViewRef)connectionsById.get(new Integer(connId))) == null) {
						// Discard the message; really simple protection against OOM
						byte[] buf = new byte[messageLength > 1024 ? 1024 : messageLength];
						
						for (int j = 0; j < messageLength; ) {
							int remaining = (messageLength - j);
							int numBytesToRead = remaining;
							
							if (numBytesToRead > buf.length) {
								numBytesToRead = buf.length;
							}
							
							int n = input.read(buf, 0, numBytesToRead);
							
							if (n == -1) {
								// Disconnect
								handleConnectionLost();
								return;
							}
													
							j += n;
						}							
					
						continue;
					}
					
					// Call the delegate with the data
					for (int j = 0; j < messageLength; ) {
						ByteBufferCursor cursor = null;
						byte[] currentSourceBuffer = null;
						int n = -1;
						
						try {
							// The handler is asked for its target buffer on every pass, so it can
							// hand out a new cursor once the previous one has filled.
							cursor = ref.handler.getPendingRequest(messageLength);
						} catch (Error e) {
							System.out.println("Er1: " + ref.handler.getClass().getName());
							e.printStackTrace();
						}
						
						try {
							currentSourceBuffer = cursor.buffer;
						} catch (Error e) {
							System.out.println("Er2: " + e);
						}
						
						// Each read is capped by whichever is smaller, the bytes left in the frame
						// or the room left in the cursor. For example, with a 3000-byte frame and
						// 1000 bytes of room, at most 1000 bytes are read this pass.
						int numBytesToRead = messageLength - j;
						
						if (cursor.remaining() < numBytesToRead) {
							numBytesToRead = cursor.remaining();
						}
						
						try {
							n = input.read(currentSourceBuffer, cursor.position, numBytesToRead);
						} catch (Error e) {
							System.out.println("Er3: " + e);
						}
						
						if (n == -1) {
							// Disconnect
							handleConnectionLost();
							return;
						}
						
						// Update position
						cursor.position += n;
						j += n;
						
						try {
							// onMessage fires each time a cursor reaches its limit, which may
							// happen in the middle of a frame or only after several frames.
							if (cursor.position == cursor.limit) {
								ref.handler.onMessage(ref.name);
							}
						} catch (Throwable t) {
							System.out.println("throwable in listener " + t.getClass().getName());
							t.printStackTrace();
						}
						
						// Yields between chunks so other threads get CPU time during large
						// transfers.
						Thread.yield();
					}
				}
			} catch (IOException e) {
				// IO error, disconnect
				handleConnectionLost();
				return;
			} catch (Throwable t ) {
				System.out.println("Throwable in SocketConnectionManager run " + t.getClass().getName());
				t.printStackTrace();
				handleConnectionLost();
				return;
			}
		}
		
		// Reached only when the state left CONNECTED while the loop was running, for example
		// through disconnect.
		input = null;
		output = null;
		connection = null;
	}
	
	/**
	 * Synchronized on the object and on lock, and guarded by the CONNECTED check, so the receiver
	 * thread and other callers close the socket and notify handlers only once per loss.
	 */
	private synchronized void handleConnectionLost() {
		synchronized (lock) {
			if (state != CONNECTED) {
				return;
			}
			
			state = DISCONNECTED;
			
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
	
				}
			}
			
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					
				}
			}
			
			try {
				connection.close();
			} catch (IOException e) {
				
			}

			System.out.println("Disconnected from multiplexer!");
			
			// Inform Socket objects.
			synchronized(connections) {
				for (Enumeration e = connections.elements(); e.hasMoreElements(); ) {
					ViewRef ref;
					
					if ((ref = (ViewRef)e.nextElement()) == null) {
						continue;	
					}

					// The handlers are told, but they stay in connections so that the following
					// ConnectRequest(true) can collect them for onReconnect.
					ref.handler.onDisconnected(ref.name);
				}
			}
			
			// Reconnect...
			if (state != CONNECTED && state != CONNECTING) {
				// The flag is set before posting so that enqueue calls made during the outage do
				// not start a second connect chain.
				state = CONNECTING;
				scheduler.post(new ConnectRequest(true));
				
				// Schedule a delayed check of the connection state
				EventQueue.getInstance().schedule(new CreateWindowTask(this), 10000L);
			}
		}
	}
	
	public final byte[] getClientAddress() {
		return clientAddress;
	}	
	
	/**
	 * These static accessors give the inner Request classes access to the manager's private
	 * fields.
	 */
	static byte getState(SocketConnectionManager manager) {
		return manager.state;
	}
	
	static Delegate getDelegate(SocketConnectionManager manager) {
		return manager.delegate;
	}
	
	static String getRetryMessage(SocketConnectionManager manager) {
		return manager.connectMessageButton;
	}
	
	static String getErrorTitle(SocketConnectionManager manager) {
		return manager.connectMessageTitle;
	}
	
	static String getConnectMessage(SocketConnectionManager manager) {
		return manager.connectMessage;
	}
	
	static Hashtable getConnections(SocketConnectionManager manager) {
		return manager.connections;
	}
	
	static Hashtable getConnectionsById(SocketConnectionManager manager) {
		return manager.connectionsById;
	}
	
	static Scheduler getScheduler(SocketConnectionManager manager) {
		return manager.scheduler;
	}
	
	static StreamConnection setConnection(SocketConnectionManager manager, StreamConnection value) {
		return manager.connection = value;
	}
	
	static DataOutputStream setOutput(SocketConnectionManager manager, DataOutputStream value) {
		return manager.output = value;
	}
	
	static StreamConnection getConnection(SocketConnectionManager manager) {
		return manager.connection;
	}
	
	static DataInputStream setInput(SocketConnectionManager manager, DataInputStream value) {
		return manager.input = value;
	}
	
	static DataOutputStream getOutput(SocketConnectionManager manager) {
		return manager.output;
	}
	
	static void setState(SocketConnectionManager manager, byte value) {
		manager.state = value;
	}
	
	/**
	 * Returns the running total after the addition.
	 */
	static int addSentBytes(SocketConnectionManager manager, int value) {
		return manager.sentBytes += value;
	}	
}
