package unnamed;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * The Lua 5.1 string library (len sub upper lower rep reverse byte char format find match gmatch gsub) with Lua
 * patterns; also the argument-checking helpers the other library classes share.
 */
public class StringLib implements Function {
	private static final String[] NAMES = { "len", "sub", "upper", "lower", "rep", "reverse", "byte", "char", "format",
			"find", "match", "gmatch", "gsub" };
	private static final int LEN = 0, SUB = 1, UPPER = 2, LOWER = 3, REP = 4, REVERSE = 5, BYTE = 6, CHAR = 7,
			FORMAT = 8, FIND = 9, MATCH = 10, GMATCH = 11, GSUB = 12, GMATCH_ITER = 13;
	private static final int CAP_UNFINISHED = -1, CAP_POSITION = -2, MAX_CAPTURES = 32;

	private final int op;
	// pattern matching state (matchers and gmatch iterators only)
	private String src, pat;
	private int slen, plen, level, pos;
	private int[] capStart, capLen;

	public StringLib(int op) {
		this.op = op;
	}

	private StringLib(int op, String src, String pat) {
		this.op = op;
		this.src = src;
		this.pat = pat;
		slen = src.length();
		plen = pat.length();
		capStart = new int[MAX_CAPTURES];
		capLen = new int[MAX_CAPTURES];
	}

	public static void register(LuaCallback env) {
		DefaultTable t = new DefaultTable();
		for (int i = 0; i < NAMES.length; i++)
			t.rawset(NAMES[i], new StringLib(i));
		env.rawset("string", t);
	}

	// ---- helpers shared by the library classes ----

	static RuntimeException argError(int i, String f, String msg) {
		return new RuntimeException("bad argument #" + (i + 1) + " to '" + f + "' (" + msg + ")");
	}

	static RuntimeException typeError(Arguments a, int n, int i, String f, String expected) {
		return argError(i, f, expected + " expected, got " + (i >= n ? "no value" : LuaVm.type(a.get(i))));
	}

	static String checkStr(Arguments a, int n, int i, String f) {
		Object o = a.get(i);
		if (o instanceof String) return (String) o;
		if (o instanceof Double) return LuaVm.toStringValue(o);
		throw typeError(a, n, i, f, "string");
	}

	static double checkNum(Arguments a, int n, int i, String f) {
		Double d = i < n ? LuaVm.toNumber(a.get(i)) : null;
		if (d == null) throw typeError(a, n, i, f, "number");
		return d.doubleValue();
	}

	static int optInt(Arguments a, int n, int i, String f, int def) {
		return a.get(i) == null ? def : (int) checkNum(a, n, i, f);
	}

	private static int posrelat(int pos, int len) {
		if (pos < 0) pos += len + 1;
		return pos >= 0 ? pos : 0;
	}

	public int call(Arguments a, int n) {
		if (op == GMATCH_ITER) {
			for (int s = pos; s <= slen; s++) {
				level = 0;
				int e = match(s, 0);
				if (e >= 0) {
					pos = e == s ? e + 1 : e;
					return pushCaptures(a, s, e, true);
				}
			}
			return 0;
		}
		String f = NAMES[op], s = op == CHAR ? "" : checkStr(a, n, 0, f);
		int l = s.length();
		switch (op) {
		case LEN:
			a.push(new Double(l));
			return 1;
		case SUB: {
			int i = posrelat(optInt(a, n, 1, f, 1), l), j = posrelat(optInt(a, n, 2, f, -1), l);
			if (i < 1) i = 1;
			if (j > l) j = l;
			a.push(i <= j ? s.substring(i - 1, j) : "");
			return 1;
		}
		case UPPER:
			a.push(s.toUpperCase());
			return 1;
		case LOWER:
			a.push(s.toLowerCase());
			return 1;
		case REP: {
			StringBuffer b = new StringBuffer();
			for (int i = (int) checkNum(a, n, 1, f); i > 0; i--)
				b.append(s);
			a.push(b.toString());
			return 1;
		}
		case REVERSE:
			a.push(new StringBuffer(s).reverse().toString());
			return 1;
		case BYTE: {
			int i = posrelat(optInt(a, n, 1, f, 1), l), j = posrelat(optInt(a, n, 2, f, i), l);
			if (i < 1) i = 1;
			if (j > l) j = l;
			for (int k = i; k <= j; k++)
				a.push(new Double(s.charAt(k - 1)));
			return i <= j ? j - i + 1 : 0;
		}
		case CHAR: {
			StringBuffer b = new StringBuffer();
			for (int i = 0; i < n; i++) {
				int c = (int) checkNum(a, n, i, f);
				if (c != (c & 0xff)) throw argError(i, f, "invalid value");
				b.append((char) c);
			}
			a.push(b.toString());
			return 1;
		}
		case FORMAT:
			a.push(format(a, n, s));
			return 1;
		case GMATCH:
			a.push(new StringLib(GMATCH_ITER, s, checkStr(a, n, 1, f)));
			return 1;
		case GSUB:
			return gsub(a, n, s);
		}
		// find, match
		String p = checkStr(a, n, 1, f);
		int init = posrelat(optInt(a, n, 2, f, 1), l) - 1;
		if (init < 0) init = 0;
		else if (init > l) init = l;
		if (op == FIND && (LuaVm.truth(a.get(3)) || noSpecials(p))) {
			int k = s.indexOf(p, init);
			if (k < 0) {
				a.push(null);
				return 1;
			}
			a.push(new Double(k + 1));
			a.push(new Double(k + p.length()));
			return 2;
		}
		StringLib m = new StringLib(op, s, p);
		boolean anchor = p.length() > 0 && p.charAt(0) == '^';
		int si = init;
		do {
			m.level = 0;
			int e = m.match(si, anchor ? 1 : 0);
			if (e >= 0) {
				if (op == MATCH) return m.pushCaptures(a, si, e, true);
				a.push(new Double(si + 1));
				a.push(new Double(e));
				return 2 + m.pushCaptures(a, si, e, false);
			}
		} while (si++ < l && !anchor);
		a.push(null);
		return 1;
	}

	private static boolean noSpecials(String p) {
		for (int i = 0; i < p.length(); i++)
			if ("^$*+?.([%-".indexOf(p.charAt(i)) >= 0) return false;
		return true;
	}

	// ---- gsub ----

	private int gsub(Arguments a, int n, String s) {
		String p = checkStr(a, n, 1, "gsub");
		Object r = a.get(2);
		int max = optInt(a, n, 3, "gsub", s.length() + 1);
		if (!(r instanceof String || r instanceof Double || r instanceof LuaCallback || r instanceof Delegate
				|| r instanceof Function)) throw argError(2, "gsub", "string/function/table expected");
		boolean anchor = p.length() > 0 && p.charAt(0) == '^';
		StringLib m = new StringLib(GSUB, s, p);
		StringBuffer b = new StringBuffer();
		int si = 0, count = 0;
		while (count < max) {
			m.level = 0;
			int e = m.match(si, anchor ? 1 : 0);
			if (e >= 0) {
				count++;
				m.addValue(a, b, si, e, r);
			}
			if (e >= 0 && e > si) si = e;
			else if (si < s.length()) b.append(s.charAt(si++));
			else break;
			if (anchor) break;
		}
		b.append(s.substring(si));
		a.push(b.toString());
		a.push(new Double(count));
		return 2;
	}

	private void addValue(Arguments a, StringBuffer b, int s, int e, Object r) {
		Object v;
		if (r instanceof String || r instanceof Double) {
			String t = LuaVm.toStringValue(r);
			for (int i = 0; i < t.length(); i++) {
				char c = t.charAt(i);
				if (c != '%' || ++i == t.length()) b.append(c);
				else if ((c = t.charAt(i)) < '0' || c > '9') b.append(c);
				else if (c == '0') b.append(src, s, e);
				else b.append(LuaVm.toStringValue(getCapture(c - '1', s, e)));
			}
			return;
		} else if (r instanceof LuaCallback) {
			v = a.vm.tableGet(r, getCapture(0, s, e));
		} else {
			Object[] caps = new Object[level == 0 ? 1 : level];
			for (int i = 0; i < caps.length; i++)
				caps[i] = getCapture(i, s, e);
			v = a.vm.call(r, caps);
		}
		if (!LuaVm.truth(v)) b.append(src, s, e);
		else if (v instanceof String || v instanceof Double) b.append(LuaVm.toStringValue(v));
		else throw new RuntimeException("invalid replacement value (a " + LuaVm.type(v) + ")");
	}

	// ---- pattern matching (Lua 5.1 rules); positions are 0-based, -1 = no match ----

	private int pushCaptures(Arguments a, int s, int e, boolean wholeIfNone) {
		int k = level == 0 && wholeIfNone ? 1 : level;
		for (int i = 0; i < k; i++)
			a.push(getCapture(i, s, e));
		return k;
	}

	private Object getCapture(int i, int s, int e) {
		if (i >= level) {
			if (i == 0) return src.substring(s, e);
			throw new RuntimeException("invalid capture index");
		}
		int l = capLen[i];
		if (l == CAP_UNFINISHED) throw new RuntimeException("unfinished capture");
		if (l == CAP_POSITION) return new Double(capStart[i] + 1);
		return src.substring(capStart[i], capStart[i] + l);
	}

	private int classEnd(int p) {
		char c = pat.charAt(p++);
		if (c == '%') {
			if (p >= plen) throw new RuntimeException("malformed pattern (ends with '%')");
			return p + 1;
		}
		if (c == '[') {
			if (p < plen && pat.charAt(p) == '^') p++;
			do {
				if (p >= plen) throw new RuntimeException("malformed pattern (missing ']')");
				if (pat.charAt(p++) == '%' && p < plen) p++;
			} while (p >= plen || pat.charAt(p) != ']');
			return p + 1;
		}
		return p;
	}

	private static boolean matchClass(char c, char cl) {
		boolean r, alpha = (c | 32) >= 'a' && (c | 32) <= 'z', digit = c >= '0' && c <= '9';
		switch (Character.toLowerCase(cl)) {
		case 'a': r = alpha; break;
		case 'c': r = c < 32 || c == 127; break;
		case 'd': r = digit; break;
		case 'l': r = c >= 'a' && c <= 'z'; break;
		case 'p': r = c > 32 && c < 127 && !alpha && !digit; break;
		case 's': r = c == ' ' || (c >= 9 && c <= 13); break;
		case 'u': r = c >= 'A' && c <= 'Z'; break;
		case 'w': r = alpha || digit; break;
		case 'x': r = digit || ((c | 32) >= 'a' && (c | 32) <= 'f'); break;
		case 'z': r = c == 0; break;
		default: return cl == c;
		}
		return Character.isUpperCase(cl) ? !r : r;
	}

	private boolean matchBracket(char c, int p, int ec) {
		boolean sig = true;
		if (pat.charAt(p + 1) == '^') {
			sig = false;
			p++;
		}
		while (++p < ec) {
			char pc = pat.charAt(p);
			if (pc == '%') {
				if (matchClass(c, pat.charAt(++p))) return sig;
			} else if (p + 2 < ec && pat.charAt(p + 1) == '-') {
				if (pc <= c && c <= pat.charAt(p + 2)) return sig;
				p += 2;
			} else if (pc == c) return sig;
		}
		return !sig;
	}

	private boolean singleMatch(int s, int p, int ep) {
		if (s >= slen) return false;
		char c = src.charAt(s);
		switch (pat.charAt(p)) {
		case '.': return true;
		case '%': return matchClass(c, pat.charAt(p + 1));
		case '[': return matchBracket(c, p, ep - 1);
		default: return pat.charAt(p) == c;
		}
	}

	private int match(int s, int p) {
		while (true) {
			if (p >= plen) return s;
			char c = pat.charAt(p);
			if (c == '(') return startCapture(s, p + 1);
			if (c == ')') return endCapture(s, p + 1);
			if (c == '$' && p + 1 == plen) return s == slen ? s : -1;
			if (c == '%' && p + 1 < plen) {
				char d = pat.charAt(p + 1);
				if (d == 'b') {
					if ((s = matchBalance(s, p + 2)) < 0) return -1;
					p += 4;
					continue;
				}
				if (d == 'f') {
					p += 2;
					if (p >= plen || pat.charAt(p) != '[')
						throw new RuntimeException("missing '[' after '%f' in pattern");
					int ep = classEnd(p);
					char prev = s == 0 ? 0 : src.charAt(s - 1), cur = s < slen ? src.charAt(s) : 0;
					if (matchBracket(prev, p, ep - 1) || !matchBracket(cur, p, ep - 1)) return -1;
					p = ep;
					continue;
				}
				if (d >= '0' && d <= '9') {
					if ((s = matchCapture(s, d)) < 0) return -1;
					p += 2;
					continue;
				}
			}
			int ep = classEnd(p);
			boolean m = singleMatch(s, p, ep);
			char q = ep < plen ? pat.charAt(ep) : 0;
			if (q == '?') {
				int r;
				if (m && (r = match(s + 1, ep + 1)) >= 0) return r;
				p = ep + 1;
			} else if (q == '*') {
				return maxExpand(s, p, ep);
			} else if (q == '+') {
				return m ? maxExpand(s + 1, p, ep) : -1;
			} else if (q == '-') {
				while (true) {
					int r = match(s, ep + 1);
					if (r >= 0) return r;
					if (!singleMatch(s, p, ep)) return -1;
					s++;
				}
			} else {
				if (!m) return -1;
				s++;
				p = ep;
			}
		}
	}

	private int maxExpand(int s, int p, int ep) {
		int i = 0;
		while (singleMatch(s + i, p, ep))
			i++;
		for (; i >= 0; i--) {
			int r = match(s + i, ep + 1);
			if (r >= 0) return r;
		}
		return -1;
	}

	private int startCapture(int s, int p) {
		if (level >= MAX_CAPTURES) throw new RuntimeException("too many captures");
		capStart[level] = s;
		if (p < plen && pat.charAt(p) == ')') {
			capLen[level] = CAP_POSITION;
			p++;
		} else capLen[level] = CAP_UNFINISHED;
		level++;
		int r = match(s, p);
		if (r < 0) level--;
		return r;
	}

	private int endCapture(int s, int p) {
		int l = level - 1;
		while (l >= 0 && capLen[l] != CAP_UNFINISHED)
			l--;
		if (l < 0) throw new RuntimeException("invalid pattern capture");
		capLen[l] = s - capStart[l];
		int r = match(s, p);
		if (r < 0) capLen[l] = CAP_UNFINISHED;
		return r;
	}

	private int matchBalance(int s, int p) {
		if (p + 1 >= plen) throw new RuntimeException("unbalanced pattern");
		if (s >= slen || src.charAt(s) != pat.charAt(p)) return -1;
		char b = pat.charAt(p), e = pat.charAt(p + 1);
		int cont = 1;
		while (++s < slen) {
			char c = src.charAt(s);
			if (c == e) {
				if (--cont == 0) return s + 1;
			} else if (c == b) cont++;
		}
		return -1;
	}

	private int matchCapture(int s, char d) {
		int l = d - '1';
		if (l < 0 || l >= level || capLen[l] == CAP_UNFINISHED) throw new RuntimeException("invalid capture index");
		int len = capLen[l];
		if (len >= 0 && slen - s >= len && src.regionMatches(capStart[l], src, s, len)) return s + len;
		return -1;
	}

	// ---- string.format ----

	private static String format(Arguments a, int n, String f) {
		StringBuffer b = new StringBuffer();
		int arg = 0, fl = f.length();
		for (int i = 0; i < fl; i++) {
			char c = f.charAt(i);
			if (c != '%') {
				b.append(c);
				continue;
			}
			if (++i < fl && f.charAt(i) == '%') {
				b.append('%');
				continue;
			}
			int st = i, width = 0, prec = -1;
			while (i < fl && "-+ #0".indexOf(f.charAt(i)) >= 0)
				i++;
			if (i - st >= 6) throw new RuntimeException("invalid format (repeated flags)");
			String flags = f.substring(st, i);
			for (int k = 0; k < 2 && i < fl && Character.isDigit(f.charAt(i)); k++)
				width = width * 10 + f.charAt(i++) - '0';
			if (i < fl && f.charAt(i) == '.') {
				prec = 0;
				i++;
				for (int k = 0; k < 2 && i < fl && Character.isDigit(f.charAt(i)); k++)
					prec = prec * 10 + f.charAt(i++) - '0';
			}
			if (i < fl && Character.isDigit(f.charAt(i)))
				throw new RuntimeException("invalid format (width or precision too long)");
			c = i < fl ? f.charAt(i) : '%';
			if (++arg >= n) throw argError(arg, "format", "no value");
			String s;
			boolean num = true;
			switch (c) {
			case 'c':
				s = String.valueOf((char) (int) checkNum(a, n, arg, "format"));
				num = false;
				break;
			case 'd': case 'i': case 'o': case 'u': case 'x': case 'X': {
				double d = checkNum(a, n, arg, "format"), h = 9223372036854775808.0; // unsigned: as C on amd64
				s = formatInt(c == 'd' || c == 'i' ? (long) d : d <= 0 ? 0 : d >= 2 * h ? -1 : d >= h ? (long) (d - h)
						| Long.MIN_VALUE : (long) d, flags, prec, c);
				num = prec < 0;
				break;
			}
			case 'e': case 'E': case 'f': case 'g': case 'G': {
				double d = checkNum(a, n, arg, "format");
				s = formatFloat(d, flags, prec, c);
				num = !Double.isNaN(d) && !Double.isInfinite(d);
				break;
			}
			case 'q':
				quote(b, checkStr(a, n, arg, "format"));
				continue;
			case 's':
				s = checkStr(a, n, arg, "format");
				if (prec >= 0 && s.length() > prec) s = s.substring(0, prec);
				num = false;
				break;
			default:
				throw new RuntimeException("invalid option '%" + c + "' to 'format'");
			}
			if (s.length() >= width) b.append(s);
			else if (flags.indexOf('-') >= 0) {
				b.append(s);
				for (int k = s.length(); k < width; k++)
					b.append(' ');
			} else if (num && flags.indexOf('0') >= 0) {
				int at = s.length() > 0 && "+- ".indexOf(s.charAt(0)) >= 0 ? 1 : 0;
				if (s.length() > at + 1 && (s.charAt(at + 1) == 'x' || s.charAt(at + 1) == 'X')) at += 2;
				b.append(s.substring(0, at));
				for (int k = s.length(); k < width; k++)
					b.append('0');
				b.append(s.substring(at));
			} else {
				for (int k = s.length(); k < width; k++)
					b.append(' ');
				b.append(s);
			}
		}
		return b.toString();
	}

	private static void quote(StringBuffer b, String s) {
		b.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\' || c == '\n') b.append('\\').append(c);
			else if (c == '\r') b.append("\\r");
			else if (c == 0) b.append("\\000");
			else b.append(c);
		}
		b.append('"');
	}

	private static String formatInt(long v, String flags, int prec, char c) {
		boolean neg = false;
		String d;
		if (c == 'd' || c == 'i') {
			neg = v < 0;
			d = Long.toString(v);
			if (neg) d = d.substring(1);
		} else if (c == 'o') d = Long.toOctalString(v);
		else if (c == 'u') d = v >= 0 ? Long.toString(v) : Long.toString((v >>> 1) / 5) + ((v >>> 1) % 5 * 2 + (v & 1));
		else d = c == 'x' ? Long.toHexString(v) : Long.toHexString(v).toUpperCase();
		if (prec == 0 && v == 0) d = "";
		while (d.length() < prec)
			d = "0" + d;
		if (flags.indexOf('#') >= 0) {
			if (c == 'o' && !d.startsWith("0")) d = "0" + d;
			else if ((c == 'x' || c == 'X') && v != 0) d = "0" + c + d;
		}
		return sign(neg, c == 'd' || c == 'i' ? flags : "") + d;
	}

	private static String sign(boolean neg, String flags) {
		return neg ? "-" : flags.indexOf('+') >= 0 ? "+" : flags.indexOf(' ') >= 0 ? " " : "";
	}

	static String formatFloat(double v, String flags, int prec, char c) {
		boolean alt = flags.indexOf('#') >= 0, up = c == 'E' || c == 'G';
		double x = Math.abs(v);
		String d;
		if (prec < 0) prec = 6;
		if (Double.isNaN(v)) d = up ? "NAN" : "nan";
		else if (Double.isInfinite(v)) d = up ? "INF" : "inf";
		else if (c == 'f') d = fixed(x, prec, alt);
		else if (c == 'e' || c == 'E') d = exp(x, prec, alt, up);
		else {
			int p = prec == 0 ? 1 : prec;
			String e = exp(x, p - 1, false, false);
			int ex = Integer.parseInt(e.substring(e.indexOf('e') + 1));
			d = p > ex && ex >= -4 ? fixed(x, p - 1 - ex, alt) : exp(x, p - 1, alt, up);
			if (!alt && d.indexOf('.') >= 0) {
				int k = d.indexOf(up ? 'E' : 'e'), j = k < 0 ? d.length() : k;
				int i = j;
				while (d.charAt(i - 1) == '0')
					i--;
				if (d.charAt(i - 1) == '.') i--;
				d = d.substring(0, i) + d.substring(j);
			}
		}
		return sign(Double.doubleToRawLongBits(v) < 0, flags) + d;
	}

	private static String fixed(double x, int prec, boolean alt) {
		return new BigDecimal(x).setScale(prec, RoundingMode.HALF_EVEN).toPlainString() + (prec == 0 && alt ? "." : "");
	}

	private static String exp(double x, int prec, boolean alt, boolean up) {
		String ds = "0";
		int e = 0;
		if (x != 0) {
			BigDecimal bd = new BigDecimal(x).round(new MathContext(prec + 1, RoundingMode.HALF_EVEN));
			ds = bd.unscaledValue().toString();
			e = ds.length() - 1 - bd.scale();
		}
		StringBuffer b = new StringBuffer(ds);
		while (b.length() < prec + 1)
			b.append('0');
		if (prec > 0 || alt) b.insert(1, '.');
		b.append(up ? 'E' : 'e').append(e < 0 ? '-' : '+');
		if (Math.abs(e) < 10) b.append('0');
		return b.append(Math.abs(e)).toString();
	}
}
