/*
 * Script function that passes a row and an optional column to store.setCell, both converted from
 * 1-based to 0-based.
 */
package unnamed;

final class ReloadRowFunction implements Function {

	public final int call(Arguments args, int count) {
		if (count >= 2) {
			ObjectStore store = (ObjectStore)args.get(0);
			Double index = (Double)args.get(1);
			int col = 0;
			if (count >= 3) {
				col = ((Double)args.get(2)).intValue() - 1;
			} 
			boolean extend = false;
			// extend is read only with exactly four arguments. For example, (store, 3, 2) calls
			// setCell(2, 1, false).
			if (count == 4) {
				extend = (Boolean)args.get(3);
			}
			store.setCell(index.intValue() - 1, col, extend);			
			return 0;
		} else {
			throw new RuntimeException("Incorrect number of arguments, expecting 'self'");
		}
	}
}
