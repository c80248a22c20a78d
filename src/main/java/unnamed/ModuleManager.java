package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Module state lives in static collections: loadingModules maps a name to whether it may be
 * cached, loadedModules lists finished modules, pendingModules those requested with willBeLoaded.
 */
public class ModuleManager extends LuaBinding {
	
	//singleton instance
	private static volatile ModuleManager instance;
	
	////lua specific
	private static Delegate moduleLoadedCallback = null;
	
	//loaded modules
	private static final PreallocatedVector loadedModules = new PreallocatedVector();
	/**
	 * Values are Boolean; TRUE means store the module under "modules/<name>" once it loads.
	 */
	private static final Hashtable loadingModules = new Hashtable();
	
	//modules requested with willBeLoaded set
	private static final PreallocatedVector pendingModules = new PreallocatedVector();
	
	//Load callbacks for load-once events, they are notified once the module has loaded
	private static final Hashtable loadCallbacks = new Hashtable(); //Hashtable(<modulename, vector<listener> )
	/**
	 * Entries are removed as they fire, so each registration is called at most once.
	 */
	private static final Hashtable waitingListeners = new Hashtable(); //Hashtable(<modulename, vector<LuaCallback> )
	
	/**
	 * Protected constructor
	 */
	protected ModuleManager() {
		super("ModuleManager");
	}
	
	private static Class moduleClass; 
	/**
	 * Registers this module with VM
	 */
	public static void register() {
		Class clazz;
		if(moduleClass == null) {
			// The Class object is looked up once and reused on later calls.
			moduleClass = loadClass("unnamed.ModuleManager");
		}
		clazz = moduleClass;
		
		//register class
		LuaBinding.registerClass("ModuleManager", clazz);

		//register its static methods
		LuaBinding.registerMethod("loadModule", new LoadModuleFunction());
		LuaBinding.registerMethod("updateModule", new UpdateModuleFunction());
		LuaBinding.registerMethod("hasCachedModule", new HasCachedModuleFunction());
		LuaBinding.registerMethod("moduleLoaded", new ModuleLoadedFunction());
		//register its properties
		LuaBinding.registerLocalProperty("moduleLoaded");

		//instance the module
		instance = new ModuleManager();
		
		//commit it to vm
		LuaBinding.commitStaticClass(instance);
	}
	
	/**
	 * Only the loaded list is cleared; loading, pending and listener entries stay, so a later
	 * loadModule request loads again.
	 */
	public static void clearLoaded() {
		loadedModules.removeAllElements();
	}

	/**
	 * With onlyRun false the module must be loading and not yet loaded, otherwise
	 * IllegalStateException; with onlyRun true it is only marked loaded, with no notification or
	 * saving.
	 */
	public static void onLoaded(String moduleName, Delegate delegate, boolean onlyRun) {
		if(!onlyRun && loadedModules.contains(moduleName) ) {
			throw new IllegalStateException("Module already loaded!");
		}
		if(!onlyRun && !loadingModules.containsKey(moduleName) ) {
			throw new IllegalStateException("Module loaded that was not loading ?");
		}
		
		loadedModules.addElement(moduleName);
		// Removed before notifying so listeners see the module as loaded, not loading.
		Boolean shouldSave = (Boolean) loadingModules.remove(moduleName);
		
		//notify all listening for this load
		if(!onlyRun) {
			notifyLoaded(moduleName);
			
			//save it if so instructed
			if(shouldSave.booleanValue()) {
				// Storage failures are only printed; the module stays marked loaded.
				PersistenceManager pm = AppContext.getInstance().getPersistenceManager();
				try {
					//store with the prefix of modules/
					pm.store(new StringBuffer().append("modules/").append(moduleName).toString(), delegate);
				} catch (LoadException le) {
					le.printStackTrace();
				} catch (StorageFullException pe) {
					pe.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Saves a module to storage and notifies its listeners
	 * @param moduleName
	 * @param moduleToSave
	 */
	public static void saveModule(String moduleName, Delegate moduleToSave) {
		PersistenceManager pm = AppContext.getInstance().getPersistenceManager();
		try {
			//store with the prefix of modules/
			pm.store(new StringBuffer().append("modules/").append(moduleName).toString(), moduleToSave);
		} catch (LoadException le) {
			le.printStackTrace();
		} catch (StorageFullException pe) {
			pe.printStackTrace();
		}
		
		// The module is not added to loadedModules here; only its loading and pending state is
		// cleared before listeners are notified.
		loadingModules.remove(moduleName);
		pendingModules.removeElement(moduleName);
		notifyLoaded(moduleName);
	}

	private static void notifyLoaded(String moduleName) {
		//notify load-once listeners
		Vector listening = (PreallocatedVector) loadCallbacks.get(moduleName);
		
		if(listening != null) {
			while(listening.size() > 0) {
				Object loadCallback = listening.elementAt(0);
				listening.removeElementAt(0); //remove before calling, so a callback is never fired twice
				
				if(loadCallback instanceof StringListener) {
					((StringListener) loadCallback).onValue(moduleName);
				}
			}
		}
		
		//notify on-property listeners
		listening = (PreallocatedVector) waitingListeners.get(moduleName);
		if(listening != null) {
			while(listening.size() > 0) {
				Object loadCallback = listening.elementAt(0);
				listening.removeElementAt(0);
				
				if(loadCallback instanceof LuaCallback) {
					// LuaCallback listeners receive the module name through their "moduleLoaded"
					// method.
					instance.runMethodOnObject((LuaCallback) loadCallback, "moduleLoaded", moduleName);
				}
				
			}
		}
		
		//notify our single callback
		instance.runFunctionIfExists(moduleLoadedCallback, moduleName);
	}

	/**
	 * Loads a module from cache or resources, or requests it if neither has it
	 * @param requestName
	 * @param moduleName
	 * @param allowCaching
	 * @return true if the module was already loaded or loading
	 */
	public static boolean loadModule(String requestName, String moduleName, Boolean allowCaching) {
		//load it and allow caching
		return loadOrQueue(requestName, moduleName, allowCaching, false);
	}

	//loads or requests a module; with willBeLoaded set, the cache is skipped and the module is marked pending
	public static boolean loadOrQueue(String requestName, String moduleName, Boolean allowCaching, boolean willBeLoaded) {
		// Without willBeLoaded, a loaded module only re-notifies listeners and a loading one
		// returns true without a second request.
		if(!willBeLoaded) {
			//if its already loaded or loading, just return true, no need to reload it
			if(loadedModules.contains(moduleName) || loadingModules.containsKey(moduleName)) {
				//notify
				if(loadedModules.contains(moduleName)) {
					notifyLoaded(moduleName);
				}
				
				return true;
			}
		}
		
		//first try to load from cache
		byte[] source = null;
		
		//if we want to load a new version of a patched module, don't laod from cache ;)
		if(!willBeLoaded) {
			// Cache lookup errors are ignored so the bundled resource is tried next.
			PersistenceManager persistence = AppContext.getInstance().getPersistenceManager();
			
			try {
				//retrieve prefixed with "modules/"
				source = persistence.retrieveBytecode("modules/"+moduleName);
			} catch (LoadException e) {
			} catch (ResourceException re) {
			}
			
			//use fallback resurce if we didn't find a cached source
			if(source == null) {
				// The resource name is the module name plus ".lbc".
				source = ColorUtil.readResource(moduleName+".lbc");
			}
		}
		
		//if we got it from cache....////////////////////////////////
		if(source != null) {
			//mark as loading
			loadingModules.put(moduleName, Boolean.FALSE);
			
			//no plain Lua bytecode header (ESC "Lua"), so decrypt
			if( source[0] != '\u001b' || source[1] != 'L' || source[2] != 'u' || source[3] != 'a' ) { 
				//decrypt the bytecode
				System.out.println("Attempting decrypt of "+moduleName); 
				// Anything lacking the four-byte header goes to the platform decryptor.
				source = AppContext.getPlatform().decrypt(source);
				System.out.println("Decryped "+moduleName+", size: "+source.length);
			}
			
			//load it as a lua object (wrap the byte array in an input stream for the bytecodeloader
			
			ByteArrayInputStream source2 = new ByteArrayInputStream(source); 
			
			try {
				// The chunk is delivered through the event queue as a ResourceRequest rather than
				// marked loaded here, so this call still returns false.
				Delegate loadedModule = ChunkLoader.load(source2, LuaBinding.vm.getGlobals());
				source2.close();
				
				//create our resource event ;)
				ResourceRequest resourceRequest = new ResourceRequest(moduleName, loadedModule, false);
				//put it back on the timer queue
				EventQueue.getInstance().enqueue(resourceRequest);
			} catch (IOException ioe) {
			}
			
		} else {
			
			// willBeLoaded always reaches this branch, since cache and resource are skipped;
			// pending modules are not marked loading, so a later loadModule call sends its own
			// request.
			if(willBeLoaded) {
				pendingModules.addElement(moduleName);
			} else {
				//mark as loading, remembering whether it may be cached once loaded
				loadingModules.put(moduleName, allowCaching);
			}
			
			//ask for the file, let cachemanager handle its cachedness
			NetworkTransport.getInstance().requestModule(requestName, moduleName);
		}
		
		
		//not loaded yet
		return false;
	}

	/**
	 * Returns true if this module is pending
	 * @param moduleName
	 * @return
	 */
	public static boolean isPending(String moduleName) {
		return pendingModules.contains(moduleName);
	}
	
	/**
	 * Returns true if this module is loaded
	 * @param moduleName
	 * @return
	 */
	public static boolean isLoaded(String moduleName) {
		return loadedModules.contains(moduleName);
	}
	
	/* (non-Javadoc)
	 * @see unnamed.LuaBinding#localSet(java.lang.String, boolean)
	 */
	protected boolean localSet(String name, boolean value) {
		return false;
	}

	/* (non-Javadoc)
	 * @see unnamed.LuaBinding#localSet(java.lang.String, double)
	 */
	protected boolean localSet(String name, double value) {
		return false;
	}

	/* (non-Javadoc)
	 * @see unnamed.LuaBinding#localSet(java.lang.String, java.lang.String)
	 */
	protected boolean localSet(String name, String value) {
		return false;
	}

	/* (non-Javadoc)
	 * @see unnamed.LuaBinding#localSet(java.lang.String, unnamed.Delegate)
	 */
	protected boolean localSet(String name, Delegate value) {
		//check name is the one we're after
		if("moduleLoaded" == name) {
			// Setting the moduleLoaded property from Lua stores the single callback fired on every
			// module load.
			ModuleManager.moduleLoadedCallback = value;
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see unnamed.LuaBinding#localSet(java.lang.String, java.lang.Object)
	 */
	protected boolean localSet(String name, Object value) {
		return false;
	}

	
	/**
	 * Loads a class by name, throwing <code>NoClassDefFoundError</code> if not found.
	 * 
	 * @param name
	 * 
	 * @return
	 */
	private static Class loadClass(String name) {
		// A missing class surfaces as NoClassDefFoundError, an Error rather than a checked
		// exception.
		try {
			return Class.forName(name);
		} catch (final ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Adds a listener for when module <code>moduleName</code> is loaded.
	 * @param moduleName
	 */
	static void addLoadListener(String moduleName, LuaCallback object) {	
		// Listener lists are created on first use per module name.
		Vector listeners = (PreallocatedVector) waitingListeners.get(moduleName);
		if(listeners == null) {
			listeners = new PreallocatedVector();
			waitingListeners.put(moduleName, listeners);
		}
		
		listeners.addElement(object);
	}
}
