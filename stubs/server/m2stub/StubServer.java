/* Stand-in for the app's servers (stubs/server, not part of the client), see StubServer. */
package m2stub;

import java.io.File;

/**
 * Stand-in for the app's server (not part of the client): the SMUX multiplexer with its "script" channel
 * (Lua modules, bitmap fonts, images, Mis analytics, app messages), the live-timing channels and an HTTP server.
 *
 * java -cp <classes> m2stub.StubServer --smux PORT --http PORT --modules DIR --fonts DIR --images DIR
 *      --files DIR --analytics FILE --timing FILE        (each part optional)
 */
public final class StubServer {

	public static void main(String[] args) throws Exception {
		int smuxPort = -1, httpPort = -1;
		File modules = new File("modules"), fonts = new File("fonts"), images = new File("images");
		File files = new File("files"), analytics = new File("analytics.log"), timing = null;
		for (int i = 0; i + 1 < args.length; i += 2) {
			String k = args[i], v = args[i + 1];
			if (k.equals("--smux")) smuxPort = Integer.parseInt(v);
			else if (k.equals("--http")) httpPort = Integer.parseInt(v);
			else if (k.equals("--modules")) modules = new File(v);
			else if (k.equals("--fonts")) fonts = new File(v);
			else if (k.equals("--images")) images = new File(v);
			else if (k.equals("--files")) files = new File(v);
			else if (k.equals("--analytics")) analytics = new File(v);
			else if (k.equals("--timing")) timing = new File(v);
			else throw new IllegalArgumentException("unknown argument " + k);
		}
		if (smuxPort >= 0) {
			Smux smux = Smux.start(smuxPort);
			smux.register("script", new ScriptChannel(modules, fonts, images, analytics));
			if (timing != null) {
				TimingStub.attach(smux, timing);
			}
			System.out.println("SMUX on 127.0.0.1:" + smux.getPort());
		}
		if (httpPort >= 0) {
			HttpStub.start(httpPort, files);
		}
		// the SMUX threads are daemons (so tests can start it in-process): serve until killed
		Thread.currentThread().join();
	}
}
