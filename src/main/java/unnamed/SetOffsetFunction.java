/*
 * Script-callable function that sets an HttpOperation's time offset from a numeric argument.
 */
package unnamed;

final class SetOffsetFunction implements Function {
   public final int call(Arguments args, int numArgs) {
      if (2 == numArgs) {
         HttpOperation op = (HttpOperation)args.get(0);

         // longValue truncates toward zero, so 2.9 becomes 2.
         op.timeOffset = ((Double)args.get(1)).longValue();
      } else {
         throw new IllegalArgumentException("Expected 1 argument: offset");
      }

      return 0;
   }
}
