/*
 * Script-callable function that attaches a child view to a parent view, optionally setting the
 * child's layout hint first, and returns no values.
 */
package unnamed;

import java.io.InputStream;

public final class AppContext {
	/**
	 * Prepended to every class name read from the configuration before it is loaded; while it is
	 * empty, names are used exactly as written in the table.
	 */
	public static String classPrefix = "";
	private static volatile AppContext instance;
	/**
	 * Parsed configuration, shared by all instances and replaced each time an AppContext is
	 * constructed.
	 */
	private static LuaCallback configTable;
	private static Platform platform;
	private PlatformServices device;
	private CryptoProvider crypto;
	private BitmapFactory bitmapFactory;
	private ConnectionOpener socketFactory;
	private FontFactory fontFactory;
	private KeyListener inputManager;
	private PersistenceManager persistenceManager;
	private LocationService locationProvider;
	private KeyboardManager keyboardManager;
	private HttpClient httpClient;
	private VideoPlayer videoPlayer;
	private NativeEmailClient emailClient;
	private DeviceScreen screen;
	
	/**
	 * Synchronized, so threads racing on the first call still get one shared instance and the
	 * configuration is parsed once for it.
	 */
	public static final synchronized AppContext getInstance() {
		if (instance == null) {
			instance = new AppContext();
		}
		return instance;
	}

	public static final synchronized void reset() {
		Screen.reset();
		instance = null;
	}
	
	public AppContext() {
		if (platform == null) {
			throw new IllegalStateException("Platform not configured yet, can't load configuration");
		}

		//Read the config from the platform resource
		InputStream inputStream;
		configTable = ConfigParser.parse(inputStream = platform.openResource("/configuration.table"));
	}

	/**
	 * Looks up the class name stored under key, loads it with classPrefix in front and calls its
	 * no-argument constructor. A missing key, an unknown class or a failed instantiation each
	 * yield null, and only the unknown-class case is logged.
	 */
	private static Object createFromConfig(final String key) {
		Class cls;
		final String className = (String)configTable.rawget(key);
		if (className != null) {
			try {
				cls = Class.forName(classPrefix + className);
			} catch (ClassNotFoundException ex) {
				System.err.println("ClassNotFoundException: " + ex);
				ex.printStackTrace();
				return null;
			}
			
			try {
				return cls.newInstance();
			} catch (java.lang.InstantiationException ex2) {
				return null;
			} catch (IllegalAccessException ex3) {
				return null;
			}
		}
		
		return null;
	}
	
	/**
	 * On first creation the screen is also registered with Screen, and an optional screenDPI
	 * number from the table is applied to it.
	 */
	public final synchronized DeviceScreen getScreen() {
		if (this.screen == null) {
			//Create the screen
			this.screen = (DeviceScreen)createFromConfig("screen");
			//Register it with Screen
			Screen.setDevice(this.screen);
			
			//See if it needs a custom DPI
			Double dpi;
			if ((dpi = (Double)configTable.rawget("screenDPI")) != null) {
				this.screen.setDPI(dpi);
			}
		}
		return this.screen;
	}
	
	public final synchronized PlatformServices getDevice() {
		if (this.device == null) {
			this.device = (PlatformServices)createFromConfig("device");
		}
		return this.device;
	}
	
	public final synchronized CryptoProvider getCrypto() {
		if (this.crypto == null) {
			this.crypto = (CryptoProvider)createFromConfig("crypto");
		}
		return this.crypto;
	}
	
	/**
	 * A null from createFromConfig is not remembered, so each later call tries to create the
	 * object again.
	 */
	public final BitmapFactory getBitmapFactory() {
		if (this.bitmapFactory == null) {
			this.bitmapFactory = (BitmapFactory)createFromConfig("bitmapFactory");
		}
		return this.bitmapFactory;
	}
	
	public final ConnectionOpener getSocketFactory() {
		if (this.socketFactory == null) {
			this.socketFactory = (ConnectionOpener)createFromConfig("socketFactory");
		}
		return this.socketFactory;
	}
	
	public final FontFactory getFontFactory() {
		if (this.fontFactory == null) {
			this.fontFactory = (FontFactory)createFromConfig("fontFactory");
		}
		return this.fontFactory;
	}
	
	public final KeyListener getInputManager() {
		if (this.inputManager == null) {
			this.inputManager = (KeyListener)createFromConfig("inputManager");
		}
		return this.inputManager;
	}
	
	public final PersistenceManager getPersistenceManager() {
		if (this.persistenceManager == null) {
			this.persistenceManager = (PersistenceManager)createFromConfig("persistenceManager");
		}
		return this.persistenceManager;
	}

	public final LocationService getLocationProvider() {
		if (this.locationProvider == null) {
			this.locationProvider = (LocationService)createFromConfig("locationProvider");
		}
		return this.locationProvider;
	}
	
	public final KeyboardManager getKeyboardManager() {
		if (this.keyboardManager == null) {
			this.keyboardManager = (KeyboardManager)createFromConfig("keyboardManager");
		}
		return this.keyboardManager;
	}
	
	public final HttpClient getHttpClient() {
		if (this.httpClient == null) {
			this.httpClient = (HttpClient)createFromConfig("httpClient");
		}
		return this.httpClient;
	}
	
	public final VideoPlayer getVideoPlayer() {
		if (this.videoPlayer == null) {
			this.videoPlayer = (VideoPlayer)createFromConfig("videoPlayer");
		}
		return this.videoPlayer;
	}
	
	public final NativeEmailClient getEmailClient() {
		if (this.emailClient == null) {
			this.emailClient = (NativeEmailClient) createFromConfig("emailClient");
		}
		return this.emailClient;
	}
	
	public static final void setPlatform(final Platform p0) {
		platform = p0;
	}
	
	public static final Platform getPlatform() {
		return platform;
	}

	/**
	 * Numbers in the table are Doubles and are truncated, so 12.0 gives 12 and 3.7 gives 3; a
	 * missing entry gives -1.
	 */
	public static Integer getProfileId() {
		Double profileID;
		if ((profileID = (Double)configTable.rawget("profileid")) == null) {
			return new Integer(-1);
		}
		return new Integer(profileID.intValue());
	}

	/**
	 * Falls back to "s2m" when the table has no store entry.
	 */
	public static String getStore() {
		String s;
		if ((s = (String)configTable.rawget("store")) == null) {
			return "s2m";
		}
	
		return s;
	}
	
	/**
	 * Returns null when the table has no applicationName entry.
	 */
	public static String getApplicationName() {
		String result = (String)configTable.rawget("applicationName");
		return result;
	}
	
	/**
	 * Defaults to "production" when buildType is absent.
	 */
	public static String getBuildType() {
		String s;
		if ((s = (String)configTable.rawget("buildType")) == null) {
			return "production";
		}
		return s;
	}
}
