package unnamed;

/**
 * The Lua 5.1 base library (the subset the client uses), one Function per name.
 */
public final class BaseLib implements Function {
	private static final String[] NAMES = { "print", "type", "tostring", "tonumber", "pairs", "ipairs", "next",
		"select", "unpack", "rawget", "rawset", "rawequal", "setmetatable", "getmetatable", "assert", "error", "pcall",
		"xpcall", "getfenv", "setfenv", "collectgarbage", "ipairs iterator" };
	private static final int PRINT = 0, TYPE = 1, TOSTRING = 2, TONUMBER = 3, PAIRS = 4, IPAIRS = 5, NEXT = 6,
		SELECT = 7, UNPACK = 8, RAWGET = 9, RAWSET = 10, RAWEQUAL = 11, SETMETATABLE = 12, GETMETATABLE = 13,
		ASSERT = 14, ERROR = 15, PCALL = 16, XPCALL = 17, GETFENV = 18, SETFENV = 19, COLLECTGARBAGE = 20,
		IPAIRS_ITER = 21;
	private static final BaseLib next = new BaseLib(NEXT), ipairsIterator = new BaseLib(IPAIRS_ITER);

	private final int id;

	private BaseLib(int id) {
		this.id = id;
	}

	public static void register(LuaCallback env) {
		for (int i = 0; i < IPAIRS_ITER; i++)
			env.rawset(NAMES[i], i == NEXT ? next : new BaseLib(i));
		env.rawset("_G", env);
		env.rawset("_VERSION", "Lua 5.1");
	}

	private RuntimeException argError(int i, String msg) {
		return StringLib.argError(i, NAMES[id], msg);
	}

	private void checkAny(Arguments a, int n, int i) {
		if (i >= n)
			throw argError(i, "value expected");
	}

	private LuaCallback checkTable(Arguments a, int n, int i) {
		Object o = a.get(i);
		if (!(o instanceof LuaCallback))
			throw StringLib.typeError(a, n, i, NAMES[id], "table");
		return (LuaCallback) o;
	}

	private int optInt(Arguments a, int n, int i, int def) {
		return StringLib.optInt(a, n, i, NAMES[id], def);
	}

	private static int pushAll(Arguments a, Object[] r) {
		for (int i = 0; i < r.length; i++)
			a.push(r[i]);
		return r.length;
	}

	private static Object[] rest(Arguments a, int from, int n) {
		Object[] r = new Object[n > from ? n - from : 0];
		for (int i = 0; i < r.length; i++)
			r[i] = a.get(from + i);
		return r;
	}

	public int call(Arguments a, int n) {
		LuaVm vm = a.vm;
		Object x = a.get(0);
		switch (id) {
		case PRINT: {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < n; i++) {
				Object s = vm.tostring(a.get(i));
				if (!(s instanceof String || s instanceof Double))
					throw new RuntimeException("'tostring' must return a string to 'print'");
				if (i > 0)
					sb.append('\t');
				sb.append(LuaVm.toStringValue(s));
			}
			vm.out.print(sb.append('\n').toString());
			vm.out.flush();
			return 0;
		}
		case TYPE:
			checkAny(a, n, 0);
			a.push(LuaVm.type(x));
			return 1;
		case TOSTRING:
			checkAny(a, n, 0);
			a.push(vm.tostring(x));
			return 1;
		case TONUMBER: {
			int base = optInt(a, n, 1, 10);
			if (base == 10) {
				checkAny(a, n, 0);
				a.push(LuaVm.toNumber(x));
				return 1;
			}
			if (!(x instanceof String || x instanceof Double))
				throw StringLib.typeError(a, n, 0, NAMES[id], "string");
			if (base < 2 || base > 36)
				throw argError(1, "base out of range");
			String s = LuaVm.toStringValue(x);
			int i = 0, len = s.length();
			while (i < len && LuaVm.isSpace(s.charAt(i)))
				i++;
			boolean neg = i < len && s.charAt(i) == '-';
			if (neg)
				i++;
			int start = i;
			double v = 0;
			for (int dg; i < len && (dg = Character.digit(s.charAt(i), base)) >= 0; i++)
				v = v * base + dg;
			int end = i;
			while (i < len && LuaVm.isSpace(s.charAt(i)))
				i++;
			a.push(end > start && i == len ? new Double(neg ? -v : v) : null);
			return 1;
		}
		case PAIRS:
			a.push(next);
			a.push(checkTable(a, n, 0));
			a.push(null);
			return 3;
		case IPAIRS:
			a.push(ipairsIterator);
			a.push(checkTable(a, n, 0));
			a.push(new Double(0));
			return 3;
		case IPAIRS_ITER: {
			Double i = new Double(((Double) a.get(1)).doubleValue() + 1);
			Object v = checkTable(a, n, 0).rawget(i);
			if (v == null)
				return 0;
			a.push(i);
			a.push(v);
			return 2;
		}
		case NEXT: {
			LuaCallback t = checkTable(a, n, 0);
			Object k = t.next(a.get(1));
			a.push(k);
			if (k == null)
				return 1;
			a.push(t.rawget(k));
			return 2;
		}
		case SELECT: {
			if ("#".equals(x)) {
				a.push(new Double(n - 1));
				return 1;
			}
			int i = (int) StringLib.checkNum(a, n, 0, NAMES[id]);
			if (i < 0)
				i = n + i;
			else if (i > n)
				i = n;
			if (i < 1)
				throw argError(0, "index out of range");
			for (int j = i; j < n; j++)
				a.push(a.get(j));
			return n - i;
		}
		case UNPACK: {
			LuaCallback t = checkTable(a, n, 0);
			int i = optInt(a, n, 1, 1);
			int e = a.get(2) == null ? t.len() : optInt(a, n, 2, 0);
			for (int j = i; j <= e; j++)
				a.push(t.rawget(new Double(j)));
			return i > e ? 0 : e - i + 1;
		}
		case RAWGET:
			checkAny(a, n, 1);
			a.push(checkTable(a, n, 0).rawget(a.get(1)));
			return 1;
		case RAWSET:
			checkTable(a, n, 0);
			checkAny(a, n, 2);
			((LuaCallback) x).rawset(a.get(1), a.get(2));
			a.push(x);
			return 1;
		case RAWEQUAL:
			checkAny(a, n, 1);
			a.push(LuaVm.rawEquals(x, a.get(1)) ? Boolean.TRUE : Boolean.FALSE);
			return 1;
		case SETMETATABLE: {
			LuaCallback t = checkTable(a, n, 0);
			Object mt = a.get(1);
			if (n < 2 || (mt != null && !(mt instanceof LuaCallback)))
				throw argError(1, "nil or table expected");
			if (vm.metaOf(t, "__metatable") != null)
				throw new RuntimeException("cannot change a protected metatable");
			t.setMetatable((LuaCallback) mt);
			a.push(t);
			return 1;
		}
		case GETMETATABLE: {
			checkAny(a, n, 0);
			LuaCallback mt = vm.metatable(x);
			Object protect = mt == null ? null : mt.rawget("__metatable");
			a.push(protect != null ? protect : mt);
			return 1;
		}
		case ASSERT:
			checkAny(a, n, 0);
			if (!LuaVm.truth(x))
				throw new RuntimeException(n > 1 ? LuaVm.toStringValue(a.get(1)) : "assertion failed!");
			for (int i = 0; i < n; i++)
				a.push(a.get(i));
			return n;
		case ERROR: {
			int level = optInt(a, n, 1, 1);
			if ((x instanceof String || x instanceof Double) && level > 0)
				x = LuaVm.where(vm.frame(level)) + LuaVm.toStringValue(x);
			throw new LuaError(x);
		}
		case PCALL:
		case XPCALL: {
			checkAny(a, n, 0);
			Object[] r;
			try {
				r = id == PCALL ? vm.callv(x, rest(a, 1, n), 0, n - 1) : vm.callv(x, new Object[0], 0, 0);
			} catch (Throwable t) {
				a.push(Boolean.FALSE);
				Object e = LuaVm.errorValue(t);
				a.push(id == PCALL ? e : LuaVm.first(vm.callv(a.get(1), new Object[] { e }, 0, 1)));
				return 2;
			}
			a.push(Boolean.TRUE);
			return 1 + pushAll(a, r);
		}
		case GETFENV:
		case SETFENV: {
			LuaCallback env = id == SETFENV ? checkTable(a, n, 1) : null;
			Object f = x;
			if (!(x instanceof Delegate || x instanceof Function)) {
				int level = optInt(a, n, 0, 1);
				if (level < 0)
					throw argError(0, "level must be non-negative");
				LuaVm.Frame fr = level == 0 ? null : vm.frame(level);
				if (level > 0 && fr == null)
					throw argError(0, "invalid level");
				f = fr == null ? null : fr.cl;
			}
			if (id == GETFENV) {
				a.push(f instanceof Delegate ? ((Delegate) f).env : vm.getEnvironment());
				return 1;
			}
			if (!(f instanceof Delegate))
				throw new RuntimeException("'setfenv' cannot change environment of given object");
			((Delegate) f).env = env;
			if (x instanceof Delegate)
				a.push(x);
			return x instanceof Delegate ? 1 : 0;
		}
		default: // collectgarbage
			a.push(new Double(0));
			return 1;
		}
	}
}
