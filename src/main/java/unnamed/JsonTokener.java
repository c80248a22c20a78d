package unnamed;

import java.util.Hashtable;

/**
 * Reads JSON values from a string: objects as Hashtable, arrays as JsonArray, strings, Boolean, numbers as
 * Integer, Long or Double, and JSON null as null.
 */
public class JsonTokener {

	private final String source;
	private int index;

	public JsonTokener(String source) {
		this.source = source;
	}

	/**
	 * Steps back one character, so that the next call to next() returns it again.
	 */
	public void back() {
		if (index > 0) {
			index--;
		}
	}

	/**
	 * The next character, or 0 at the end of the text.
	 */
	public char next() {
		if (index < source.length()) {
			return source.charAt(index++);
		}
		index++;
		return 0;
	}

	/**
	 * The next character that is not white space, or 0 at the end of the text.
	 */
	public char nextClean() {
		for (;;) {
			char c = next();
			if (c == 0 || c > ' ') {
				return c;
			}
		}
	}

	private String nextString(char quote) throws JsonException {
		StringBuffer sb = new StringBuffer();
		for (;;) {
			char c = next();
			switch (c) {
			case 0:
			case '\n':
			case '\r':
				throw syntaxError("Unterminated string");
			case '\\':
				c = next();
				switch (c) {
				case 'b':
					sb.append('\b');
					break;
				case 't':
					sb.append('\t');
					break;
				case 'n':
					sb.append('\n');
					break;
				case 'f':
					sb.append('\f');
					break;
				case 'r':
					sb.append('\r');
					break;
				case 'u':
					if (index + 4 > source.length()) {
						throw syntaxError("Substring bounds error");
					}
					try {
						sb.append((char) Integer.parseInt(source.substring(index, index + 4), 16));
					} catch (NumberFormatException e) {
						throw syntaxError("Illegal escape.");
					}
					index += 4;
					break;
				default:
					sb.append(c);
				}
				break;
			default:
				if (c == quote) {
					return sb.toString();
				}
				sb.append(c);
			}
		}
	}

	/**
	 * Reads the next value: a string, number, true, false, null, an array or an object.
	 */
	public Object nextValue() throws JsonException {
		char c = nextClean();
		switch (c) {
		case '"':
		case '\'':
			return nextString(c);
		case '[':
			back();
			return new JsonArray(this);
		case '{':
			return nextObject();
		}

		// unquoted text up to a delimiter
		StringBuffer sb = new StringBuffer();
		while (c >= ' ' && ",:]}/\\\"[{;=#".indexOf(c) < 0) {
			sb.append(c);
			c = next();
		}
		back();
		String s = sb.toString().trim();
		if (s.length() == 0) {
			throw syntaxError("Missing value");
		}
		if (s.equalsIgnoreCase("true")) {
			return Boolean.TRUE;
		}
		if (s.equalsIgnoreCase("false")) {
			return Boolean.FALSE;
		}
		if (s.equalsIgnoreCase("null")) {
			return null;
		}
		char b = s.charAt(0);
		if ((b >= '0' && b <= '9') || b == '-' || b == '.' || b == '+') {
			try {
				long l = Long.parseLong(s);
				if (l == (int) l) {
					return new Integer((int) l);
				}
				return new Long(l);
			} catch (NumberFormatException e) {
			}
			try {
				return Double.valueOf(s);
			} catch (NumberFormatException e) {
			}
		}
		return s;
	}

	private Hashtable nextObject() throws JsonException {
		Hashtable object = new Hashtable();
		if (nextClean() == '}') {
			return object;
		}
		back();
		for (;;) {
			Object key = nextValue();
			if (key == null) {
				throw syntaxError("A JSON object key must not be null");
			}
			char c = nextClean();
			if (c == '=') {
				if (next() != '>') {
					back();
				}
			} else if (c != ':') {
				throw syntaxError("Expected a ':' after a key");
			}
			Object value = nextValue();
			if (value != null) {
				object.put(key.toString(), value);
			}
			switch (nextClean()) {
			case ',':
			case ';':
				if (nextClean() == '}') {
					return object;
				}
				back();
				break;
			case '}':
				return object;
			default:
				throw syntaxError("Expected a ',' or '}'");
			}
		}
	}

	public JsonException syntaxError(String message) {
		return new JsonException(message + " at character " + index);
	}
}
