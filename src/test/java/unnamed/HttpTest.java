package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.imageio.ImageIO;
import javax.crypto.spec.SecretKeySpec;

import com.jallador.m2active.client.j2me.Client;

import m2stub.HttpStub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * HttpGet/Post/Put/DeleteOperation from Lua (src/test/lua/HttpTest.lua) against the HTTP stand-in (stubs/server):
 * m2active.http.base sends every absolute URL, and so Config's named server, to it. The client runs as it starts.
 */
public class HttpTest {
	static LuaVm vm;
	static HttpServer stub;

	@BeforeClass
	public static void setUp() throws Exception {
		File dir = Files.createTempDirectory("m2http").toFile();
		new File(dir, "v1").mkdir();
		FileOutputStream o = new FileOutputStream(new File(dir, "v1/data.json"));
		o.write("{\"name\":\"m2\",\"list\":[1,2,3],\"nested\":{\"ok\":true}}".getBytes("UTF-8"));
		o.close();
		o = new FileOutputStream(new File(dir, "v1/laps.xml"));
		o.write("<laps session=\"race\"><lap><time>1:23.4</time></lap><lap><time>1:22.9</time></lap></laps>".getBytes("UTF-8"));
		o.close();
		new File(dir, "img").mkdir();
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "img/pic.png"));
		HttpServer server = HttpStub.start(0, dir);
		server.createContext("/created", new HttpHandler() { // a REST create: 201 with the new item
			public void handle(HttpExchange ex) throws java.io.IOException {
				byte[] body = "{\"id\":7}".getBytes("UTF-8");
				ex.getResponseHeaders().set("Content-Type", "application/json");
				ex.sendResponseHeaders(201, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		System.setProperty("m2active.http.base", "http://127.0.0.1:" + server.getAddress().getPort());

		MicroEmu.setUp();
		stub = server;
		if (Client.instance == null) {
			new Client(); // J2MEHttpClient.getUserAgent reads the MIDlet's properties
		}
		vm = MicroEmu.startClient();
		MicroEmu.script("HttpTest");
	}

	/** Runs the Lua function `name` on the loop and waits for results[name] (or errors[name]). */
	static Object run(String name, String table) throws InterruptedException {
		MicroEmu.call(name, null);
		LuaCallback t = (LuaCallback)vm.getEnvironment().rawget(table);
		for (int i = 0; i < 100 && t.rawget(name) == null; i++) {
			Thread.sleep(100);
		}
		assertNotNull(name + " in " + table, t.rawget(name));
		return t.rawget(name);
	}

	static Object get(Object t, String key) {
		return ((LuaCallback)t).rawget(key);
	}

	static Map form(String s) throws Exception {
		Map m = new HashMap();
		String[] pairs = s.split("&");
		for (int i = 0; i < pairs.length; i++) {
			String[] kv = pairs[i].split("=", 2);
			m.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
		}
		return m;
	}

	@Test
	public void getReturnsTheFilesJsonAsATable() throws Exception {
		Object data = run("get", "results");
		assertEquals("m2", get(data, "name"));
		assertEquals(new Double(3), ((LuaCallback)get(data, "list")).rawget(new Double(3)));
		assertEquals(Boolean.TRUE, get(get(data, "nested"), "ok"));
	}

	@Test
	public void getOfAnXmlFileReturnsItsElementsAsTables() throws Exception {
		Object laps = get(run("xml", "results"), "laps");
		assertEquals("race", get(laps, "session"));
		assertEquals("1:22.9", get(get(((LuaCallback)get(laps, "lap")).rawget(new Double(2)), "time"), "xmlelementvalue"));
	}

	@Test
	public void postSendsItsFormParameters() throws Exception {
		Object echo = run("post", "results");
		assertEquals("POST", get(echo, "method"));
		assertEquals("/form", get(echo, "path"));
		assertEquals("application/x-www-form-urlencoded", get(get(echo, "headers"), "content-type"));
		Map f = form((String)get(echo, "body"));
		assertEquals("a b&c", f.get("name"));
		assertEquals("3", f.get("n"));
	}

	@Test
	public void putSendsItsBodyToTheNamedServer() throws Exception {
		Object echo = run("put", "results");
		assertEquals("PUT", get(echo, "method"));
		assertEquals("/v1/item/7", get(echo, "path"));
		assertEquals("hello put", get(echo, "body"));
		assertEquals("text/plain", get(get(echo, "headers"), "content-type"));
	}

	@Test
	public void createdAnswerIsASuccess() throws Exception {
		assertEquals(new Double(7), get(run("created", "results"), "id"));
	}

	@Test
	public void deleteIsSentAsDelete() throws Exception {
		Object echo = run("delete", "results");
		assertEquals("DELETE", get(echo, "method"));
		assertEquals("/item/9", get(echo, "path"));
	}

	@Test
	public void notFoundReachesTheErrorCallback() throws Exception {
		assertEquals(new Double(404), run("missing", "errors"));
	}

	@Test
	public void aCancelledQueuedOperationIsNeverSent() throws Exception {
		final CountDownLatch release = new CountDownLatch(1);
		stub.createContext("/slow", new HttpHandler() { // holds the four that run, so the fifth waits
			public void handle(HttpExchange ex) throws java.io.IOException {
				try {
					release.await();
				} catch (InterruptedException e) {
				}
				ex.sendResponseHeaders(204, -1);
				ex.close();
			}
		});
		try {
			MicroEmu.call("queued", null);
		} finally {
			release.countDown();
		}
		LuaCallback results = (LuaCallback)vm.getEnvironment().rawget("results");
		for (int i = 0; i < 50 && results.rawget("queued") == null; i++) {
			Thread.sleep(100);
		}
		assertEquals(new Double(1), results.rawget("queued")); // HttpOperation.CANCELLED
	}

	@Test
	public void imageUrlBecomesABitmapInTheCache() throws Exception {
		String name = (String)run("image", "results");
		assertEquals("img.example.com/img/pic.png", name);
		DrawSurface bitmap = null;
		for (int i = 0; i < 100 && (bitmap = ImageCache.getInstance().getBitmap(name)) == null; i++) {
			Thread.sleep(100);
		}
		assertEquals(1.5, bitmap.getWidth() / bitmap.getHeight(), 0.01); // the 3x2 PNG
	}

	@Test
	public void httpsImageOperationBecomesABitmapInTheCache() throws Exception {
		String name = (String)run("httpsImage", "results");
		assertEquals("secure.example.com/img/pic.png", name);
		for (int i = 0; i < 100 && ImageCache.getInstance().getBitmap(name) == null; i++) {
			Thread.sleep(100);
		}
		assertNotNull(ImageCache.getInstance().getBitmap(name));
		MicroEmu.call("httpsImage", null); // once more, now that the cache holds it
	}

	@Test
	public void oauthSignatureMatchesTheKeys() throws Exception {
		Map params = signed(run("oauth", "results"), "http://example.com:8080/oauth/res", "csecret&tsecret");
		assertEquals("tkey", params.get("oauth_token"));
		assertEquals("hi there!", params.get("status"));
	}

	@Test
	public void oauthSignsAPathWithAColonAndNoPort() throws Exception {
		signed(run("oauthColon", "results"), "http://example.com/v1/a:b", "csecret&");
	}

	/** Checks the echoed request's OAuth signature against url and key; returns its parameters. */
	static Map signed(Object echo, String url, String key) throws Exception {
		String header = (String)get(get(echo, "headers"), "authorization");
		assertTrue(header, header.startsWith("OAuth "));
		Map params = new HashMap();
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
		while (m.find()) {
			params.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
		}
		String signature = (String)params.remove("oauth_signature");
		params.putAll(form((String)get(echo, "body")));
		params.putAll(form((String)get(echo, "query")));
		List pairs = new ArrayList();
		for (Object k : params.keySet()) {
			pairs.add(enc((String)k) + "=" + enc((String)params.get(k)));
		}
		Collections.sort(pairs);
		String base = "POST&" + enc(url) + "&" + enc(String.join("&", pairs));
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
		assertEquals(java.util.Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes("UTF-8"))), signature);
		return params;
	}

	static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}
}
