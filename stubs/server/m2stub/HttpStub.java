/* Stand-in for the app's servers (stubs/server, not part of the client), see StubServer. */
package m2stub;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import unnamed.JsonValues;

/**
 * Stand-in for the app's HTTP servers (Config.httpServers), on 127.0.0.1: GET serves the files of a
 * folder (404 when absent); POST, PUT and DELETE answer 200 with JSON of the method, path, query,
 * headers and body they received. Every request is logged to stdout.
 * Run alone: java m2stub.HttpStub PORT FOLDER
 */
public final class HttpStub {

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]));
	}

	/** Starts the server on 127.0.0.1:port (0 picks a free port) and returns it. */
	public static HttpServer start(int port, final File dir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				try {
					answer(ex, dir);
				} finally {
					ex.close();
				}
			}
		});
		server.start();
		System.out.println("http stub on 127.0.0.1:" + server.getAddress().getPort() + " serving " + dir);
		return server;
	}

	private static void answer(HttpExchange ex, File dir) throws IOException {
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getRawPath();
		byte[] body = ScriptChannel.readAll(ex.getRequestBody());
		System.out.println("http " + method + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().entrySet() + " body: " + new String(body, "UTF-8"));
		if ("GET".equals(method)) {
			File f = new File(dir, path.replace("..", ""));
			if (!f.isFile()) {
				send(ex, 404, "text/plain", ("not found: " + path).getBytes("UTF-8"));
				return;
			}
			send(ex, 200, contentType(f.getName()), ScriptChannel.read(f));
			return;
		}
		StringBuffer json = new StringBuffer("{\"method\":").append(JsonValues.quote(method));
		json.append(",\"path\":").append(JsonValues.quote(path));
		if (ex.getRequestURI().getRawQuery() != null) {
			json.append(",\"query\":").append(JsonValues.quote(ex.getRequestURI().getRawQuery()));
		}
		json.append(",\"headers\":{");
		boolean first = true;
		for (Iterator it = ex.getRequestHeaders().entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			List values = (List) e.getValue();
			StringBuffer v = new StringBuffer();
			for (int i = 0; i < values.size(); i++) {
				v.append(i > 0 ? ", " : "").append(values.get(i));
			}
			json.append(first ? "" : ",").append(JsonValues.quote(((String) e.getKey()).toLowerCase())).append(':').append(JsonValues.quote(v.toString()));
			first = false;
		}
		json.append("},\"body\":").append(JsonValues.quote(new String(body, "UTF-8"))).append('}');
		send(ex, 200, "application/json", json.toString().getBytes("UTF-8"));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
		System.out.println("http -> " + status + " " + type + " " + data.length + " bytes");
	}

	private static String contentType(String name) {
		if (name.endsWith(".json")) return "application/json";
		if (name.endsWith(".xml")) return "text/xml";
		if (name.endsWith(".png")) return "image/png";
		if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
		if (name.endsWith(".txt")) return "text/plain";
		return "application/octet-stream";
	}
}
