package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a Lua 5.1 binary chunk (as luac5.1 writes it) into a closure.
 */
public final class ChunkLoader {
	private final byte[] b;
	private int pos;
	private boolean little;
	private int sizeT;

	private ChunkLoader(byte[] b) {
		this.b = b;
	}

	/** Loads a chunk; the result is the main function with environment env. */
	public static Delegate load(InputStream in, LuaCallback env) throws IOException {
		ChunkLoader l = new ChunkLoader(ColorUtil.readAll(in));
		Prototype p = l.chunk();
		p.raw = l.b;
		return new Delegate(p, env);
	}

	private Prototype chunk() throws IOException {
		if (b.length < 12 || b[0] != 27 || b[1] != 'L' || b[2] != 'u' || b[3] != 'a')
			throw new IOException("not a Lua chunk");
		if (b[4] != 0x51 || b[5] != 0)
			throw new IOException("not Lua 5.1 bytecode");
		little = b[6] != 0;
		sizeT = b[8];
		if (b[7] != 4 || (sizeT != 4 && sizeT != 8) || b[9] != 4 || b[10] != 8 || b[11] != 0)
			throw new IOException("unsupported bytecode format");
		pos = 12;
		return function(null);
	}

	private Prototype function(String parentSource) throws IOException {
		Prototype p = new Prototype();
		p.source = string();
		if (p.source == null)
			p.source = parentSource;
		readInt(); // line defined
		readInt(); // last line defined
		p.numUpvalues = readByte();
		p.numParams = readByte();
		p.varargFlags = readByte();
		p.maxStack = readByte();
		int n = readInt();
		p.code = new int[n];
		for (int i = 0; i < n; i++)
			p.code[i] = readInt();
		n = readInt();
		p.constants = new Object[n];
		for (int i = 0; i < n; i++) {
			int t = readByte();
			switch (t) {
			case 0:
				break;
			case 1:
				p.constants[i] = readByte() != 0 ? Boolean.TRUE : Boolean.FALSE;
				break;
			case 3:
				p.constants[i] = new Double(Double.longBitsToDouble(readLong(8)));
				break;
			case 4:
				p.constants[i] = string();
				break;
			default:
				throw new IOException("bad constant type " + t);
			}
		}
		n = readInt();
		p.prototypes = new Prototype[n];
		for (int i = 0; i < n; i++)
			p.prototypes[i] = function(p.source);
		n = readInt();
		p.lines = new int[n];
		for (int i = 0; i < n; i++)
			p.lines[i] = readInt();
		n = readInt();
		p.localNames = new String[n];
		p.localStart = new int[n];
		p.localEnd = new int[n];
		for (int i = 0; i < n; i++) {
			p.localNames[i] = string();
			p.localStart[i] = readInt();
			p.localEnd[i] = readInt();
		}
		n = readInt();
		p.upvalueNames = new String[n];
		for (int i = 0; i < n; i++)
			p.upvalueNames[i] = string();
		return p;
	}

	private String string() throws IOException {
		long len = readLong(sizeT);
		if (len == 0)
			return null;
		if (len < 0 || pos + len > b.length)
			throw new IOException("truncated chunk");
		String s = new String(b, pos, (int) len - 1, "UTF-8");
		pos += (int) len;
		return s;
	}

	private int readByte() throws IOException {
		if (pos >= b.length)
			throw new IOException("truncated chunk");
		return b[pos++] & 0xFF;
	}

	private int readInt() throws IOException {
		return (int) readLong(4);
	}

	/** An unsigned integer of size bytes in the chunk's byte order. */
	private long readLong(int size) throws IOException {
		long v = 0;
		for (int i = 0; i < size; i++) {
			long x = readByte();
			v = little ? v | (x << (8 * i)) : (v << 8) | x;
		}
		return v;
	}
}
