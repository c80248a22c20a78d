/* Stand-in for the app's servers (stubs/server, not part of the client), see StubServer. */
package m2stub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import unnamed.JsonValues;

/**
 * Stand-in for the app's server: the "script" channel. Both ways: int32 len | ScriptMessage (protobuf).
 * Serves Lua modules, fonts and images from folders, appends Mis analytics (destination "mis")
 * to a file and sends any other app message's table back. Field numbers are the client's
 * (unnamed.ScriptMessage, MessageItem, MessageValue, ImageMessage, ModuleMessage, RecordMessage).
 */
public final class ScriptChannel implements Smux.ChannelHandler {
	// ScriptMessage
	static final int DESTINATION = 1, TABLE = 8, IMAGE_REQUEST = 9, MODULE_REQUEST = 10, FONT_REQUEST = 11, IMAGE = 12, FONT = 13, MODULE = 14;
	// TableMessage { repeated MessageItem 1 }, MessageItem { key 1, value 2 }, MessageValue
	static final int ITEM = 1, KEY = 1, VALUE = 2, V_STRING = 1, V_NUMBER = 2, V_BOOL = 3, V_TABLE = 4;
	// ImageMessage { name, data }
	static final int IMG_NAME = 1, IMG_DATA = 2;

	private final File modules, fonts, images, analytics;

	public ScriptChannel(File modules, File fonts, File images, File analytics) {
		this.modules = modules; this.fonts = fonts; this.images = images; this.analytics = analytics;
	}

	public void opened(Smux.Channel c) {
	}

	public void data(Smux.Channel c, byte[] b) {
		c.in.write(b, 0, b.length);
		byte[] all = c.in.toByteArray();
		int p = 0;
		while (all.length - p >= 4) {
			int len = ((all[p] & 255) << 24) | ((all[p + 1] & 255) << 16) | ((all[p + 2] & 255) << 8) | (all[p + 3] & 255);
			if (all.length - p - 4 < len) break;
			byte[] env = new byte[len];
			System.arraycopy(all, p + 4, env, 0, len);
			p += 4 + len;
			try {
				envelope(c, env);
			} catch (Exception e) {
				System.err.println("script: " + e);
			}
		}
		c.in.reset();
		c.in.write(all, p, all.length - p);
	}

	private void envelope(Smux.Channel c, byte[] env) throws IOException {
		Vector f = Pb.parse(env);
		String destination = Pb.string(f, DESTINATION);
		byte[] header = Pb.bytes(f, TABLE);
		if (Pb.bytes(f, MODULE_REQUEST) != null) {
			String name = Pb.string(Pb.parse(Pb.bytes(f, MODULE_REQUEST)), 1);
			byte[] code = module(name);
			if (code == null) {
				System.err.println("script: no module " + name + " in " + modules);
				return;
			}
			reply(c, MODULE, new Pb().string(1, name).bytes(2, code).varint(3, 0).toByteArray());
		} else if (Pb.bytes(f, FONT_REQUEST) != null) {
			Vector m = Pb.parse(Pb.bytes(f, FONT_REQUEST));
			String charset = Pb.string(m, 2);
			double height = Double.longBitsToDouble(Pb.first(m, 3).v);
			File file = new File(fonts, charset + "." + (int)(height * 10) + ".fnt");
			if (!file.exists()) {
				System.err.println("script: no font " + file);
				return;
			}
			// the client finds the font by name and size: send exactly what it asked for
			Pb font = new Pb().string(2, charset).fixed64(3, Double.doubleToLongBits(height));
			Vector stored = Pb.parse(read(file));
			for (int i = 0; i < stored.size(); i++) {
				Pb.Field x = (Pb.Field)stored.elementAt(i);
				if (x.num != 2 && x.num != 3) font.field(x);
			}
			reply(c, FONT, font.toByteArray());
		} else if (Pb.bytes(f, IMAGE_REQUEST) != null) {
			String name = Pb.string(Pb.parse(Pb.bytes(f, IMAGE_REQUEST)), 1);
			File img = new File(images, name + ".img");
			byte[] rec;
			if (img.exists()) {
				// a stored ImageMessage, sent under the name the client asked for (its key)
				Pb r = new Pb().string(IMG_NAME, name);
				Vector stored = Pb.parse(read(img));
				for (int i = 0; i < stored.size(); i++) {
					Pb.Field x = (Pb.Field)stored.elementAt(i);
					if (x.num != IMG_NAME) r.field(x);
				}
				rec = r.toByteArray();
			} else if ((img = new File(images, name)).exists() || (img = new File(images, name + ".png")).exists()) {
				rec = new Pb().string(IMG_NAME, name).bytes(IMG_DATA, read(img)).toByteArray();
			} else {
				System.err.println("script: no image " + name + " in " + images);
				return;
			}
			reply(c, IMAGE, rec);
		} else if ("mis".equals(destination)) {
			StringBuffer line = new StringBuffer();
			table(header, line);
			synchronized (this) {
				FileOutputStream o = new FileOutputStream(analytics, true);
				o.write((line.toString() + "\n").getBytes("UTF-8"));
				o.close();
			}
		} else if (header != null) {
			reply(c, TABLE, header);
		}
	}

	private static void reply(Smux.Channel c, int field, byte[] value) throws IOException {
		byte[] env = new Pb().bytes(field, value).toByteArray();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(bos);
		o.writeInt(env.length);
		o.write(env);
		c.send(bos.toByteArray());
	}

	/** A table (TableMessage) as JSON. */
	static void table(byte[] list, StringBuffer sb) throws IOException {
		sb.append('{');
		Vector items = list == null ? new Vector() : Pb.parse(list);
		for (int i = 0; i < items.size(); i++) {
			Vector item = Pb.parse(((Pb.Field)items.elementAt(i)).b);
			if (i > 0) sb.append(',');
			value(Pb.bytes(item, KEY), sb, true);
			sb.append(':');
			value(Pb.bytes(item, VALUE), sb, false);
		}
		sb.append('}');
	}

	private static void value(byte[] v, StringBuffer sb, boolean key) throws IOException {
		Vector f = v == null ? new Vector() : Pb.parse(v);
		Pb.Field x = f.isEmpty() ? null : (Pb.Field)f.elementAt(0);
		if (x == null) {
			sb.append(key ? "\"\"" : "null");
		} else if (x.num == V_STRING) {
			sb.append(JsonValues.quote(new String(x.b, "UTF-8")));
		} else if (x.num == V_NUMBER) {
			double d = Double.longBitsToDouble(x.v);
			String s = d == Math.floor(d) && Math.abs(d) < 1e15 ? Long.toString((long)d) : Double.toString(d);
			sb.append(key ? "\"" + s + "\"" : s);
		} else if (x.num == V_BOOL) {
			sb.append(key ? "\"" + (x.v != 0) + "\"" : "" + (x.v != 0));
		} else if (x.num == V_TABLE) {
			table(x.b, sb);
		}
	}

	private byte[] module(String name) throws IOException {
		File lbc = new File(modules, name + ".lbc");
		File lua = new File(modules, name + ".lua");
		if (lua.exists()) {
			File out = File.createTempFile("m2stub", ".lbc");
			try {
				Process p = new ProcessBuilder(new String[] {"luac5.1", "-o", out.getPath(), lua.getPath()})
					.redirectErrorStream(true).start();
				byte[] msg = readAll(p.getInputStream());
				if (p.waitFor() != 0) {
					System.err.println("script: luac5.1 " + lua + ": " + new String(msg));
					return null;
				}
				return read(out);
			} catch (InterruptedException e) {
				return null;
			} finally {
				out.delete();
			}
		}
		return lbc.exists() ? read(lbc) : null;
	}

	static byte[] read(File f) throws IOException {
		return readAll(new FileInputStream(f));
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0; ) bos.write(b, 0, n);
		in.close();
		return bos.toByteArray();
	}

	/** Just enough protobuf: read fields, write varint/fixed64/length-delimited fields. */
	static final class Pb {
		static final class Field {
			int num, wire;
			long v;
			byte[] b;
		}

		private final ByteArrayOutputStream out = new ByteArrayOutputStream();

		static Vector parse(byte[] b) throws IOException {
			Vector v = new Vector();
			int[] p = {0};
			while (p[0] < b.length) {
				Field f = new Field();
				long tag = varint(b, p);
				f.num = (int)(tag >>> 3);
				f.wire = (int)(tag & 7);
				if (f.wire == 0) {
					f.v = varint(b, p);
				} else if (f.wire == 1) {
					for (int i = 0; i < 8; i++) f.v |= (b[p[0]++] & 255L) << (8 * i);
				} else if (f.wire == 5) {
					for (int i = 0; i < 4; i++) f.v |= (b[p[0]++] & 255L) << (8 * i);
				} else if (f.wire == 2) {
					int n = (int)varint(b, p);
					f.b = new byte[n];
					System.arraycopy(b, p[0], f.b, 0, n);
					p[0] += n;
				} else {
					throw new IOException("bad wire type " + f.wire);
				}
				v.addElement(f);
			}
			return v;
		}

		private static long varint(byte[] b, int[] p) {
			long r = 0;
			for (int s = 0; ; s += 7) {
				int x = b[p[0]++];
				r |= (long)(x & 127) << s;
				if (x >= 0) return r;
			}
		}

		static Field first(Vector fields, int num) {
			for (int i = 0; i < fields.size(); i++) {
				Field f = (Field)fields.elementAt(i);
				if (f.num == num) return f;
			}
			return null;
		}

		static byte[] bytes(Vector fields, int num) {
			Field f = first(fields, num);
			return f == null ? null : f.b;
		}

		static String string(Vector fields, int num) throws IOException {
			byte[] b = bytes(fields, num);
			return b == null ? null : new String(b, "UTF-8");
		}

		private void raw(long v) {
			while ((v & ~127L) != 0) {
				out.write((int)(v & 127) | 128);
				v >>>= 7;
			}
			out.write((int)v);
		}

		Pb varint(int num, long v) {
			raw(num << 3);
			raw(v);
			return this;
		}

		Pb fixed64(int num, long v) {
			raw((num << 3) | 1);
			for (int i = 0; i < 8; i++) out.write((int)(v >>> (8 * i)) & 255);
			return this;
		}

		Pb bytes(int num, byte[] b) {
			raw((num << 3) | 2);
			raw(b.length);
			out.write(b, 0, b.length);
			return this;
		}

		Pb string(int num, String s) throws IOException {
			return bytes(num, s.getBytes("UTF-8"));
		}

		Pb field(Field f) {
			if (f.wire == 0) return varint(f.num, f.v);
			if (f.wire == 1) return fixed64(f.num, f.v);
			if (f.wire == 2) return bytes(f.num, f.b);
			raw((f.num << 3) | 5);
			for (int i = 0; i < 4; i++) out.write((int)(f.v >>> (8 * i)) & 255);
			return this;
		}

		byte[] toByteArray() {
			return out.toByteArray();
		}
	}
}
