/* Stand-in for the app's servers (stubs/server, not part of the client), see StubServer. */
package m2stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Stand-in for the live-timing server: the "formula1" channels of one session replayed from a text file
 * (stubs/server/formula1-session.txt, format at its top). "ltf-snapshot" reads the client's 4-byte session id,
 * answers with an ItemList of the records before the line "broadcast" and closes the channel; "ltf-broadcast"
 * sends the records after it, one Record per frame, a short delay apart. Field numbers are the client's
 * (unnamed.Record and the message classes it holds; ItemList { repeated Record 1 }).
 */
public final class TimingStub {
	/** Record's fields by name, numbered 1.. in this order. */
	static final String[] FIELDS = {"sessionType", "positions", "driverInfo", "comment", "clock", "timestamp",
		"weather", "trackStatus", "safetyMessage", "valid", "streamStatus", "standings", "drivers", "serverTime",
		"sectorSpeeds", "fastest", "raceData", "update", "qualifyingSession"};
	static final int DELAY = 300;

	final Vector snapshot = new Vector(), broadcast = new Vector();

	/** Reads the session file and registers both channels on the multiplexer. */
	public static TimingStub attach(Smux smux, File data) throws IOException {
		final TimingStub t = new TimingStub();
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(data), "UTF-8"));
		Vector into = t.snapshot;
		for (String line; (line = in.readLine()) != null; ) {
			line = line.trim();
			if (line.equals("broadcast")) {
				into = t.broadcast;
			} else if (line.length() > 0 && !line.startsWith("#")) {
				into.addElement(record(line));
			}
		}
		in.close();
		smux.register("ltf-snapshot", new Smux.ChannelHandler() {
			public void opened(Smux.Channel c) {
			}

			public void data(Smux.Channel c, byte[] b) {
				c.in.write(b, 0, b.length);
				if (c.in.size() < 4) return;
				byte[] id = c.in.toByteArray();
				System.out.println("ltf-snapshot: session " + (((id[0] & 255) << 24) | ((id[1] & 255) << 16)
					| ((id[2] & 255) << 8) | (id[3] & 255)));
				ScriptChannel.Pb list = new ScriptChannel.Pb();
				for (int i = 0; i < t.snapshot.size(); i++) {
					list.bytes(1, (byte[])t.snapshot.elementAt(i));
				}
				try {
					c.send(list.toByteArray());
					c.close();
				} catch (IOException e) {
					// client gone
				}
			}
		});
		smux.register("ltf-broadcast", new Smux.ChannelHandler() {
			public void opened(final Smux.Channel c) {
				new Thread("ltf-broadcast") {
					public void run() {
						try {
							for (int i = 0; i < t.broadcast.size() && c.conn.channels.contains(c); i++) {
								Thread.sleep(DELAY);
								c.send((byte[])t.broadcast.elementAt(i));
							}
						} catch (Exception e) {
							// client gone
						}
					}
				}.start();
			}

			public void data(Smux.Channel c, byte[] b) {
			}
		});
		return t;
	}

	/** One line: "name value [name value ...]", a value as in {@link #value}. */
	static byte[] record(String line) throws IOException {
		int[] p = {0};
		ScriptChannel.Pb rec = new ScriptChannel.Pb();
		while (skip(line, p) < line.length()) {
			int start = p[0];
			while (p[0] < line.length() && Character.isLetter(line.charAt(p[0]))) p[0]++;
			String name = line.substring(start, p[0]);
			int num = 0;
			for (int i = 0; i < FIELDS.length; i++) {
				if (FIELDS[i].equals(name)) num = i + 1;
			}
			if (num == 0) throw new IOException("no Record field '" + name + "' in: " + line);
			value(rec, num, line, p);
		}
		return rec.toByteArray();
	}

	/** A number (with a dot: double; else varint), "text", true/false or { num:value ... } (a message). */
	static void value(ScriptChannel.Pb out, int num, String s, int[] p) throws IOException {
		skip(s, p);
		char c = s.charAt(p[0]);
		if (c == '{') {
			p[0]++;
			ScriptChannel.Pb msg = new ScriptChannel.Pb();
			while (skip(s, p) < s.length() && s.charAt(p[0]) != '}') {
				int colon = s.indexOf(':', p[0]);
				int n = Integer.parseInt(s.substring(p[0], colon).trim());
				p[0] = colon + 1;
				value(msg, n, s, p);
			}
			p[0]++;
			out.bytes(num, msg.toByteArray());
		} else if (c == '"') {
			int end = s.indexOf('"', p[0] + 1);
			out.string(num, s.substring(p[0] + 1, end));
			p[0] = end + 1;
		} else {
			int start = p[0];
			while (p[0] < s.length() && " \t}".indexOf(s.charAt(p[0])) < 0) p[0]++;
			String v = s.substring(start, p[0]);
			if (v.equals("true") || v.equals("false")) {
				out.varint(num, v.equals("true") ? 1 : 0);
			} else if (v.indexOf('.') >= 0) {
				out.fixed64(num, Double.doubleToLongBits(Double.parseDouble(v)));
			} else {
				out.varint(num, Long.parseLong(v));
			}
		}
	}

	private static int skip(String s, int[] p) {
		while (p[0] < s.length() && (s.charAt(p[0]) == ' ' || s.charAt(p[0]) == '\t')) p[0]++;
		return p[0];
	}
}
