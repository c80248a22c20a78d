package unnamed;

final class GridLayoutFunction implements Function
{
  public int call(Arguments callStack, int argCount) {
    if (argCount == 2) {
      int width = ((Double)callStack.get(0)).intValue();
      int height = ((Double)callStack.get(1)).intValue();
      LayoutManager drawable = LayoutManagers.getGridLayout(width, height);
      callStack.push(drawable);
      return 1;
    }
    throw new RuntimeException("Incorrect number of arguments, expecting width/height");
  }
}
