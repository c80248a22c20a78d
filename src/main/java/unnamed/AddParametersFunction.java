/*
 * Takes an HTTP operation and a table, copies the table's entries under String keys into a
 * Hashtable, and passes that to the operation's addParameters; any argument count but two throws.
 */
package unnamed;

import java.util.Hashtable;

final class AddParametersFunction implements Function {
	
	public final int call(Arguments data, int resultIndex) {

		if (resultIndex == 2) {
			HttpOperation op = (HttpOperation) data.get(0);
			LuaCallback properties = (LuaCallback) data.get(1);
			Hashtable ht = new Hashtable();
			Object keys[] = properties.getKeys();
			for (int i=0; i<keys.length; i++) {
				// Keys of any other type are skipped.
				if (keys[i] instanceof String) {
					String key = (String) keys[i];
					ht.put(key, properties.rawget(key));
				}
			}
			op.addParameters(ht);
		} else {
			throw new RuntimeException("Incorrect number of arguments, expecting: properties");
		}

		return 0;		
	}
}
