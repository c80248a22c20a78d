/*
 * Script method that removes the realm whose id is its single argument from the RealmManager
 * singleton; it returns no values.
 */
package unnamed;

final class RemoveRealmFunction implements Function {
	public int call(Arguments callStack, int returnValueCount) {
		if (returnValueCount == 1) {
			final String realmId = (String) callStack.get(0);
			RealmManager.getInstance().removeRealm(realmId);
		} else {
			throw new RuntimeException("Incorrect number of arguments, expecting <project>, <service>, <realm>");
		}
		return 0;
	}
}
