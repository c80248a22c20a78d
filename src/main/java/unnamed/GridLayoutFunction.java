/*
 * Script method that builds a grid layout from a column count and a row count and pushes it as its
 * one result.
 */
package unnamed;

final class GridLayoutFunction implements Function
{
  public int call(Arguments callStack, int argCount) {
    if (argCount == 2) {
      // intValue truncates toward zero, so 2.9 columns becomes 2.
      int columns = ((Double)callStack.get(0)).intValue();
      int rows = ((Double)callStack.get(1)).intValue();
      LayoutManager grid = LayoutManagers.getGridLayout(columns, rows);
      callStack.push(grid);
      return 1;
    }
    throw new RuntimeException("Incorrect number of arguments, expecting width/height");
  }
}
