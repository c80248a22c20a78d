/*
 * Script-callable function that adds a button with the given title to a window, passing false as
 * the extra flag.
 */
package unnamed;

final class AddButtonFunction implements Function {
   public final int call(Arguments args, int numArgs) {
      // The count includes the window itself, so two means window plus title.
      if (numArgs == 2) {
         ((Window)args.get(0)).addButton((String)args.get(1), false);
      } else {
         throw new RuntimeException("Incorrect number of arguments, " +
                                    "expecting title");
      }
      return 0;
   }
}
