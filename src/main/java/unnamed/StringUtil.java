package unnamed;

/**
 * String helpers.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * A Lua value as a string the way Lua's tostring shows it (numbers as "1", not "1.0"); null stays null.
	 */
	public static String asString(Object value) {
		if (value == null) {
			return null;
		}
		return LuaVm.toStringValue(value);
	}
}
