/*
 * Script function that builds a ModelController from one module-name string and pushes it as its
 * one result.
 */
package unnamed;

final class NewModelFunction implements Function {
	public final int call(final Arguments args, int argc) {
		if (argc == 1) {
			args.push(new ModelController((String)args.get(0)));
			return 1;
		}
		throw new RuntimeException("Incorrect number of arguments, expecting <modulename>");
	}
}
