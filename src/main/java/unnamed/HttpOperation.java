package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class HttpOperation extends LuaBinding {
	public final class NameValue implements Url.Comparator {
		public String name;
		public String value;

        public NameValue(Object name, Object valueIn) {
            this.name = StringUtil.asString(name);
            this.value = StringUtil.asString(valueIn);
		}

        public final int compare(Url.Comparator otherIn) {
            if (otherIn instanceof NameValue) {
                NameValue other = (NameValue)otherIn;
        		int res;
        		if ((res = name.compareTo(other.name)) == 0) {
        			res = value.compareTo(other.value);
                }
        		return res;
            }
            return 0;
		}
	}

	protected String url;
	Hashtable headers = null;
	public int status = 0;
	boolean parseReceivedData = true;
	public Object receivedData = null;
	public int contentLength;
	private int httpStatusCode;
	public String rawTextData = null;
	private int attempts = 0;
	private boolean executing = false;
	private PreallocatedVector responseHeaders;
	private long responseDate = 0;
	private Delegate resultHandler = null;
	public HttpOperationListener listener = null;
	private Delegate authenticationHandler = null;
	Object lock = new Object();
	String tokenKey = null;
	String tokenSecret = null;
	volatile boolean authPending = false;
	public String consumerKey = null;
	public String consumerSecret = null;
	public String callbackUrl = null;
	public String verifier = null;
	public String token = null;
	public String tokenSecretKey = null;
	public long timeOffset = 0;
	private PreallocatedVector parameters;

	private static Class classRef;
	public HttpOperation(String name) { super(name); }
    public static void register() {
    	registerClass("HttpOperation", (classRef == null ? (classRef = loadClass("unnamed.HttpOperation")) : classRef));

    	registerConstant("OK", new Double(0));
    	registerConstant("CANCELLED", new Double(1));
    	registerConstant("CLIENT_ERROR", new Double(2));
    	registerConstant("SERVER_ERROR", new Double(3));
    	registerConstant("NOT_AUTHORIZED", new Double(4));
    	registerConstant("NETWORK_ERROR", new Double(5));
    	registerConstant("NETWORK_TIMEOUT", new Double(6));
    	registerConstant("CREATE_REQUEST_ERROR", new Double(7));
    	registerConstant("UNKNOWN_ERROR", new Double(10));
    	registerConstant("INVALID_BODY", new Double(8));
    	registerConstant("INVALID_DATA_RECEIVED", new Double(9));
    	registerConstant("AUTHENTICATION_CANCELLED", new Double(11));
    	registerConstant("BODY_APPLICATION_JSON", new Double(0));
    	registerConstant("BODY_TEXT_PLAIN", new Double(1));
    	registerConstant("BODY_APPLICATION_XML", new Double(2));
    	registerConstant("BODY_WWW_FORM_URLENCODED", new Double(3));
    	registerConstant("BODY_MULTIPART_FORM_DATA", new Double(4));

		registerLocalProperty("status");
		registerLocalProperty("parseReceivedData");
		registerLocalProperty("receivedData");
		registerLocalProperty("contentLength");
		registerLocalProperty("httpStatusCode");
		registerLocalProperty("rawTextData");
		registerLocalProperty("attempts");
		registerLocalProperty("executing");
		registerLocalProperty("resultHandler");
		registerLocalProperty("authenticationHandler");
		registerLocalProperty("responseHeaders");
		registerLocalProperty("responseDate");

		registerMethod("addParameters", new AddParametersFunction());
		registerMethod("addParameter", new AddParameterFunction());
		registerMethod("execute", new ExecuteFunction());
		registerMethod("cancel", new CancelOperationFunction());
		registerMethod("new", null);
		registerMethod("setCredentials", new SetCredentialsFunction());
		registerMethod("cancelAuthentication", new CancelOperationAuthenticationFunction());
		registerMethod("setOauthConsumerKeyAndSecret", new SetConsumerKeysFunction());
		registerMethod("setOauthCallbackUrl", new SetCallbackUrlFunction());
		registerMethod("setOauthVerifier", new SetVerifierCommand());
		registerMethod("setOauthTokenKeyAndSecret", new SetTokenCredentialsFunction());
		registerMethod("setOauthTimeOffset", new SetOffsetFunction());
    	commitClass();
    }

    public String getOperationName() { throw new RuntimeException("Tried to use abstract base class of HttpOperation"); }

    protected Object localGet(String key) {
    	if ("attempts" == key) 
    		return new Double(attempts);
    	if ("status" == key) 
    		return new Double(status);
    	if ("parseReceivedData" == key) 
    		return (parseReceivedData ? Boolean.TRUE : Boolean.FALSE);
    	if ("receivedData" == key) 
    		return receivedData;
    	if ("contentLength" == key) 
    		return new Double(contentLength);
    	if ("httpStatusCode" == key) 
    		return new Double(httpStatusCode);
    	if ("rawTextData" == key) 
    		return rawTextData;
    	if ("executing" == key) 
    		return (executing ? Boolean.TRUE : Boolean.FALSE);
    	if ("resultHandler" == key) 
    		return resultHandler;
        if ("authenticationHandler" == key) {
            return authenticationHandler;
        }
        if ("responseHeaders" == key) {
            if (responseHeaders != null) {
                LuaCallback ret = new DefaultTable();
                int l = responseHeaders.size();
                for (int i = 0; i < l; ++i) {
                    ret.rawset(new Double(i + 1), responseHeaders.elementAt(i));
                }
                return ret;
            }
            return null;
        }
        if ("responseDate" == key) {
            if (responseDate != 0) {
                return new Double(responseDate);
            }
            return null;
        }
        return super.localGet(key);
    }

    protected boolean localSet(String key, boolean value) {
    	if ("parseReceivedData" == key) {
    		parseReceivedData = value;
    		return true;
        }
    	return super.localSet(key, value);
    }

    protected boolean localSet(String key, Delegate value) {
    	if ("resultHandler" == key) {
    		resultHandler = value;
    		return true;
        }
        if ("authenticationHandler" == key) {
            authenticationHandler = value;
            return true;
        }
    	return super.localSet(key, value);
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setStatus(int code) {
        this.status = code;
    }

    public final void updateStatusFromHttpCode(int code) {
        // a cancelled authentication (11) keeps its status
        if (this.status != 11) {
            this.httpStatusCode = code;
            int status = 10;
            if (code == 401) {
                status = 4;
            } else if (code >= 400 && code < 500) {
                status = 2;
            } else if (code >= 500 && code < 600) {
                status = 3;
            } else if (code >= 200 && code < 300) {
                status = 0;
            }
            this.status = status;
        }
    }

    public final void incrementAttempts() {
        this.attempts += 1;
    }

    public final void setContentLength(int len) {
        this.contentLength = len;
    }

    public final void setResponseHeaders(PreallocatedVector headers) {
        this.responseHeaders = headers;
    }

    public final void setResponseDate(long responseDate) {
        this.responseDate = responseDate;
    }

    public final void addParameters(java.util.Hashtable p) {
        for (java.util.Enumeration e = p.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            addParameter(key, (String) p.get(key));
        }
    }

    public final void addParameter(Object name, Object value) {
        if (this.parameters == null) {
            this.parameters = new PreallocatedVector();
        }
        this.parameters.addElement(new NameValue(name, value));
    }

    public final PreallocatedVector getParameters() {
        return this.parameters;
    }

    public final void executeWithOAuth() {
        if (this.executing) {
            return;
        }
        this.executing = true;
        if (this.consumerKey != null && this.consumerSecret != null) {
            String hostString;
            NameValue vv;
            Vector args = new PreallocatedVector();
            args.addElement(new NameValue("oauth_consumer_key", this.consumerKey));
            args.addElement(new NameValue("oauth_version", "1.0"));
            if (this.callbackUrl != null) {
                args.addElement(new NameValue("oauth_callback", this.callbackUrl));
            }
            if (this.verifier != null) {
                args.addElement(new NameValue("oauth_verifier", this.verifier));
            }
            if (this.token != null) {
                args.addElement(new NameValue("oauth_token", this.token));
            }
            args.addElement(new NameValue("oauth_timestamp", Long.toString(AppContext.getInstance().getDevice().getUnixTimestamp() + this.timeOffset)));
            byte[] nonceBuff = new byte[10];
            AppContext.getInstance().getCrypto().random(nonceBuff);
            args.addElement(new NameValue("oauth_nonce", ColorUtil.encodeBytes(nonceBuff)));
            args.addElement(new NameValue("oauth_signature_method", "HMAC-SHA1"));
            Url u = new Url(this.url);
            // default ports are left out of the signature base URL
            if (u.port == -1 || (("http://".equals(u.scheme) && u.port == 80) || ("https://".equals(u.scheme) && u.port == 443))) {
                hostString = "";
            } else {
                hostString = new StringBuffer().append(":").append(u.port).toString();
            }
            String baseUrl = ColorUtil.percentEncode(new StringBuffer().append(u.scheme).append(u.host).append(hostString).append(u.path).toString(), true);
            PreallocatedVector allParams = new PreallocatedVector();
            for (Enumeration e = args.elements(); e.hasMoreElements();) {
                allParams.addElement(e.nextElement());
            }
            this.prepareParameters(allParams);
            if (this.parameters != null) {
                Enumeration e = this.parameters.elements();
                while (e.hasMoreElements()) {
                    allParams.addElement(e.nextElement());
                }
            }
            Url.sort(allParams, 0, allParams.size() - 1, true);
            StringBuffer parameters = new StringBuffer();
            for (Enumeration e = allParams.elements(); e.hasMoreElements();) {
                if (parameters.length() > 0) {
                    parameters.append('&');
                }
                vv = (NameValue) e.nextElement();
                parameters.append(ColorUtil.percentEncode(vv.name, true));
                parameters.append('=');
                parameters.append(ColorUtil.percentEncode(vv.value, true));
            }
            String rawString = new StringBuffer().append(this.getOperationName()).append("&").append(baseUrl).append("&").append(ColorUtil.percentEncode(parameters.toString(), true)).toString();
            String key = new StringBuffer().append(this.consumerSecret).append("&").toString();
            if (this.tokenSecretKey != null && this.tokenSecretKey.length() > 0) {
                key = new StringBuffer().append(key).append(this.tokenSecretKey).toString();
            }
            System.out.println(new StringBuffer().append("RAW: ").append(rawString).toString());
            HmacSigner inst = AppContext.getInstance().getCrypto().getHMacSHA1();
            inst.init(key.getBytes());
            inst.update(rawString.getBytes());
            byte[] retBuffer = new byte[inst.getMacSize()];
            inst.doFinal(retBuffer);
            args.addElement(new NameValue("oauth_signature", new String(Base64.encodeToString(retBuffer, false))));
            StringBuffer oauth = new StringBuffer("OAuth ");
            for (Enumeration e = args.elements(); e.hasMoreElements();) {
                if (oauth.length() > 6) {
                    oauth.append(", ");
                }
                vv = (NameValue) e.nextElement();
                oauth.append(ColorUtil.percentEncode(vv.name, true));
                oauth.append("=\"");
                oauth.append(ColorUtil.percentEncode(vv.value, true));
                oauth.append("\"");
            }
            System.out.println(new StringBuffer().append("HEADER: ").append(oauth.toString()).toString());
            this.setHeader("Authorization", oauth.toString());
        }
        AppContext.getInstance().getHttpClient().addOperation(this);
    }

    public final void cancel() {
        if (this.executing) {
            AppContext.getInstance().getHttpClient().cancelOperation(this);
        }
    }

    public final void complete() {
        this.executing = false;
        runMethodOnMainThread(this.resultHandler);
        if (this.listener != null) {
            this.listener.onValue(this, this.status);
        }
    }

    public final boolean hasAuthenticationHandler() {
        if (this.authenticationHandler != null) {
            return true;
        }
        return false;
    }

    /**
     * Asks the authentication handler on the main thread and blocks until it answers.
     */
    public final String[] authenticate(String realm, String message) {
        if (this.authenticationHandler != null) {
            synchronized (this.lock) {
                this.authPending = true;
                runFunctionOnMainThread(this.authenticationHandler, new String[]{realm, message});
                while (this.authPending) {
                    try {
                        this.lock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
            if (this.tokenKey != null && this.tokenSecret != null) {
                return new String[]{this.tokenKey, this.tokenSecret};
            }
        }
        return null;
    }

    final void cancelPendingAuthentication() {
        this.status = 11;
        this.httpStatusCode = 401;
        synchronized (this.lock) {
            this.authPending = false;
            this.lock.notify();
        }
    }

    public final void setHeader(String key, String value) {
        if (this.headers == null) {
            this.headers = new Hashtable();
        }
        this.headers.put(key, value);
    }

    public final String getHeader(String key) {
        if (this.headers != null) {
            return (String) this.headers.get(key);
        }
        return null;
    }

    protected void prepareParameters(PreallocatedVector parameters) {
    }

    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
