package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Converts Lua tables to and from their serialized form, a TableMessage of MessageItem key/value
 * pairs whose MessageValues hold a string, a number, a boolean or a nested table. The same form is
 * used for the /configuration.table resource, the persistence directory and the "header" of the
 * smux envelope (ScriptMessage).
 *
 * /configuration.table (generated with these classes) holds one string per AppContext key, the HAL
 * class under com.jallador.m2active.client.j2me.hal. that serves it:
 *   screen=J2MEScreen, device=J2MEDevice, crypto=crypto.J2MEBouncyCastleCrypto,
 *   bitmapFactory=J2MEBitmapFactory, socketFactory=J2MESocketFactory, fontFactory=J2MEBitmapFontFactory,
 *   inputManager=J2MEMultitapInputManager, persistenceManager=J2MEPersistenceManager,
 *   locationProvider=J2MELocationProvider, httpClient=J2MEHttpClient, emailClient=J2MEEmailClient,
 *   videoPlayer=J2MEVideoPlayer
 * (no keyboardManager: no HAL class serves it).
 */
public final class ConfigParser {

	private ConfigParser() {
	}

	/**
	 * Bootstrap calls this with the other registrations; no Lua binding of this class is known,
	 * so it registers nothing.
	 */
	public static void register() {
	}

	public static LuaCallback parse(InputStream input) {
		return readTable(input);
	}

	/**
	 * Reads a serialized table; an unreadable stream gives the entries read so far.
	 */
	public static LuaCallback readTable(InputStream input) {
		TableMessage list = new TableMessage();
		try {
			list.mergeFrom(CodedInputStream.newInstance(input));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return toTable(null, list);
	}

	/**
	 * Entries whose key or value is not a string, number, boolean or table are left out.
	 */
	public static TableMessage toMessage(LuaCallback table) {
		TableMessage list = new TableMessage();
		Object[] keys = table.getKeys();
		for (int i = 0; i < keys.length; i++) {
			MessageValue key = toValue(keys[i]);
			MessageValue value = toValue(table.rawget(keys[i]));
			if (key != null && value != null) {
				list.addItem(new MessageItem().setKey(key).setValue(value));
			}
		}
		return list;
	}

	/**
	 * Builds a new table from a serialized one; globals (the VM's environment) is not needed for that.
	 */
	public static LuaCallback toTable(LuaCallback globals, TableMessage list) {
		LuaCallback table = new DefaultTable();
		for (int i = 0; i < list.getCount(); i++) {
			MessageItem item = list.getItem(i);
			Object key = fromValue(globals, item.getKey());
			if (key != null) {
				table.rawset(key, fromValue(globals, item.getValue()));
			}
		}
		return table;
	}

	/**
	 * The tagged form of a Lua value, or null for nil and for values that cannot be serialized.
	 */
	public static MessageValue toValue(Object value) {
		if (value instanceof String) {
			return new MessageValue().setString((String) value);
		}
		if (value instanceof Double) {
			return new MessageValue().setNumber(((Double) value).doubleValue());
		}
		if (value instanceof Boolean) {
			return new MessageValue().setBool(((Boolean) value).booleanValue());
		}
		if (value instanceof LuaCallback) {
			return new MessageValue().setTable(toMessage((LuaCallback) value));
		}
		return null;
	}

	private static Object fromValue(LuaCallback globals, MessageValue value) {
		if (value == null) {
			return null;
		}
		if (value.hasString()) {
			return value.getString();
		}
		if (value.hasNumber()) {
			return new Double(value.getNumber());
		}
		if (value.hasBool()) {
			return value.getBool() ? Boolean.TRUE : Boolean.FALSE;
		}
		if (value.hasTable()) {
			return toTable(globals, value.getTable());
		}
		return null;
	}

	/**
	 * Parses one smux envelope; a malformed one gives the fields read before the error.
	 */
	public static ScriptMessage parseMessage(byte[] bytes) {
		ScriptMessage message = new ScriptMessage();
		try {
			message.mergeFrom(CodedInputStream.newInstance(bytes));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return message;
	}
}
