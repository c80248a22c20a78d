/*
 * Script-callable function that asks the platform to exit, ignoring arguments.
 */
package unnamed;

final class ExitFunction implements Function {
   public final int call(Arguments args, int numArgs) {
      AppContext.getInstance().getPlatform().exitApplication();
      return 0;
   }
}
