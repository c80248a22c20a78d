package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class NetworkTransport extends LuaBinding implements ResponseHandler {
	private static int initialState = 0;
	private static int stateIdle = 1;
	private int state = initialState;
	private static NetworkTransport instance;
	private ByteBufferCursor buffer = null;
	private static int messageCounter = 0;
	private String smuxProject;
	private Object lock = new Object();
	private boolean connected = false;
	private PreallocatedVector pendingQueue;
	private Delegate connectionEstablishedFn;
	private Delegate connectionFailedFn;
	private Delegate handleMessageFn;
	private int expectedLength;
	private static Class classRef;

	private NetworkTransport() {
		super("NetworkTransport");

		LuaCallback globals;
		LuaCallback config;
		LuaVm luaVm;
		if((globals = (luaVm = vm).getGlobals()) != null && (config = (LuaCallback)luaVm.getField((Object)globals, (Object)"Config")) != null) {
			this.smuxProject = (String)vm.getField((Object)config, (Object)"smuxproject");
		} else {
			throw new RuntimeException("Network not configured!");
		}
	}

	public static void register() {
		Class transportClass = classRef == null?(classRef = loadClass("unnamed.NetworkTransport")):classRef;
		registerClass("NetworkTransport", transportClass);
		registerMethod("connectToServer", new ConnectToServerFunction());
		registerMethod("disconnectFromServer", new DisconnectFromServerFunction());
		registerMethod("sendMessage", new SendMessageFunction());
		registerLocalProperty("connected");
		registerLocalProperty("connectionEstablished");
		registerLocalProperty("connectionFailed");
		registerLocalProperty("handleMessage");
		registerLocalProperty("userId");
		registerLocalProperty("sessionToken");
		commitStaticClass(instance = new NetworkTransport());
	}

	public static synchronized NetworkTransport getInstance() {
		return instance;
	}

	public static synchronized void reset() {
		SocketConnectionManager.getInstance().disconnect();
		instance = null;
	}

	public final void onDisconnected(String channel) {
		if("script".equals(channel)) {
			synchronized(this.lock) {
				this.connected = false;
				this.state = initialState;
				this.buffer = null;
			}
		}

	}

	public final void onConnected(String channel) {
		if("script".equals(channel)) {
			flushQueue: {
				synchronized(this.lock) {
					this.connected = true;
				}

				// send everything that was queued while offline; if the connection drops meanwhile, the rest stays queued
				while(this.connected) {
					if(this.pendingQueue == null || this.pendingQueue.size() <= 0) {
						this.pendingQueue = null;
						break flushQueue;
					}

					this.sendOrQueue((ScriptMessage)this.pendingQueue.elementAt(0));
					this.pendingQueue.removeElementAt(0);
				}

				return;
			}

			this.runFunctionOnMainThread(this.connectionEstablishedFn);
		}
	}

	public final void onUnavailable(String channel) {
		synchronized(this.lock) {
			this.connected = false;
		}

		this.runFunctionOnMainThread(this.connectionFailedFn);
	}

	public final void connect() {
		SocketConnectionManager.getInstance().connect("script", this.smuxProject, this);
	}

	// Incoming frames arrive in two steps: a 4-byte length, then the message body.
	public final void onMessage(String channel) {
		if(this.state == initialState) {
			DataInputStream lengthStream = new DataInputStream(new ByteArrayInputStream(this.buffer.buffer));

			try {
				this.expectedLength = lengthStream.readInt();
			} catch (IOException e) {
				e.printStackTrace();
			}

			this.buffer = null;
			this.state = stateIdle;
		} else if(stateIdle == this.state) {
			ScriptMessage message = ConfigParser.parseMessage(this.buffer.buffer);
			this.buffer = null;
			this.state = initialState;
			if(message.hasTable()) {
				LuaCallback table = ConfigParser.toTable(vm.getGlobals(), message.getTable());
				this.runFunctionOnMainThread(this.handleMessageFn, table);
			}

			if(message.hasImage()) {
				ImageMessage imageRecord = message.getImage();
				ImageCache.getInstance().imageReceived(imageRecord.getName(), imageRecord);
			}

			if(message.hasFont()) {
				RecordMessage fontData = message.getFont();
				FontManager fontManager = FontManager.instance;
				String key = fontData.getTitle() + "," + fontData.getScore();
				Font font = (Font)fontManager.fontCache.get(key);
				AppContext.getInstance().getFontFactory().fontReceived(font, fontData);
				synchronized(fontManager.pendingFonts) {
					Boolean pending = (Boolean)fontManager.pendingFonts.get(key);
					if(pending != null && pending.booleanValue()) {
						try {
							fontManager.fileSystem.store("fonts/" + key, fontData);
						} catch (LoadException e) {
							e.printStackTrace();
						} catch (StorageFullException e) {
							e.printStackTrace();
						}
					}
				}
			}

			if(message.hasModule()) {
				ModuleMessage module = message.getModule();
				boolean expectReturnValue = false;
				if(module.isExpectReturnValueSet()) {
					expectReturnValue = module.getExpectReturnValue();
				}

				ByteArrayInputStream chunkStream = new ByteArrayInputStream(module.getBytecode().toByteArray());

				try {
					Delegate chunk = ChunkLoader.load(chunkStream, vm.getGlobals());
					this.initModuleOnMainThread(module.getName(), chunk, expectReturnValue);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public final ByteBufferCursor getPendingRequest(int length) {
		if(this.buffer == null) {
			if(this.state == initialState) {
				this.buffer = new ByteBufferCursor(4);
			} else if(stateIdle == this.state) {
				this.buffer = new ByteBufferCursor(this.expectedLength);
			}
		}

		return this.buffer;
	}

	public final void sendEvent(String name, LuaCallback table) {
		int priority = messageCounter++;
		TableMessage entries = new TableMessage();
		Object[] keys = ((DefaultTable)table).getKeys();

		for(int i = 0; i < keys.length; ++i) {
			MessageItem entry;
			(entry = new MessageItem()).setKey(ConfigParser.toValue(keys[i]));
			MessageValue value;
			if((value = ConfigParser.toValue(table.rawget(keys[i]))) != null) {
				entry.setValue(value);
			}

			entries.addItem(entry);
		}

		ScriptMessage message = new ScriptMessage();
		message.setDestination(name);
		message.setTable(entries);
		message.setMessageNumber(priority);
		this.sendOrQueue(message);
	}

	public final void log(String service, String action, LuaCallback params) {
		if(null != SessionManager.getInstance().getSessionToken()) {
			ScriptMessage message = new ScriptMessage();
			TableMessage entries = new TableMessage();
			addParam(entries, "source", AppContext.getPlatform().getPlatformName());
			byte[] address;
			if((address = SocketConnectionManager.getInstance().getClientAddress()) != null && address.length >= 4) {
				addParam(entries, "ipaddr", new StringBuffer().append(255 & address[0]).append(".").append(255 & address[1]).append(".").append(255 & address[2]).append(".").append(255 & address[3]).toString());
			} else {
				addParam(entries, "ipaddr", "0.0.0.0");
			}

			addParam(entries, "service", service);
			addParam(entries, "action", action);
			if(!AnalyticsService.hasSession()) {
				AnalyticsService.beginSession();
			}

			addParam(entries, "session", AnalyticsService.getSessionId());
			if(params != null) {
				addParam(entries, "params", params);
			}

			AppContext.getInstance();
			addParam(entries, "deviceid", AppContext.getProfileId().toString());
			message.setDestination("mis");
			message.setMessageNumber(messageCounter++);
			message.setTable(entries);
			this.sendOrQueue(message);
		}
	}

	private static void addParam(TableMessage entries, Object key, Object value) {
		if(key != null && value != null) {
			MessageItem entry;
			(entry = new MessageItem()).setKey(ConfigParser.toValue(key));
			entry.setValue(ConfigParser.toValue(value));
			entries.addItem(entry);
		}

	}

	private void sendOrQueue(ScriptMessage message) {
		synchronized(this.lock) {
			if(this.connected) {
				if(SessionManager.getInstance().getUserId() != null) {
					message.setUserId(SessionManager.getInstance().getUserId());
				}

				if(SessionManager.getInstance().getSessionToken() != null) {
					message.setSessionToken(SessionManager.getInstance().getSessionToken());
				}

				message.setBuildNumber(SocketConnectionManager.buildNumber);
				message.setHeight(0);
				message.setDpi(AppContext.getInstance().getScreen().getDPI());
				byte[] payload = message.serialize();
				int length = payload.length;
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				DataOutputStream dataStream = new DataOutputStream(byteStream);

				// length-prefixed frame
				try {
					dataStream.writeInt(length);
					dataStream.write(payload);
					dataStream.close();
					SocketConnectionManager.getInstance().send("script", byteStream.toByteArray());
					byteStream.close();
				} catch (IOException e) {
					;
				}
			} else {
				if(this.pendingQueue == null) {
					this.pendingQueue = new PreallocatedVector();
				}

				this.pendingQueue.addElement(message);
			}

		}
	}

	public final void sendString(String caption, String value) {
		BodyContent body;
		(body = new BodyContent()).setValue(value);
		ScriptMessage message;
		(message = new ScriptMessage()).setDestination(caption);
		message.setImageRequest(body);
		message.setMessageNumber(messageCounter++);
		this.sendOrQueue(message);
	}

	public final void requestModule(String caption, String value) {
		StringMessage layout;
		(layout = new StringMessage()).setString(value);
		ScriptMessage message;
		(message = new ScriptMessage()).setModuleRequest(layout);
		message.setDestination(caption);
		message.setMessageNumber(messageCounter++);
		this.sendOrQueue(message);
	}

	public final void requestFont(String caption, String name, double score, String[] extra) {
		ProtoEntry entry;
		(entry = new ProtoEntry()).setName(name);
		entry.setScore(score);
		entry.setType(1);
		ScriptMessage message;
		(message = new ScriptMessage()).setDestination(caption);
		message.setFontRequest(entry);
		message.setMessageNumber(messageCounter++);
		this.sendOrQueue(message);
	}

	public final void onReconnect() {
		if(this.connected) {
			this.onConnected("script");
		} else {
			SocketConnectionManager.getInstance().connect("script", this.smuxProject, this);
		}

	}

	public final void disconnect() {
		if(this.connected) {
			SocketConnectionManager.getInstance().closeConnection("script");
		} else {
			this.onDisconnected("script");
		}

	}

	protected Object localGet(String name) {
		if("userId" == name) {
			return SessionManager.getInstance().getUserId();
		} else if("sessionToken" == name) {
			return SessionManager.getInstance().getSessionToken();
		}
		return "connected" == name?(this.connected?Boolean.TRUE:Boolean.FALSE):null;
	}

	protected boolean localSet(String name, String value) {
		if("userId" == name) {
			SessionManager.getInstance().userId = value;
			return true;
		} else if("sessionToken" == name) {
			SessionManager.getInstance().sessionToken = value;
			return true;
		} else {
			return false;
		}
	}

	protected boolean localSet(String name, Delegate function) {
		if("connectionEstablished" == name) {
			this.connectionEstablishedFn = function;
			return true;
		} else if("connectionFailed" == name) {
			this.connectionFailedFn = function;
			return true;
		} else if("handleMessage" == name) {
			this.handleMessageFn = function;
			return true;
		} else {
			return false;
		}
	}

	private static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
