package unnamed;

/**
 * Sends a table to the server under the given destination.
 *
 */
final class SendMessageFunction implements Function {

	public final int call(Arguments data, int resultIndex) {

		if (resultIndex == 2) {
			String binding = (String) data.get(0);
			LuaCallback table = (LuaCallback) data.get(1);
			NetworkTransport.getInstance().sendEvent(binding, table);
		} else {
			throw new RuntimeException("Incorrect number of arguments, expecting <destination>,<table>");
		}

		return 0;		
	}
}
