package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The Lua 5.1 os library subset: time clock date difftime.
 */
public class OsLib implements Function {
	private static final String[] NAMES = { "time", "clock", "date", "difftime" };
	private static final int TIME = 0, CLOCK = 1, DATE = 2, DIFFTIME = 3;
	private static final String[] DAYS = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday",
			"Saturday" };
	private static final String[] MONTHS = { "January", "February", "March", "April", "May", "June", "July", "August",
			"September", "October", "November", "December" };
	private static final long START = System.currentTimeMillis();

	private final int op;

	public OsLib(int op) {
		this.op = op;
	}

	public static void register(LuaCallback env) {
		DefaultTable t = new DefaultTable();
		for (int i = 0; i < NAMES.length; i++)
			t.rawset(NAMES[i], new OsLib(i));
		env.rawset("os", t);
	}

	public int call(Arguments a, int n) {
		String f = NAMES[op];
		switch (op) {
		case TIME: {
			Object o = a.get(0);
			long ms = System.currentTimeMillis();
			if (o != null) {
				if (!(o instanceof LuaCallback)) throw StringLib.typeError(a, n, 0, f, "table");
				Calendar c = Calendar.getInstance();
				c.clear();
				int sec = field(a, o, "sec", 0), min = field(a, o, "min", 0), hour = field(a, o, "hour", 12);
				int day = field(a, o, "day", -1), month = field(a, o, "month", -1);
				c.set(field(a, o, "year", -1), month - 1, day, hour, min, sec);
				ms = c.getTime().getTime();
			}
			a.push(new Double(Math.floor(ms / 1000.0)));
			return 1;
		}
		case CLOCK:
			a.push(new Double((System.currentTimeMillis() - START) / 1000.0));
			return 1;
		case DIFFTIME:
			a.push(new Double(StringLib.checkNum(a, n, 0, f) - (a.get(1) == null ? 0 : StringLib.checkNum(a, n, 1, f))));
			return 1;
		}
		String s = a.get(0) == null ? "%c" : StringLib.checkStr(a, n, 0, f);
		double t = a.get(1) == null ? Math.floor(System.currentTimeMillis() / 1000.0) : StringLib.checkNum(a, n, 1, f);
		boolean utc = s.startsWith("!");
		if (utc) s = s.substring(1);
		Calendar c = Calendar.getInstance(utc ? TimeZone.getTimeZone("GMT") : TimeZone.getDefault());
		c.setTime(new Date((long) t * 1000));
		if (s.equals("*t")) {
			DefaultTable r = new DefaultTable();
			String[] k = { "year", "month", "day", "hour", "min", "sec", "wday", "yday" };
			int[] v = { c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
					c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND),
					c.get(Calendar.DAY_OF_WEEK), c.get(Calendar.DAY_OF_YEAR) };
			for (int i = 0; i < k.length; i++)
				r.rawset(k[i], new Double(v[i]));
			r.rawset("isdst", c.get(Calendar.DST_OFFSET) != 0 ? Boolean.TRUE : Boolean.FALSE);
			a.push(r);
		} else {
			StringBuffer b = new StringBuffer();
			format(b, c, s);
			a.push(b.toString());
		}
		return 1;
	}

	private static int field(Arguments a, Object t, String key, int def) {
		Double d = LuaVm.toNumber(a.vm.tableGet(t, key));
		if (d != null) return (int) d.doubleValue();
		if (def < 0) throw new RuntimeException("field '" + key + "' missing in date table");
		return def;
	}

	private static void pad(StringBuffer b, int v, int width, char fill) {
		String s = String.valueOf(v);
		for (int i = s.length(); i < width; i++)
			b.append(fill);
		b.append(s);
	}

	/** strftime for the conversions the C locale defines and scripts use. */
	private static void format(StringBuffer b, Calendar c, String s) {
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch != '%' || i + 1 == s.length()) {
				b.append(ch);
				continue;
			}
			int dow = c.get(Calendar.DAY_OF_WEEK) - 1, h = c.get(Calendar.HOUR);
			switch (ch = s.charAt(++i)) {
			case 'Y': b.append(c.get(Calendar.YEAR)); break;
			case 'y': pad(b, c.get(Calendar.YEAR) % 100, 2, '0'); break;
			case 'm': pad(b, c.get(Calendar.MONTH) + 1, 2, '0'); break;
			case 'd': pad(b, c.get(Calendar.DAY_OF_MONTH), 2, '0'); break;
			case 'e': pad(b, c.get(Calendar.DAY_OF_MONTH), 2, ' '); break;
			case 'j': pad(b, c.get(Calendar.DAY_OF_YEAR), 3, '0'); break;
			case 'H': pad(b, c.get(Calendar.HOUR_OF_DAY), 2, '0'); break;
			case 'I': pad(b, h == 0 ? 12 : h, 2, '0'); break;
			case 'M': pad(b, c.get(Calendar.MINUTE), 2, '0'); break;
			case 'S': pad(b, c.get(Calendar.SECOND), 2, '0'); break;
			case 'p': b.append(c.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM"); break;
			case 'A': b.append(DAYS[dow]); break;
			case 'a': b.append(DAYS[dow].substring(0, 3)); break;
			case 'w': b.append(dow); break;
			case 'B': b.append(MONTHS[c.get(Calendar.MONTH)]); break;
			case 'b': b.append(MONTHS[c.get(Calendar.MONTH)].substring(0, 3)); break;
			case 'c': format(b, c, "%a %b %e %H:%M:%S %Y"); break;
			case 'x': format(b, c, "%m/%d/%y"); break;
			case 'X': format(b, c, "%H:%M:%S"); break;
			case '%': b.append('%'); break;
			default: b.append('%').append(ch);
			}
		}
	}
}
