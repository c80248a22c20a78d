/*
 * Script function that takes a TabController and a View, makes that view the controller's active
 * content and returns nothing.
 */
package unnamed;

final class SetActiveTabFunction implements Function {
	public final int call(final Arguments params, final int argCount) {
		if (2 == argCount) {
			TabController.setActiveContent((TabController)params.get(0), (View)params.get(1));
			return 0;
		}
		throw new IllegalArgumentException("Wrong number of arguments, expecting self, tab");
	}
}
