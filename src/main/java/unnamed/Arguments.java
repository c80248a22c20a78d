package unnamed;

/**
 * The arguments of a call to a Java {@link Function} and the results it pushes.
 * Argument 0 is the first argument (self with method syntax); past the count, get returns null.
 */
public final class Arguments {
	public LuaVm vm;

	private final Object[] args;
	private final int offset;
	private final int nArgs;
	private Object[] results = new Object[4];
	private int nResults;

	public Arguments(LuaVm vm, Object[] args, int nArgs) {
		this(vm, args, 0, nArgs);
	}

	Arguments(LuaVm vm, Object[] args, int offset, int nArgs) {
		this.vm = vm;
		this.args = args;
		this.offset = offset;
		this.nArgs = nArgs;
	}

	public Object get(int i) {
		return i >= 0 && i < nArgs ? args[offset + i] : null;
	}

	public Object getArg(int i) {
		return get(i);
	}

	public Object getArgument(int i) {
		return get(i);
	}

	public void push(Object o) {
		if (nResults == results.length) {
			Object[] a = new Object[nResults * 2];
			System.arraycopy(results, 0, a, 0, nResults);
			results = a;
		}
		results[nResults++] = o;
	}

	public void pushResult(Object o) {
		push(o);
	}

	public void add(Object o) {
		push(o);
	}

	/** The last n pushed values (n as returned by Function.call), missing ones nil. */
	Object[] results(int n) {
		Object[] r = new Object[n < 0 ? 0 : n];
		for (int i = 0; i < r.length; i++) {
			int j = nResults - r.length + i;
			r[i] = j >= 0 ? results[j] : null;
		}
		return r;
	}
}
