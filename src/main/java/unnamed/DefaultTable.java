package unnamed;

/**
 * The Lua table: an array part for the keys 1..n and an open-addressing hash part.
 * String, Double and Boolean keys compare by value (1.0 and 1 are one key), all others by identity.
 * A removed key stays in its slot with a nil value, so next() keeps working while fields are cleared.
 */
public final class DefaultTable implements LuaCallback {
	private Object[] array = new Object[0];
	private Object[] keys = new Object[0];
	private Object[] values = new Object[0];
	private int used;
	private LuaCallback metatable;

	public DefaultTable() {
	}

	/** A table with an array part for the keys 1..narray (the size a table constructor announces). */
	DefaultTable(int narray) {
		array = new Object[narray];
	}

	private static int index(Object key) {
		if (key instanceof Double) {
			double d = ((Double) key).doubleValue();
			int i = (int) d;
			if (i == d && i > 0)
				return i;
		}
		return -1;
	}

	private static int hash(Object k) {
		int h;
		if (k instanceof Double) {
			double d = ((Double) k).doubleValue();
			long bits = Double.doubleToLongBits(d == 0 ? 0.0 : d);
			h = (int) (bits ^ (bits >>> 32));
		} else if (k instanceof String || k instanceof Boolean)
			h = k.hashCode();
		else
			h = System.identityHashCode(k);
		return h ^ (h >>> 16) ^ (h >>> 7);
	}

	private int slot(Object key) {
		if (keys.length == 0)
			return -1;
		int mask = keys.length - 1;
		for (int i = hash(key) & mask;; i = (i + 1) & mask) {
			Object k = keys[i];
			if (k == null)
				return -1;
			if (LuaVm.rawEquals(k, key))
				return i;
		}
	}

	public Object rawget(Object key) {
		int i = index(key);
		if (i > 0 && i <= array.length)
			return array[i - 1];
		if (key == null)
			return null;
		i = slot(key);
		return i < 0 ? null : values[i];
	}

	public void rawset(Object key, Object value) {
		if (key == null)
			throw new RuntimeException("table index is nil");
		int i = index(key);
		if (i > 0) {
			if (i == array.length + 1 && value != null && slot(key) < 0)
				growArray();
			if (i <= array.length) {
				array[i - 1] = value;
				return;
			}
		} else if (key instanceof Double) {
			double d = ((Double) key).doubleValue();
			if (d != d)
				throw new RuntimeException("table index is NaN");
			if (d == 0)
				key = new Double(0.0);
		}
		int s = slot(key);
		if (s >= 0) {
			values[s] = value;
			return;
		}
		if (value == null)
			return;
		if ((used + 1) * 4 > keys.length * 3)
			rehash();
		insert(key, value);
		used++;
	}

	private void insert(Object key, Object value) {
		int mask = keys.length - 1;
		int i = hash(key) & mask;
		while (keys[i] != null)
			i = (i + 1) & mask;
		keys[i] = key;
		values[i] = value;
	}

	private void rehash() {
		Object[] ok = keys, ov = values;
		int live = 0;
		for (int i = 0; i < ok.length; i++)
			if (ov[i] != null)
				live++;
		int cap = 4;
		while (cap * 3 < (live + 1) * 4 * 2)
			cap <<= 1;
		keys = new Object[cap];
		values = new Object[cap];
		used = live;
		for (int i = 0; i < ok.length; i++)
			if (ov[i] != null)
				insert(ok[i], ov[i]);
	}

	/** Doubles the array part and moves the keys that now fit from the hash part into it. */
	private void growArray() {
		int n = array.length;
		Object[] a = new Object[n == 0 ? 4 : n * 2];
		System.arraycopy(array, 0, a, 0, n);
		array = a;
		for (int i = 0; i < keys.length; i++) {
			int j = index(keys[i]);
			if (j > n && j <= a.length && values[i] != null) {
				a[j - 1] = values[i];
				values[i] = null;
			}
		}
	}

	/** Returns the key after currentKey (the first key for nil), nil at the end. */
	public Object next(Object currentKey) {
		int start = 0;
		if (currentKey != null) {
			int i = index(currentKey);
			if (i > 0 && i <= array.length)
				start = i;
			else {
				int s = slot(currentKey);
				if (s < 0)
					throw new RuntimeException("invalid key to 'next'");
				start = array.length + s + 1;
			}
		}
		for (int i = start; i < array.length; i++)
			if (array[i] != null)
				return new Double(i + 1);
		for (int i = Math.max(0, start - array.length); i < keys.length; i++)
			if (values[i] != null)
				return keys[i];
		return null;
	}

	public Object[] getKeys() {
		int n = 0;
		for (Object k = next(null); k != null; k = next(k))
			n++;
		Object[] r = new Object[n];
		n = 0;
		for (Object k = next(null); k != null; k = next(k))
			r[n++] = k;
		return r;
	}

	/** A border as Lua 5.1 finds it: binary search in the array part, then the hash part. */
	public int len() {
		int j = array.length;
		if (j > 0 && array[j - 1] == null) {
			int i = 0;
			while (j - i > 1) {
				int m = (i + j) / 2;
				if (array[m - 1] == null)
					j = m;
				else
					i = m;
			}
			return i;
		}
		while (rawget(new Double(j + 1)) != null)
			j++;
		return j;
	}

	public void setMetatable(LuaCallback metatable) {
		this.metatable = metatable;
	}

	public LuaCallback getMetatable() {
		return metatable;
	}

	public void updateWeakSettings(boolean weakkeys, boolean weakvalues) {
	}
}
