package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * The Lua 5.1 virtual machine: runs the bytecode of luac5.1 on plain Java values
 * (nil = null, Boolean, Double, String, LuaCallback tables, Delegate and Function functions).
 * One Java call per Lua call, so Lua -> Java -> Lua nests freely.
 */
public class LuaVm {
	static final int MOVE = 0, LOADK = 1, LOADBOOL = 2, LOADNIL = 3, GETUPVAL = 4, GETGLOBAL = 5, GETTABLE = 6,
		SETGLOBAL = 7, SETUPVAL = 8, SETTABLE = 9, NEWTABLE = 10, SELF = 11, ADD = 12, SUB = 13, MUL = 14, DIV = 15,
		MOD = 16, POW = 17, UNM = 18, NOT = 19, LEN = 20, CONCAT = 21, JMP = 22, EQ = 23, LT = 24, LE = 25, TEST = 26,
		TESTSET = 27, CALL = 28, TAILCALL = 29, RETURN = 30, FORLOOP = 31, FORPREP = 32, TFORLOOP = 33, SETLIST = 34,
		CLOSE = 35, CLOSURE = 36, VARARG = 37;
	private static final String[] ARITH_EVENTS = { "__add", "__sub", "__mul", "__div", "__mod", "__pow", "__unm" };
	private static final Object[] NONE = new Object[0];
	static final int MAX_DEPTH = 1000;

	/** A running function: its closure (null for Java functions), the current instruction, its open upvalues. */
	static final class Frame {
		Delegate cl;
		int pc;
		UpValue open;
	}

	final PrintStream out;
	private final LuaCallback globals;
	private final LuaCallback stringMeta = new DefaultTable();
	private Frame[] frames = new Frame[32];
	int nFrames;

	public LuaVm(PrintStream out) {
		this.out = out;
		globals = new DefaultTable();
		BaseLib.register(globals);
		StringLib.register(globals);
		TableLib.register(globals);
		MathLib.register(globals);
		OsLib.register(globals);
		stringMeta.rawset("__index", globals.rawget("string"));
	}

	public LuaCallback getEnvironment() {
		return globals;
	}

	public LuaCallback getGlobals() {
		return globals;
	}

	public LuaCallback globals() {
		return globals;
	}

	public LuaCallback getRoot() {
		return globals;
	}

	/** Protected call: {TRUE, results...} or {FALSE, error value, traceback, Throwable}; never throws. */
	public Object[] pcall(Object fn, Object[] args) {
		if (args == null)
			args = NONE;
		try {
			Object[] r = callv(fn, args, 0, args.length);
			Object[] res = new Object[r.length + 1];
			res[0] = Boolean.TRUE;
			System.arraycopy(r, 0, res, 1, r.length);
			return res;
		} catch (Throwable t) {
			LuaError e = t instanceof LuaError ? (LuaError) t : null;
			return new Object[] { Boolean.FALSE, errorValue(t),
				e != null && e.traceback != null ? e.traceback : "stack traceback:\n\t[Java]: ?",
				e != null && e.javaError != null ? e.javaError : t };
		}
	}

	/** Calls fn unprotected and returns its first result. */
	public Object call(Object fn, Object[] args) {
		if (args == null)
			args = NONE;
		return first(callv(fn, args, 0, args.length));
	}

	public Object[] execute(Delegate fn) {
		return pcall(fn, null);
	}

	/** t[k] with the __index protocol. */
	public Object tableGet(Object table, Object key) {
		return index(table, key);
	}

	public Object getField(Object table, Object key) {
		return index(table, key);
	}

	public Object get(Object table, Object key) {
		return index(table, key);
	}

	public Object lookup(Object table, Object key) {
		return table == null ? null : index(table, key);
	}

	/** Loads the resource name + ".lbc" with environment env; null when there is none. */
	public static Delegate loadScript(String name, LuaCallback env) {
		InputStream in = LuaVm.class.getResourceAsStream(name + ".lbc");
		if (in == null)
			return null;
		try {
			try {
				return ChunkLoader.load(in, env);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			System.err.println("cannot load " + name + ": " + e.getMessage());
			return null;
		}
	}

	// ---- values

	public static String type(Object o) {
		if (o == null)
			return "nil";
		if (o instanceof Boolean)
			return "boolean";
		if (o instanceof Double)
			return "number";
		if (o instanceof String)
			return "string";
		if (o instanceof LuaCallback)
			return "table";
		if (o instanceof Delegate || o instanceof Function)
			return "function";
		return "userdata";
	}

	static boolean truth(Object o) {
		return o != null && (!(o instanceof Boolean) || ((Boolean) o).booleanValue());
	}

	static boolean rawEquals(Object a, Object b) {
		if (a instanceof Double)
			return b instanceof Double && ((Double) a).doubleValue() == ((Double) b).doubleValue();
		if (a == b)
			return true;
		if (a instanceof String || a instanceof Boolean)
			return a.equals(b);
		return false;
	}

	/** Lua's tostring without metamethods. */
	public static String toStringValue(Object o) {
		if (o == null)
			return "nil";
		if (o instanceof String)
			return (String) o;
		if (o instanceof Double)
			return numberToString(((Double) o).doubleValue());
		if (o instanceof Boolean)
			return ((Boolean) o).booleanValue() ? "true" : "false";
		return type(o) + ": 0x" + Integer.toHexString(System.identityHashCode(o));
	}

	/** A number as Lua 5.1 prints it (%.14g). */
	static String numberToString(double d) {
		if (d == (long) d && Math.abs(d) < 1e14)
			return d == 0 && 1 / d < 0 ? "-0" : Long.toString((long) d);
		return StringLib.formatFloat(d, "", 14, 'g');
	}

	/** Lua's number coercion: numbers and numeric strings, else null. */
	public static Double toNumber(Object o) {
		if (o instanceof Double)
			return (Double) o;
		if (!(o instanceof String))
			return null;
		String s = (String) o;
		int i = 0, n = s.length();
		while (i < n && isSpace(s.charAt(i)))
			i++;
		while (n > i && isSpace(s.charAt(n - 1)))
			n--;
		if (i == n)
			return null;
		int start = i;
		boolean neg = s.charAt(i) == '-';
		if (neg || s.charAt(i) == '+')
			i++;
		if (i + 2 < n && s.charAt(i) == '0' && (s.charAt(i + 1) | 32) == 'x') {
			double v = 0;
			for (int j = i + 2; j < n; j++) {
				int dg = Character.digit(s.charAt(j), 16);
				if (dg < 0)
					return null;
				v = v * 16 + dg;
			}
			return new Double(neg ? -v : v);
		}
		String w = s.substring(i, n).toLowerCase();
		if (w.equals("inf") || w.equals("infinity"))
			return new Double(neg ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY);
		if (w.equals("nan"))
			return new Double(Double.NaN);
		int digits = 0;
		while (i < n && isDigit(s.charAt(i))) {
			i++;
			digits++;
		}
		if (i < n && s.charAt(i) == '.')
			for (i++; i < n && isDigit(s.charAt(i)); i++)
				digits++;
		if (digits == 0)
			return null;
		if (i < n && (s.charAt(i) | 32) == 'e') {
			i++;
			if (i < n && (s.charAt(i) == '+' || s.charAt(i) == '-'))
				i++;
			int ed = 0;
			for (; i < n && isDigit(s.charAt(i)); i++)
				ed++;
			if (ed == 0)
				return null;
		}
		if (i != n)
			return null;
		try {
			return Double.valueOf(s.substring(start, n));
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	private static boolean isDigit(char c) {
		return c >= '0' && c <= '9';
	}

	static boolean isSpace(char c) {
		return c == ' ' || (c >= '\t' && c <= '\r');
	}

	LuaCallback metatable(Object o) {
		if (o instanceof LuaCallback)
			return ((LuaCallback) o).getMetatable();
		if (o instanceof String)
			return stringMeta;
		return null;
	}

	Object metaOf(Object o, String event) {
		LuaCallback mt = metatable(o);
		return mt == null ? null : mt.rawget(event);
	}

	/** tostring with __tostring. */
	Object tostring(Object o) {
		Object h = metaOf(o, "__tostring");
		if (h != null)
			return first(callv(h, new Object[] { o }, 0, 1));
		return toStringValue(o);
	}

	static Object first(Object[] r) {
		return r.length > 0 ? r[0] : null;
	}

	static Object errorValue(Throwable t) {
		if (t instanceof LuaError)
			return ((LuaError) t).value;
		if (t instanceof StackOverflowError)
			return "stack overflow";
		return t.getMessage() != null ? t.getMessage() : t.toString();
	}

	// ---- table access

	Object index(Object t, Object k) {
		for (int loop = 0; loop < 100; loop++) {
			Object h;
			if (t instanceof LuaCallback) {
				LuaCallback tab = (LuaCallback) t;
				Object v = tab.rawget(k);
				if (v != null)
					return v;
				LuaCallback mt = tab.getMetatable();
				if (mt == null || (h = mt.rawget("__index")) == null)
					return null;
			} else if ((h = metaOf(t, "__index")) == null)
				throw typeError(t, "index", null);
			if (h instanceof Delegate || h instanceof Function)
				return first(callv(h, new Object[] { t, k }, 0, 2));
			t = h;
		}
		throw new RuntimeException("loop in gettable");
	}

	void setIndex(Object t, Object k, Object v) {
		for (int loop = 0; loop < 100; loop++) {
			Object h;
			if (t instanceof LuaCallback) {
				LuaCallback tab = (LuaCallback) t;
				LuaCallback mt = tab.getMetatable();
				if (mt == null || (h = mt.rawget("__newindex")) == null || tab.rawget(k) != null) {
					tab.rawset(k, v);
					return;
				}
			} else if ((h = metaOf(t, "__newindex")) == null)
				throw typeError(t, "index", null);
			if (h instanceof Delegate || h instanceof Function) {
				callv(h, new Object[] { t, k, v }, 0, 3);
				return;
			}
			t = h;
		}
		throw new RuntimeException("loop in settable");
	}

	// ---- errors

	static RuntimeException typeError(Object o, String op, String var) {
		return new RuntimeException("attempt to " + op + " " + (var == null ? "a " + type(o) + " value"
			: var + " (a " + type(o) + " value)"));
	}

	/** What register reg holds at instruction pc, as lua5.1 names it ("global 'x'"), or null. */
	static String varInfo(Prototype p, int pc, int reg) {
		if (reg < 0)
			return null;
		int n = reg + 1;
		for (int i = 0; i < p.localNames.length && p.localStart[i] <= pc; i++)
			if (pc < p.localEnd[i] && --n == 0)
				return "local '" + p.localNames[i] + "'";
		for (int j = pc - 1; j >= 0; j--) {
			int i = p.code[j], op = i & 63, a = (i >>> 6) & 255, b = i >>> 23, c = (i >>> 14) & 511;
			boolean w;
			switch (op) {
			case LOADNIL:
				w = a <= reg && reg <= b;
				break;
			case CALL: case TAILCALL: case VARARG:
				w = reg >= a;
				break;
			case TFORLOOP:
				w = reg >= a + 2;
				break;
			case FORLOOP: case FORPREP:
				w = reg >= a && reg <= a + 3;
				break;
			case SELF:
				w = reg == a || reg == a + 1;
				break;
			case JMP: case EQ: case LT: case LE: case TEST: case SETGLOBAL: case SETUPVAL: case SETTABLE: case SETLIST:
			case CLOSE: case RETURN:
				w = false;
				break;
			default:
				w = reg == a;
			}
			if (!w)
				continue;
			switch (op) {
			case GETGLOBAL:
				return "global '" + p.constants[i >>> 14] + "'";
			case MOVE:
				return b < a ? varInfo(p, pc, b) : null;
			case GETUPVAL:
				return b < p.upvalueNames.length ? "upvalue '" + p.upvalueNames[b] + "'" : null;
			case GETTABLE: case SELF:
				if (reg == a && c >= 256 && p.constants[c - 256] instanceof String)
					return (op == SELF ? "method '" : "field '") + p.constants[c - 256] + "'";
				return null;
			default:
				return null;
			}
		}
		return null;
	}

	static String chunkId(String source) {
		if (source == null)
			return "?";
		if (source.startsWith("=") || source.startsWith("@")) {
			String s = source.substring(1);
			if (source.charAt(0) == '@' && s.length() > 52)
				s = "..." + s.substring(s.length() - 52);
			return s;
		}
		int nl = source.indexOf('\n');
		String s = nl >= 0 ? source.substring(0, nl) : source;
		boolean cut = nl >= 0;
		if (s.length() > 44) {
			s = s.substring(0, 44);
			cut = true;
		}
		return "[string \"" + s + (cut ? "...\"]" : "\"]");
	}

	private static int line(Frame f) {
		int[] lines = f.cl.data.lines;
		return f.pc < lines.length ? lines[f.pc] : -1;
	}

	static String where(Frame f) {
		if (f == null || f.cl == null || line(f) < 0)
			return "";
		return chunkId(f.cl.data.source) + ":" + line(f) + ": ";
	}

	/** The frame level steps below the running function (0 = the running function), or null. */
	Frame frame(int level) {
		int i = nFrames - 1 - level;
		return i >= 0 && i < nFrames ? frames[i] : null;
	}

	private String traceback() {
		StringBuffer sb = new StringBuffer("stack traceback:");
		for (int i = nFrames - 1; i >= 0; i--) {
			Frame f = frames[i];
			if (i == nFrames - 21 && i > 0) {
				sb.append("\n\t...");
				break;
			}
			sb.append("\n\t");
			if (f.cl == null)
				sb.append("[Java]: ?");
			else
				sb.append(chunkId(f.cl.data.source)).append(':').append(line(f)).append(": in function");
		}
		return sb.toString();
	}

	private LuaError luaError(Throwable t, Frame fr) {
		LuaError e;
		if (t instanceof LuaError)
			e = (LuaError) t;
		else {
			e = new LuaError(where(fr) + errorValue(t));
			e.javaError = t;
		}
		if (e.traceback == null)
			e.traceback = traceback();
		return e;
	}

	// ---- calls

	private Frame push(Delegate cl) {
		if (nFrames >= MAX_DEPTH)
			throw new RuntimeException("stack overflow");
		if (nFrames == frames.length) {
			Frame[] a = new Frame[nFrames * 2];
			System.arraycopy(frames, 0, a, 0, nFrames);
			frames = a;
		}
		Frame f = frames[nFrames];
		if (f == null)
			frames[nFrames] = f = new Frame();
		nFrames++;
		f.cl = cl;
		f.pc = 0;
		f.open = null;
		return f;
	}

	/** Calls fn with the n arguments src[off..]; returns all results. */
	Object[] callv(Object fn, Object[] src, int off, int n) {
		if (fn instanceof Delegate)
			return run((Delegate) fn, src, off, n);
		if (fn instanceof Function) {
			push(null);
			try {
				Arguments args = new Arguments(this, src, off, n);
				return args.results(((Function) fn).call(args, n));
			} finally {
				nFrames--;
			}
		}
		Object h = metaOf(fn, "__call");
		if (h == null)
			throw typeError(fn, "call", null);
		Object[] a = new Object[n + 1];
		a[0] = fn;
		System.arraycopy(src, off, a, 1, n);
		return callv(h, a, 0, n + 1);
	}

	private static Object[] grow(Object[] r, int size, Frame fr) {
		if (size <= r.length)
			return r;
		Object[] a = new Object[size + 8];
		System.arraycopy(r, 0, a, 0, r.length);
		for (UpValue u = fr.open; u != null; u = u.next)
			u.regs = a;
		return a;
	}

	private static void close(Frame fr, int from) {
		UpValue prev = null;
		for (UpValue u = fr.open; u != null; u = u.next) {
			if (u.index >= from) {
				u.close();
				if (prev == null)
					fr.open = u.next;
				else
					prev.next = u.next;
			} else
				prev = u;
		}
	}

	private Object arith(int op, Object x, Object y, Prototype p, int pc, int rb, int rc) {
		Double a = toNumber(x), b = toNumber(y);
		if (a != null && b != null)
			return new Double(arith(op, a.doubleValue(), b.doubleValue()));
		String ev = ARITH_EVENTS[op - ADD];
		Object h = metaOf(x, ev);
		if (h == null)
			h = metaOf(y, ev);
		if (h != null)
			return first(callv(h, new Object[] { x, y }, 0, 2));
		if (a == null)
			throw typeError(x, "perform arithmetic on", varInfo(p, pc, rb));
		throw typeError(y, "perform arithmetic on", varInfo(p, pc, rc));
	}

	private static double arith(int op, double a, double b) {
		switch (op) {
		case ADD:
			return a + b;
		case SUB:
			return a - b;
		case MUL:
			return a * b;
		case DIV:
			return a / b;
		case MOD:
			return a - Math.floor(a / b) * b;
		case POW:
			return Math.pow(a, b);
		default:
			return -a;
		}
	}

	boolean eq(Object a, Object b) {
		if (rawEquals(a, b))
			return true;
		if (!(a instanceof LuaCallback) || !(b instanceof LuaCallback))
			return false;
		Object h = metaOf(a, "__eq");
		if (h == null || !rawEquals(h, metaOf(b, "__eq")))
			return false;
		return truth(first(callv(h, new Object[] { a, b }, 0, 2)));
	}

	private Object compareMeta(Object a, Object b, String event) {
		Object h = metaOf(a, event);
		return h != null && rawEquals(h, metaOf(b, event)) ? h : null;
	}

	boolean less(Object a, Object b, boolean orEqual) {
		if (a instanceof Double && b instanceof Double) {
			double x = ((Double) a).doubleValue(), y = ((Double) b).doubleValue();
			return orEqual ? x <= y : x < y;
		}
		if (a instanceof String && b instanceof String) {
			int c = ((String) a).compareTo((String) b);
			return orEqual ? c <= 0 : c < 0;
		}
		String ta = type(a), tb = type(b);
		if (ta.equals(tb)) {
			Object h = compareMeta(a, b, orEqual ? "__le" : "__lt");
			if (h != null)
				return truth(first(callv(h, new Object[] { a, b }, 0, 2)));
			if (orEqual && (h = compareMeta(b, a, "__lt")) != null)
				return !truth(first(callv(h, new Object[] { b, a }, 0, 2)));
			throw new RuntimeException("attempt to compare two " + ta + " values");
		}
		throw new RuntimeException("attempt to compare " + ta + " with " + tb);
	}

	private static boolean isStr(Object o) {
		return o instanceof String || o instanceof Double;
	}

	/** R[b] = R[b] .. ... .. R[c], right to left, as lua5.1 does. */
	private void concat(Object[] r, int b, int c, Prototype p, int pc) {
		int last = c, total = c - b + 1;
		while (total > 1) {
			Object x = r[last - 1], y = r[last];
			int n = 2;
			if (!isStr(x) || !isStr(y)) {
				Object h = metaOf(x, "__concat");
				if (h == null)
					h = metaOf(y, "__concat");
				if (h == null) {
					boolean xok = isStr(x);
					throw typeError(xok ? y : x, "concatenate", varInfo(p, pc, xok ? last : last - 1));
				}
				r[last - 1] = first(callv(h, new Object[] { x, y }, 0, 2));
			} else {
				while (n < total && isStr(r[last - n]))
					n++;
				StringBuffer sb = new StringBuffer();
				for (int j = last - n + 1; j <= last; j++)
					sb.append(toStringValue(r[j]));
				r[last - n + 1] = sb.toString();
			}
			total -= n - 1;
			last -= n - 1;
		}
	}

	private static Double forNumber(Object o, String what) {
		Double d = toNumber(o);
		if (d == null)
			throw new RuntimeException("'for' " + what + " must be a number");
		return d;
	}

	/** The interpreter: runs closure cl with the arguments src[off..off+nargs). */
	private Object[] run(Delegate cl, Object[] src, int off, int nargs) {
		Frame fr = push(cl);
		try {
			for (;;) { // once per closure; a tail call starts over
				Prototype p = cl.data;
				int[] code = p.code;
				Object[] k = p.constants;
				UpValue[] up = cl.upvalues;
				Object[] r = new Object[p.maxStack + 1];
				int np = p.numParams;
				for (int i = 0; i < np && i < nargs; i++)
					r[i] = src[off + i];
				Object[] varargs = NONE;
				if ((p.varargFlags & 2) != 0 && nargs > np) {
					varargs = new Object[nargs - np];
					System.arraycopy(src, off + np, varargs, 0, varargs.length);
				}
				if ((p.varargFlags & 4) != 0) { // compat: the local 'arg'
					DefaultTable t = new DefaultTable();
					for (int i = 0; i < varargs.length; i++)
						t.rawset(new Double(i + 1), varargs[i]);
					t.rawset("n", new Double(varargs.length));
					r[np] = t;
				}
				fr.cl = cl;
				fr.open = null;
				int pc = 0, top = 0;
				for (;;) {
					fr.pc = pc;
					int i = code[pc++];
					int a = (i >>> 6) & 255, b = i >>> 23, c = (i >>> 14) & 511;
					switch (i & 63) {
					case MOVE:
						r[a] = r[b];
						break;
					case LOADK:
						r[a] = k[i >>> 14];
						break;
					case LOADBOOL:
						r[a] = b != 0 ? Boolean.TRUE : Boolean.FALSE;
						if (c != 0)
							pc++;
						break;
					case LOADNIL:
						for (int j = a; j <= b; j++)
							r[j] = null;
						break;
					case GETUPVAL:
						r[a] = up[b].get();
						break;
					case GETGLOBAL:
						r[a] = index(cl.env, k[i >>> 14]);
						break;
					case GETTABLE:
					case SELF: {
						Object t = r[b], key = c >= 256 ? k[c - 256] : r[c];
						if ((i & 63) == SELF)
							r[a + 1] = t;
						if (!(t instanceof LuaCallback) && metaOf(t, "__index") == null)
							throw typeError(t, "index", varInfo(p, pc - 1, b));
						r[a] = index(t, key);
						break;
					}
					case SETGLOBAL:
						setIndex(cl.env, k[i >>> 14], r[a]);
						break;
					case SETUPVAL:
						up[b].set(r[a]);
						break;
					case SETTABLE: {
						Object t = r[a];
						if (!(t instanceof LuaCallback) && metaOf(t, "__newindex") == null)
							throw typeError(t, "index", varInfo(p, pc - 1, a));
						setIndex(t, b >= 256 ? k[b - 256] : r[b], c >= 256 ? k[c - 256] : r[c]);
						break;
					}
					case NEWTABLE: // b: array size as a "floating point byte"
						r[a] = new DefaultTable(b < 8 ? b : ((b & 7) + 8) << ((b >> 3) - 1));
						break;
					case ADD: case SUB: case MUL: case DIV: case MOD: case POW: {
						Object x = b >= 256 ? k[b - 256] : r[b], y = c >= 256 ? k[c - 256] : r[c];
						if (x instanceof Double && y instanceof Double)
							r[a] = new Double(arith(i & 63, ((Double) x).doubleValue(), ((Double) y).doubleValue()));
						else
							r[a] = arith(i & 63, x, y, p, pc - 1, b >= 256 ? -1 : b, c >= 256 ? -1 : c);
						break;
					}
					case UNM: {
						Object x = r[b];
						r[a] = x instanceof Double ? new Double(-((Double) x).doubleValue()) : arith(UNM, x, x, p, pc - 1, b, b);
						break;
					}
					case NOT:
						r[a] = truth(r[b]) ? Boolean.FALSE : Boolean.TRUE;
						break;
					case LEN: {
						Object x = r[b];
						if (x instanceof String)
							r[a] = new Double(((String) x).length());
						else if (x instanceof LuaCallback)
							r[a] = new Double(((LuaCallback) x).len());
						else {
							Object h = metaOf(x, "__len");
							if (h == null)
								throw typeError(x, "get length of", varInfo(p, pc - 1, b));
							r[a] = first(callv(h, new Object[] { x }, 0, 1));
						}
						break;
					}
					case CONCAT:
						concat(r, b, c, p, pc - 1);
						r[a] = r[b];
						break;
					case JMP:
						pc += (i >>> 14) - 131071;
						break;
					case EQ: case LT: case LE: {
						Object x = b >= 256 ? k[b - 256] : r[b], y = c >= 256 ? k[c - 256] : r[c];
						boolean res = (i & 63) == EQ ? eq(x, y) : less(x, y, (i & 63) == LE);
						if (res != (a != 0))
							pc++;
						break;
					}
					case TEST:
						if (truth(r[a]) != (c != 0))
							pc++;
						break;
					case TESTSET:
						if (truth(r[b]) == (c != 0))
							r[a] = r[b];
						else
							pc++;
						break;
					case CALL: {
						Object fn = r[a];
						int n = b != 0 ? b - 1 : top - a - 1;
						if (!(fn instanceof Delegate || fn instanceof Function) && metaOf(fn, "__call") == null)
							throw typeError(fn, "call", varInfo(p, pc - 1, a));
						Object[] res = callv(fn, r, a + 1, n);
						if (c == 0) {
							r = grow(r, a + res.length, fr);
							System.arraycopy(res, 0, r, a, res.length);
							top = a + res.length;
						} else
							for (int j = 0; j < c - 1; j++)
								r[a + j] = j < res.length ? res[j] : null;
						break;
					}
					case TAILCALL: {
						Object fn = r[a];
						int n = b != 0 ? b - 1 : top - a - 1;
						if (fn instanceof Delegate) {
							cl = (Delegate) fn;
							src = r;
							off = a + 1;
							nargs = n;
							break;
						}
						if (!(fn instanceof Function) && metaOf(fn, "__call") == null)
							throw typeError(fn, "call", varInfo(p, pc - 1, a));
						return callv(fn, r, a + 1, n);
					}
					case RETURN: {
						int n = b != 0 ? b - 1 : top - a;
						Object[] res = new Object[n];
						System.arraycopy(r, a, res, 0, n);
						return res;
					}
					case FORLOOP: {
						double step = ((Double) r[a + 2]).doubleValue();
						double idx = ((Double) r[a]).doubleValue() + step;
						double limit = ((Double) r[a + 1]).doubleValue();
						if (step > 0 ? idx <= limit : idx >= limit) {
							pc += (i >>> 14) - 131071;
							r[a] = r[a + 3] = new Double(idx);
						}
						break;
					}
					case FORPREP: {
						Double init = forNumber(r[a], "initial value");
						r[a + 1] = forNumber(r[a + 1], "limit");
						Double step = forNumber(r[a + 2], "step");
						r[a + 2] = step;
						r[a] = new Double(init.doubleValue() - step.doubleValue());
						pc += (i >>> 14) - 131071;
						break;
					}
					case TFORLOOP: {
						Object[] res = callv(r[a], new Object[] { r[a + 1], r[a + 2] }, 0, 2);
						for (int j = 0; j < c; j++)
							r[a + 3 + j] = j < res.length ? res[j] : null;
						if (r[a + 3] != null) {
							r[a + 2] = r[a + 3];
							pc += (code[pc] >>> 14) - 131071;
						}
						pc++;
						break;
					}
					case SETLIST: {
						int n = b != 0 ? b : top - a - 1;
						if (c == 0)
							c = code[pc++];
						LuaCallback t = (LuaCallback) r[a];
						int base = (c - 1) * 50;
						for (int j = 1; j <= n; j++)
							t.rawset(new Double(base + j), r[a + j]);
						break;
					}
					case CLOSE:
						close(fr, a);
						break;
					case CLOSURE: {
						Delegate f = new Delegate(p.prototypes[i >>> 14], cl.env);
						for (int j = 0; j < f.upvalues.length; j++) {
							int u = code[pc++], ub = u >>> 23;
							if ((u & 63) == MOVE) {
								UpValue uv = fr.open;
								while (uv != null && uv.index != ub)
									uv = uv.next;
								if (uv == null) {
									uv = new UpValue(r, ub);
									uv.next = fr.open;
									fr.open = uv;
								}
								f.upvalues[j] = uv;
							} else
								f.upvalues[j] = up[ub];
						}
						r[a] = f;
						break;
					}
					case VARARG: {
						int n = b != 0 ? b - 1 : varargs.length;
						if (b == 0) {
							r = grow(r, a + n, fr);
							top = a + n;
						}
						for (int j = 0; j < n; j++)
							r[a + j] = j < varargs.length ? varargs[j] : null;
						break;
					}
					default:
						throw new RuntimeException("bad opcode " + (i & 63));
					}
					if ((i & 63) == TAILCALL)
						break;
				}
			}
		} catch (Throwable t) {
			throw luaError(t, fr);
		} finally {
			nFrames--;
		}
	}
}
