package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Writes values as JSON text: strings quoted, numbers without a needless ".0", arrays (JsonArray) and
 * objects (Hashtable) with their contents.
 */
public final class JsonValues {

	private JsonValues() {
	}

	public static String valueToString(Object value) throws JsonException {
		if (value == null) {
			return "null";
		}
		if (value instanceof Double) {
			double d = ((Double) value).doubleValue();
			if (Double.isInfinite(d) || Double.isNaN(d)) {
				throw new JsonException("JSON does not allow non-finite numbers.");
			}
			if (d == (long) d) {
				return Long.toString((long) d);
			}
			return value.toString();
		}
		if (value instanceof Boolean || value instanceof Integer || value instanceof Long || value instanceof JsonArray) {
			return value.toString();
		}
		if (value instanceof Hashtable) {
			return objectToString((Hashtable) value, 0, 0);
		}
		return quote(value.toString());
	}

	public static String valueToString(Object value, int indentFactor, int indent) throws JsonException {
		if (value instanceof JsonArray) {
			return ((JsonArray) value).toIndentedString(indentFactor, indent);
		}
		if (value instanceof Hashtable) {
			return objectToString((Hashtable) value, indentFactor, indent);
		}
		return valueToString(value);
	}

	private static String objectToString(Hashtable object, int indentFactor, int indent) throws JsonException {
		StringBuffer sb = new StringBuffer("{");
		int newIndent = indent + indentFactor;
		for (Enumeration keys = object.keys(); keys.hasMoreElements();) {
			Object key = keys.nextElement();
			if (sb.length() > 1) {
				sb.append(',');
			}
			if (indentFactor > 0) {
				sb.append('\n');
				for (int i = 0; i < newIndent; i++) {
					sb.append(' ');
				}
			}
			sb.append(quote(key.toString())).append(':');
			sb.append(indentFactor > 0 ? valueToString(object.get(key), indentFactor, newIndent) : valueToString(object.get(key)));
		}
		if (indentFactor > 0 && sb.length() > 1) {
			sb.append('\n');
			for (int i = 0; i < indent; i++) {
				sb.append(' ');
			}
		}
		return sb.append('}').toString();
	}

	/**
	 * The string in double quotes, with quotes, backslashes, "</" and control characters escaped.
	 */
	public static String quote(String string) {
		StringBuffer sb = new StringBuffer(string.length() + 2);
		sb.append('"');
		char previous = 0;
		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			switch (c) {
			case '\\':
			case '"':
				sb.append('\\').append(c);
				break;
			case '/':
				if (previous == '<') {
					sb.append('\\');
				}
				sb.append(c);
				break;
			case '\b':
				sb.append("\\b");
				break;
			case '\t':
				sb.append("\\t");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\f':
				sb.append("\\f");
				break;
			case '\r':
				sb.append("\\r");
				break;
			default:
				if (c < ' ') {
					String hex = "000" + Integer.toHexString(c);
					sb.append("\\u").append(hex.substring(hex.length() - 4));
				} else {
					sb.append(c);
				}
			}
			previous = c;
		}
		return sb.append('"').toString();
	}
}
