/*
 * Script-callable function that pushes a ControllerView onto a NavigationController, taking
 * exactly these two arguments and returning no values.
 */
package unnamed;

final class PushFunction implements Function {
    PushFunction() {
    }

    public final int call(Arguments args, int nargs) {

        if (nargs == 2) {
            // Both arguments are cast unchecked, so a wrong type raises ClassCastException.
            NavigationController navc = (NavigationController)args.getArgument(0);
            ControllerView v2 = (ControllerView) args.getArgument(1);
            navc.pushView(v2);
            return 0;
        } else {
            throw new RuntimeException(
                    "Incorrect number of arguments, expecting view to add and optional layout hint");
        }
    }
}
