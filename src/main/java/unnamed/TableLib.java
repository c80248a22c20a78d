package unnamed;

/**
 * The Lua 5.1 table library: insert remove concat sort maxn getn.
 */
public class TableLib implements Function {
	private static final String[] NAMES = { "insert", "remove", "concat", "sort", "maxn", "getn" };
	private static final int INSERT = 0, REMOVE = 1, CONCAT = 2, SORT = 3, MAXN = 4, GETN = 5;

	private final int op;
	// sort state (sorter instances only)
	private Object[] v;
	private Object comp;
	private LuaVm vm;

	public TableLib(int op) {
		this.op = op;
	}

	public static void register(LuaCallback env) {
		DefaultTable t = new DefaultTable();
		for (int i = 0; i < NAMES.length; i++)
			t.rawset(NAMES[i], new TableLib(i));
		env.rawset("table", t);
	}

	private static Object get(LuaCallback t, int i) {
		return t.rawget(new Double(i));
	}

	private static void set(LuaCallback t, int i, Object v) {
		t.rawset(new Double(i), v);
	}

	public int call(Arguments a, int n) {
		String f = NAMES[op];
		if (!(a.get(0) instanceof LuaCallback)) throw StringLib.typeError(a, n, 0, f, "table");
		LuaCallback t = (LuaCallback) a.get(0);
		int e = t.len();
		switch (op) {
		case INSERT: {
			int pos = ++e;
			if (n == 3) {
				pos = (int) StringLib.checkNum(a, n, 1, f);
				if (pos > e) e = pos;
				for (int i = e; i > pos; i--)
					set(t, i, get(t, i - 1));
			} else if (n != 2) throw new RuntimeException("wrong number of arguments to 'insert'");
			set(t, pos, a.get(n - 1));
			return 0;
		}
		case REMOVE: {
			int pos = StringLib.optInt(a, n, 1, f, e);
			if (pos < 1 || pos > e) return 0;
			a.push(get(t, pos));
			for (; pos < e; pos++)
				set(t, pos, get(t, pos + 1));
			set(t, e, null);
			return 1;
		}
		case CONCAT: {
			String sep = a.get(1) == null ? "" : StringLib.checkStr(a, n, 1, f);
			int j = StringLib.optInt(a, n, 3, f, e);
			StringBuffer b = new StringBuffer();
			for (int i = StringLib.optInt(a, n, 2, f, 1); i <= j; i++) {
				Object o = get(t, i);
				if (!(o instanceof String || o instanceof Double))
					throw new RuntimeException("invalid value (" + LuaVm.type(o) + ") at index " + i
							+ " in table for 'concat'");
				b.append(LuaVm.toStringValue(o));
				if (i < j) b.append(sep);
			}
			a.push(b.toString());
			return 1;
		}
		case SORT: {
			TableLib s = new TableLib(SORT);
			s.comp = a.get(1);
			if (s.comp != null && !(s.comp instanceof Delegate || s.comp instanceof Function))
				throw StringLib.typeError(a, n, 1, f, "function");
			s.vm = a.vm;
			s.v = new Object[e + 1];
			for (int i = 1; i <= e; i++)
				s.v[i] = get(t, i);
			s.sort(1, e);
			for (int i = 1; i <= e; i++)
				set(t, i, s.v[i]);
			return 0;
		}
		case MAXN: {
			double max = 0;
			for (Object k = t.next(null); k != null; k = t.next(k))
				if (k instanceof Double && ((Double) k).doubleValue() > max) max = ((Double) k).doubleValue();
			a.push(new Double(max));
			return 1;
		}
		default: // getn
			a.push(new Double(e));
			return 1;
		}
	}

	private boolean less(Object x, Object y) {
		return comp != null ? LuaVm.truth(vm.call(comp, new Object[] { x, y })) : vm.less(x, y, false);
	}

	private void swap(int i, int j) {
		Object o = v[i];
		v[i] = v[j];
		v[j] = o;
	}

	/** The quicksort of Lua 5.1 (same comparisons, so the same order for ties). */
	private void sort(int l, int u) {
		while (l < u) {
			if (less(v[u], v[l])) swap(l, u);
			if (u - l == 1) break;
			int i = (l + u) / 2, j;
			if (less(v[i], v[l])) swap(i, l);
			else if (less(v[u], v[i])) swap(i, u);
			if (u - l == 2) break;
			Object p = v[i];
			swap(i, u - 1);
			i = l;
			j = u - 1;
			while (true) {
				while (less(v[++i], p))
					if (i > u) throw new RuntimeException("invalid order function for sorting");
				while (less(p, v[--j]))
					if (j < l) throw new RuntimeException("invalid order function for sorting");
				if (j < i) break;
				swap(i, j);
			}
			swap(u - 1, i);
			if (i - l < u - i) {
				j = l;
				i = i - 1;
				l = i + 2;
			} else {
				j = i + 1;
				i = u;
				u = j - 2;
			}
			sort(j, i);
		}
	}
}
