package unnamed;

import com.jallador.m2active.client.j2me.hal.J2MEHttpClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.xml.parsers.SAXParserFactory;

/**
 * Runs one HttpOperation over a MIDP HttpConnection on its own thread: sends the method, headers and
 * body, answers an authentication challenge, stores status, headers and the (parsed) body in the
 * operation, then completes it and starts the next queued one.
 */
public final class OperationRunner implements Runnable {
	private static final String BOUNDARY = "m2activeFormBoundary";
	private static SAXParserFactory saxParserFactory = null;

	private final J2MEHttpClient client;
	private final HttpOperation op;
	public volatile boolean cancelled = false;

	public OperationRunner(J2MEHttpClient client, HttpOperation op) {
		this.client = client;
		this.op = op;
	}

	public void run() {
		HttpConnection conn = null;
		try {
			String basicAuth = null;
			while (true) {
				op.incrementAttempts();
				conn = (HttpConnection) Connector.open(localUrl(requestUrl()));
				conn.setRequestMethod(op.getOperationName());
				conn.setRequestProperty("User-Agent", client.getUserAgent());
				if (op.headers != null) {
					for (Enumeration e = op.headers.keys(); e.hasMoreElements();) {
						String key = (String) e.nextElement();
						conn.setRequestProperty(key, (String) op.headers.get(key));
					}
				}
				if (basicAuth != null) {
					conn.setRequestProperty("Authorization", basicAuth);
				}
				if (op instanceof HttpPostOperation) {
					writeBody(conn, (HttpPostOperation) op);
				}
				int code = conn.getResponseCode();
				if (code == 401 && !cancelled) {
					String challenge = conn.getHeaderField("WWW-Authenticate");
					String realm = challenge == null ? null : J2MEHttpClient.getFieldFromHeader("realm", challenge);
					String[] credentials;
					if (op.hasAuthenticationHandler()) {
						credentials = op.authenticate(realm, conn.getResponseMessage());
					} else {
						credentials = HttpAuthClient.getInstance().authenticate(J2MEHttpClient.getBaseUrl(op.getUrl()), realm, op);
					}
					if (credentials != null && op.status != 11) {
						basicAuth = "Basic " + Base64.encodeToString((credentials[0] + ":" + credentials[1]).getBytes(), false);
						conn.close();
						continue;
					}
				}
				op.updateStatusFromHttpCode(code);
				readResponse(conn);
				break;
			}
		} catch (IOException e) {
			op.setStatus(5);
		} catch (Exception e) {
			e.printStackTrace();
			op.setStatus(7);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (IOException e) {
				}
			}
			if (cancelled) {
				op.setStatus(1);
			}
			client.removeOperation(op);
			op.complete();
			client.nextEnqueuedOperation();
		}
	}

	/**
	 * For running on this machine: the system property m2active.http.base (e.g. http://127.0.0.1:8080)
	 * replaces the scheme and host of every absolute http:// or https:// URL; path and query are kept.
	 */
	static String localUrl(String url) {
		String base = System.getProperty("m2active.http.base");
		if (base == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
			return url;
		}
		int path = url.indexOf('/', url.indexOf("//") + 2);
		return base + (path == -1 ? "/" : url.substring(path));
	}

	/** The operation's URL with its addParameter parameters as query string. */
	private String requestUrl() {
		String url = op.getUrl();
		PreallocatedVector params = op.getParameters();
		if (params == null || params.size() == 0) {
			return url;
		}
		return url + (url.indexOf('?') == -1 ? "?" : "&") + encodeParameters(params);
	}

	private static String encodeParameters(Vector params) {
		StringBuffer sb = new StringBuffer();
		for (Enumeration e = params.elements(); e.hasMoreElements();) {
			HttpOperation.NameValue nv = (HttpOperation.NameValue) e.nextElement();
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(ColorUtil.percentEncode(nv.name, true)).append('=').append(ColorUtil.percentEncode(nv.value, true));
		}
		return sb.toString();
	}

	private static void writeBody(HttpConnection conn, HttpPostOperation post) throws IOException {
		String type;
		String body;
		switch (post.bodyType) {
		case 1:
			type = "text/plain";
			body = post.bodyString;
			break;
		case 2:
			type = "application/xml";
			body = post.bodyString;
			break;
		case 3:
			type = "application/x-www-form-urlencoded";
			body = post.formParameters == null ? "" : encodeParameters(post.formParameters);
			break;
		case 4:
			type = "multipart/form-data; boundary=" + BOUNDARY;
			StringBuffer sb = new StringBuffer();
			if (post.formParameters != null) {
				for (Enumeration e = post.formParameters.elements(); e.hasMoreElements();) {
					HttpOperation.NameValue nv = (HttpOperation.NameValue) e.nextElement();
					sb.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"")
						.append(nv.name).append("\"\r\n\r\n").append(nv.value).append("\r\n");
				}
			}
			body = sb.append("--").append(BOUNDARY).append("--\r\n").toString();
			break;
		default:
			type = "application/json";
			if (post.bodyObject != null) {
				StringBuffer json = new StringBuffer();
				appendJson(json, post.bodyObject);
				body = json.toString();
			} else {
				body = post.bodyString;
			}
		}
		if (body == null) {
			return;
		}
		byte[] data = body.getBytes("UTF-8");
		conn.setRequestProperty("Content-Type", type);
		conn.setRequestProperty("Content-Length", Integer.toString(data.length));
		OutputStream out = conn.openOutputStream();
		out.write(data);
		out.close();
	}

	/** A Lua table as JSON: an array when it has a sequence part, an object otherwise. */
	private static void appendJson(StringBuffer sb, Object value) throws IOException {
		try {
			if (value instanceof LuaCallback) {
				LuaCallback t = (LuaCallback) value;
				int n = t.len();
				if (n > 0) {
					sb.append('[');
					for (int i = 1; i <= n; i++) {
						if (i > 1) {
							sb.append(',');
						}
						appendJson(sb, t.rawget(new Double(i)));
					}
					sb.append(']');
				} else {
					sb.append('{');
					Object[] keys = t.getKeys();
					for (int i = 0; i < keys.length; i++) {
						if (i > 0) {
							sb.append(',');
						}
						sb.append(JsonValues.valueToString(LuaVm.toStringValue(keys[i]))).append(':');
						appendJson(sb, t.rawget(keys[i]));
					}
					sb.append('}');
				}
			} else {
				sb.append(JsonValues.valueToString(value));
			}
		} catch (JsonException e) {
			throw new IOException(e.getMessage());
		}
	}

	private void readResponse(HttpConnection conn) throws IOException {
		PreallocatedVector headers = new PreallocatedVector();
		String key;
		for (int i = 0; (key = conn.getHeaderFieldKey(i)) != null; i++) {
			headers.addElement(key + ": " + conn.getHeaderField(i));
		}
		op.setResponseHeaders(headers);
		op.setResponseDate(conn.getDate());

		InputStream in;
		try {
			in = conn.openInputStream();
		} catch (IOException e) {
			// error responses may come without a readable body
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while (!cancelled && (n = in.read(buf)) != -1) {
			bytes.write(buf, 0, n);
		}
		in.close();
		byte[] data = bytes.toByteArray();
		op.setContentLength(data.length);

		String type = conn.getType();
		if (type != null && type.startsWith("image/")) {
			if (op.status == 0 && ImageCache.getInstance() != null) {
				// an image goes into the cache under its URL without the scheme
				String url = op.getUrl();
				String name = url.substring(url.indexOf("//") + 2);
				ImageCache.getInstance().putImage(name, AppContext.getInstance().getBitmapFactory().createBitmap(data));
				op.receivedData = name;
			}
			return;
		}
		op.rawTextData = new String(data, "UTF-8");
		if (op.parseReceivedData && data.length > 0) {
			try {
				if (type != null && type.indexOf("xml") != -1) {
					if (saxParserFactory == null) {
						saxParserFactory = SAXParserFactory.newInstance();
					}
					XmlResponseHandler handler = new XmlResponseHandler();
					saxParserFactory.newSAXParser().parse(new ByteArrayInputStream(data), handler);
					op.receivedData = handler.currentTable;
				} else if (type != null && type.indexOf("json") != -1) {
					op.receivedData = toLua(new JsonTokener(op.rawTextData).nextValue());
				}
			} catch (Exception e) {
				if (op.status == 0) {
					op.setStatus(9);
				}
			}
		}
	}

	/** A parsed JSON value as a Lua value: arrays and objects become tables, numbers Doubles. */
	static Object toLua(Object value) {
		if (value instanceof JsonArray) {
			LuaCallback t = new DefaultTable();
			Vector values = ((JsonArray) value).values;
			for (int i = 0; i < values.size(); i++) {
				t.rawset(new Double(i + 1), toLua(values.elementAt(i)));
			}
			return t;
		}
		if (value instanceof Hashtable) {
			LuaCallback t = new DefaultTable();
			Hashtable h = (Hashtable) value;
			for (Enumeration e = h.keys(); e.hasMoreElements();) {
				Object k = e.nextElement();
				t.rawset(k, toLua(h.get(k)));
			}
			return t;
		}
		if (value instanceof Integer) {
			return new Double(((Integer) value).intValue());
		}
		if (value instanceof Long) {
			return new Double(((Long) value).longValue());
		}
		if (value instanceof String || value instanceof Double || value instanceof Boolean || value instanceof LuaCallback) {
			return value;
		}
		return null;
	}
}
