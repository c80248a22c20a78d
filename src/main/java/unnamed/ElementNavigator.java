package unnamed;

import java.util.Vector;

public final class ElementNavigator implements ViewChooser
{
  protected static final ElementNavigator INSTANCE;
  
    // Picks the sub view before (directions 1, 4) or after (directions 2, 8) the current one,
    // wrapping to the last or first sub view when there is no current one.
    public final View chooseView(final View view, final View view2, final int direction) {
      final Vector subViews = view.getSubViews();
      int index;
      if (view2 != null) {
        index = subViews.indexOf(view2);
      }
      else {
        index = -1;
      }
      switch (direction) {
        case 1:
        case 4: {
          if (index <= 0) {
            // With nothing before the current view, or a current view not found among the sub
            // views (index -1), this gives null. Only a null current view wraps to the last one.
            if (view2 != null || subViews.size() == 0) {
              break;
            }
            return (View) subViews.elementAt(subViews.size() - 1);
          }
          else {
            return (View) subViews.elementAt(index - 1);
          }
        }
        case 2:
        case 8: {
          // An index of -1 (no current view, or one not in the list) returns the first sub view
          // here.
          if (index < subViews.size() - 1) {
            return (View) subViews.elementAt(index + 1);
          }
          if (view2 != null || subViews.size() == 0) {
               break;
          }
          return (View) subViews.elementAt(0);
        }
        default:
        break;
      }
      return null;
    }
  
  static {
    INSTANCE = new ElementNavigator();
  }
}
