/*
 * Hides the menu of the ControllerView passed as the first argument and returns 0; it needs at
 * least one argument.
 */
package unnamed;

final class HideMenuFunction
  implements Function
{
  public final int call(Arguments args, int nargs)
  {
    if (nargs > 0) {
      ((ControllerView)args.get(0)).hideMenu(); return 0;
    }

    throw new RuntimeException("Incorrect number of arguments");
  }
}
