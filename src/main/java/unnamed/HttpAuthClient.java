package unnamed;

import java.util.Hashtable;

public class HttpAuthClient extends LuaBinding {
    protected static Hashtable servers = new Hashtable();
    private static HttpAuthClient instance;
    private static HttpOperation pendingOperation;
    private Delegate authHandler;
    private volatile boolean waiting = false;
    private Object lock = new Object();
    private String userName = null;
    private String password = null;

    private static Class clientClass;

    public static void register() {
        registerClass("HttpClient", clientClass == null ? (clientClass = classForName("unnamed.HttpAuthClient")) : clientClass);
        registerLocalProperty("authenticationHandler");
        registerMethod("setCredentials", new LoginFunction());
        registerMethod("cancelAuthentication", new CancelAuthenticationFunction());

        instance = new HttpAuthClient();
        commitStaticClass(instance);
    }

    protected HttpAuthClient() {
        super("HttpClient");
        loadServers();
    }

    public static HttpAuthClient getInstance() {
        return instance;
    }

    /**
     * Passes the server and realm to the script's authentication handler and
     * blocks until credentials are supplied or the request is cancelled.
     * @param serverName
     * @param realmName
     * @return the user name and password, or null if none are available
     */
    public final synchronized String[] authenticate(final String serverName, final String realmName, 
            final HttpOperation operation) {
        if (authHandler != null) {
            synchronized (lock) {
                pendingOperation = operation;
                waiting = true;
                runFunctionOnMainThread(authHandler, new String[] { serverName, realmName } );

                while (waiting) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) { }
                }
                pendingOperation = operation;
            }
            if (userName != null && password != null) {
                return new String[] { userName, password };
            }
        }
        return null;
    }

    protected boolean localSet(String key, Delegate value) {
        if ("authenticationHandler" == key) {
            authHandler = value;
        }

        return super.localSet(key, value);
    }

    private static void loadServers() {
        LuaVm vm = LuaBinding.vm;
        LuaCallback env = vm.getGlobals();
        if (env != null) {
            LuaCallback config = (LuaCallback) vm.getField((Object) env, (Object) "Config");
            if (config == null) {
                return;
            }
            Object servervalue = config.rawget("httpServers");
            if (servervalue instanceof LuaCallback) {
                LuaCallback serverTable = (LuaCallback) servervalue;
                Object[] keys = serverTable.getKeys();
                Object key, val;
                for (int i = 0; i < keys.length; i++) {
                    key = keys[i];
                    val = serverTable.rawget(key);
                    if (key instanceof String && val instanceof String) {
                        servers.put(key, val);
                    }
                }
            }
        }
    }

    private static Class classForName(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    static HttpAuthClient getSharedInstance() {
        return instance;
    }

    /**
     * Completes the authentication process, and notifies the pending operation
     * to continue with the newly provided credentials.
     * @param username
     * @param password
     */
    static void completeAuthentication(HttpAuthClient client, String username, String password) {
        synchronized (client.lock) {
            client.password = password;
            client.userName = username;
            client.waiting = false;
            client.lock.notify();
        }
    }

    /**
     * Cancels the pending authentication (if any), and notifies the pending
     * operation to cancel.
     */
    static void cancelPending(HttpAuthClient client) {
        synchronized (client.lock) {
            if (pendingOperation != null) {
                pendingOperation.cancelPendingAuthentication();
            }
            client.waiting = false;
            client.lock.notify();
        }
    }

}
