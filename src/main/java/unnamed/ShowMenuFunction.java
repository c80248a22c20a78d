package unnamed;

final class ShowMenuFunction
  implements Function
{
  public final int call(Arguments args, int nargs)
  {
    if (nargs > 0) {
      ((ControllerView)args.get(0)).showMenu(); return 0;
    }

    throw new RuntimeException("Incorrect number of arguments");
  }
}
