/*
 * Makes one controller view the root of a new navigation controller and pushes that controller
 * back as the single result.
 */
package unnamed;

final class NewWithRootFunction implements Function {

	public final int call(Arguments args, int argCount) {

		if (argCount == 1) {
			ControllerView root = (ControllerView) args.get(0);
			NavigationController controller = new NavigationController();
			controller.pushView(root);
			args.push(controller);
			return 1;
		} else {
			throw new RuntimeException("Incorrect number of arguments, expecting <controllerview>");
		}
	}
}
