package unnamed;

import java.util.Enumeration;

/**
 * Used to store the request to be done with an HTTP POST method. The body can be set
 * directly as a string or as a table; with body type 3 the form parameters are added
 * to the request parameters.
 */
public class HttpPostOperation extends HttpOperation {
    public int bodyType = 0;

    /**
     * Body of the message, if set directly as a string.
     * If null and bodyObject is not null, the table should be used instead.
     */
    public String bodyString = null;

    /**
     * Body of the message, if set with a table.
     */
    public LuaCallback bodyObject = null;

    /**
     * Parameters of the message, added to the request when the body type is 3.
     */
    public PreallocatedVector formParameters = null;

    public HttpPostOperation(String url) {
        super("HttpPostOperation");
        this.url = url;
    }

    public HttpPostOperation(String service, String server) {
        super("HttpPostOperation");
        
        if (server == null) {
            throw new IllegalArgumentException("Server not configured " + server);
        }

        String Uri = (String) HttpAuthClient.servers.get(server);
        url = Uri + service;
    }

    /**
     * Constructor meant for subclasses
     */
    protected HttpPostOperation(String className, String service, String server) {
        super(className);

        if (server != null) {
            String Uri = (String) HttpAuthClient.servers.get(server);
            this.url = Uri + service;
        } else {
            this.url = service;
        }
    }

    public String getOperationName() {
        return "POST";
    }
    
    protected final void prepareParameters(PreallocatedVector target) {
        if (bodyType == 3 && formParameters != null) {
            Enumeration e = formParameters.elements();

            while (e.hasMoreElements()) {
                target.addElement(e.nextElement());
            }
        }
    }
    
    protected boolean localSet(String key, double value) {
        if ("bodyType" == key) {
            bodyType = (int) value;
            return true;
        } else {
            return super.localSet(key, value);
        }
    }

    protected boolean localSet(String key, String value) {
        if ("body" == key) {
            bodyObject = null; // Remove this object
            bodyString = value;
            return true;
        } else {
            return super.localSet(key, value);
        }
    }

    protected boolean localSet(String key, Object value) {
        if ("body" == key && value instanceof LuaCallback) {
            bodyObject = (LuaCallback) value;
            return true;
        } else {
            return super.localSet(key, value);
        }
    }

    protected Object localGet(String key) {
        if ("bodyType" == key) {
            return new Double(bodyType);
        }
        
        if ("body" == key) {
            if (bodyString != null) {
                return bodyString;
            } else if (bodyObject != null) {
                return bodyObject;
            }
        }
        
        return super.localGet(key);
    }

	private static Class httpPostClass;

	public static void register() {
        LuaBinding.registerClass("HttpPostOperation",
                httpPostClass == null ? (httpPostClass = loadClass("unnamed.HttpPostOperation")) : httpPostClass);
        LuaBinding.registerParent("HttpOperation");

        LuaBinding.registerMethod("addFormParameter", new AddFormParameterFunction());
        LuaBinding.registerMethod("new", new NewHttpPostOperationFunction());

        LuaBinding.registerLocalProperty("bodyType");
        LuaBinding.registerLocalProperty("body");

        LuaBinding.commitClass();
    }

    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
