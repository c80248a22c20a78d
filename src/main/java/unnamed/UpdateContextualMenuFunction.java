package unnamed;

final class UpdateContextualMenuFunction
  implements Function
{
  public final int call(Arguments args, int nargs)
  {
    if (nargs == 3) {
      ((ControllerView)args.get(0)).updateContextualMenu((String)args.get(1), (String)args.get(2)); return 0;
    }

    throw new RuntimeException("Incorrect number of arguments, expecting <callbackName>, <label>");
  }
}
