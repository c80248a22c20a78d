/*
 * Given a root view, a selected view and a position, returns a view.
 */
package unnamed;

public abstract interface ViewChooser
{
  public abstract View chooseView(View rootView, View selectedView, int position);
}
