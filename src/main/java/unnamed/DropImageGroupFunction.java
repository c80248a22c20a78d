/*
 * Drops the image group named by argument 0 from the shared ImageCache instance; it accepts only
 * an expectedResults of 1.
 */
package unnamed;

final class DropImageGroupFunction implements Function {

	public final int call(Arguments args, final int expectedResults) {
		if (expectedResults == 1) {
			final String name = (String)args.get(0);
			ImageCache.getInstance().dropImageGroup(name);
			return 0;
		} else {
			throw new RuntimeException(
				"Incorrect number of arguments, expecting name of imagegroup to drop");
		}
	}

}
