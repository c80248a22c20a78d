package unnamed;

import java.util.Random;

/**
 * The Lua 5.1 math library.
 */
public class MathLib implements Function {
	private static final String[] NAMES = { "floor", "ceil", "abs", "sqrt", "sin", "cos", "tan", "asin", "acos", "atan",
			"exp", "log", "log10", "deg", "rad", "min", "max", "atan2", "pow", "fmod", "ldexp", "modf", "frexp", "random",
			"randomseed" };
	private static final int MIN = 15, MAX = 16, ATAN2 = 17, POW = 18, FMOD = 19, LDEXP = 20, MODF = 21, FREXP = 22,
			RANDOM = 23, RANDOMSEED = 24;
	private static final Random RANDOM_GEN = new Random();

	private final int op;

	public MathLib(int op) {
		this.op = op;
	}

	public static void register(LuaCallback env) {
		DefaultTable t = new DefaultTable();
		for (int i = 0; i < NAMES.length; i++)
			t.rawset(NAMES[i], new MathLib(i));
		t.rawset("pi", new Double(Math.PI));
		t.rawset("huge", new Double(Double.POSITIVE_INFINITY));
		env.rawset("math", t);
	}

	public int call(Arguments a, int n) {
		String f = NAMES[op];
		if (op == RANDOM) {
			double r = RANDOM_GEN.nextDouble();
			if (n == 1 || n == 2) {
				int l = n == 1 ? 1 : (int) StringLib.checkNum(a, n, 0, f), u = (int) StringLib.checkNum(a, n, n - 1, f);
				if (l > u) throw StringLib.argError(n - 1, f, "interval is empty");
				r = Math.floor(r * (u - l + 1)) + l;
			} else if (n != 0) throw new RuntimeException("wrong number of arguments");
			a.push(new Double(r));
			return 1;
		}
		double x = StringLib.checkNum(a, n, 0, f), y = op >= ATAN2 && op <= LDEXP ? StringLib.checkNum(a, n, 1, f) : 0, r;
		switch (op) {
		case 0: r = Math.floor(x); break;
		case 1: r = Math.ceil(x); break;
		case 2: r = Math.abs(x); break;
		case 3: r = Math.sqrt(x); break;
		case 4: r = Math.sin(x); break;
		case 5: r = Math.cos(x); break;
		case 6: r = Math.tan(x); break;
		case 7: r = Math.asin(x); break;
		case 8: r = Math.acos(x); break;
		case 9: r = Math.atan(x); break;
		case 10: r = Math.exp(x); break;
		case 11: r = Math.log(x); break;
		case 12: r = Math.log10(x); break;
		case 13: r = x * (180 / Math.PI); break;
		case 14: r = x * (Math.PI / 180); break;
		case MIN: case MAX:
			r = x;
			for (int i = 1; i < n; i++) {
				double d = StringLib.checkNum(a, n, i, f);
				if (op == MIN ? d < r : d > r) r = d;
			}
			break;
		case ATAN2: r = Math.atan2(x, y); break;
		case POW: r = Math.pow(x, y); break;
		case FMOD: r = x % y; break;
		case LDEXP: r = x * Math.pow(2, (int) y); break;
		case MODF: {
			double ip = x >= 0 ? Math.floor(x) : Math.ceil(x);
			a.push(new Double(ip));
			a.push(new Double(Double.isInfinite(x) ? 0 : x - ip));
			return 2;
		}
		case FREXP: {
			long bits = Double.doubleToLongBits(x);
			int e = (int) (bits >> 52) & 0x7ff, adj = 0;
			if (x == 0 || e == 0x7ff) e = 0;
			else {
				if (e == 0) { // subnormal
					bits = Double.doubleToLongBits(x * 18014398509481984.0); // 2^54
					e = (int) (bits >> 52) & 0x7ff;
					adj = 54;
				}
				x = Double.longBitsToDouble((bits & ~(0x7ffL << 52)) | (1022L << 52));
				e = e - 1022 - adj;
			}
			a.push(new Double(x));
			a.push(new Double(e));
			return 2;
		}
		default: // randomseed
			RANDOM_GEN.setSeed((int) x);
			return 0;
		}
		a.push(new Double(r));
		return 1;
	}
}
