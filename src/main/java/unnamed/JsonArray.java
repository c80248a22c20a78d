package unnamed;

import java.util.Vector;

public final class JsonArray   {

	public Vector values = new Vector();

	public JsonArray()  {}

	public JsonArray(final JsonTokener  x) throws JsonException 
	{
		this();
		if (x.nextClean() != '[') {
			throw x.syntaxError("A JSONArray text must start with '['");
		}
		if (x.nextClean() != ']') {
			x.back();
			for (;;) {
				// A comma where a value should be means an omitted element, stored as null: "[,1]"
				// gives null then 1.
				if (x.nextClean() == ',') {
					x.back();
					values.addElement(null);
				} else {
					x.back();
					values.addElement(x.nextValue());
				}
				switch (x.nextClean()) {
				case ',':
				// A semicolon also separates, and a separator right before ']' is tolerated, so
				// "[1,2,]" has two elements.
				case ';':
					if (x.nextClean() == ']') {
						return;
					}
					x.back();
					break;
				case ']':
					return;
				default:
					throw x.syntaxError("Expected a ',' or ']'");
				}
			}
		}
	}

	public JsonArray(final String  source) throws JsonException 
	{
		this(new JsonTokener(source));
	}

	
	/**
	 * Make a string from the contents of this JSONArray. The
	 * <code>separator</code> string is inserted between each element. Warning:
	 * This method assumes that the data structure is acyclical.
	 * 
	 * @param separator
	 *            A string that will be inserted between the elements.
	 * @return a string.
	 */
	private String join(final String separator) throws JsonException 
	{
		final int len = values.size();
		final StringBuffer sb = new StringBuffer();

		for (int i = 0; i < len; i += 1) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(JsonValues.valueToString(values.elementAt(i)));
		}
		return sb.toString();
	}

	/**
	 * Make a JSON text of this JSONArray. For compactness, no unnecessary
	 * whitespace is added. If it is not possible to produce a syntactically
	 * correct JSON text then null will be returned instead.
	 * <p>
	 * Warning: This method assumes that the data structure is acyclical.
	 * 
	 * @return a printable, displayable, transmittable representation of the
	 *         array.
	 */
	public final String toString() 
	{
		try {
			// Returns null rather than throwing when any element cannot be rendered.
			return '[' + join(",") + ']';
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Make a pretty-printed JSON text of this JSONArray.
	 * <p>
	 * Warning: This method assumes that the data structure is acyclical.
	 * 
	 * @param indentFactor
	 *            The number of spaces to add to each level of indentation.
	 * @param indent
	 *            The indention of the top level.
	 * @return a printable, displayable, transmittable representation of the
	 *         object, beginning with <code>[</code>&nbsp;<small>(left
	 *         bracket)</small> and ending with <code>]</code>
	 *         &nbsp;<small>(right bracket)</small>.
	 */
	public final String toIndentedString(final int indentFactor,final  int indent)
			throws JsonException 
	{
		final int len = values.size();
		if (len == 0) {
			return "[]";
		}
		int i;
		StringBuffer sb = new StringBuffer("[");
		// One element stays on the bracket line; two or more go one per line, indented indent +
		// indentFactor spaces, with ']' back at indent.
		if (len == 1) {
			sb.append(JsonValues.valueToString(values.elementAt(0), indentFactor, indent));
		} else {
			final int newindent = indent + indentFactor;
			sb.append('\n');
			for (i = 0; i < len; i += 1) {
				if (i > 0) {
					sb.append(",\n");
				}
				for (int j = 0; j < newindent; j += 1) {
					sb.append(' ');
				}
				sb.append(JsonValues.valueToString(values.elementAt(i), indentFactor, newindent));
			}
			sb.append('\n');
			for (i = 0; i < indent; i += 1) {
				sb.append(' ');
			}
		}
		sb.append(']');
		return sb.toString();
	}
}
