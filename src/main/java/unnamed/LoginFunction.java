/*
 * Takes exactly two string arguments, username then password, passes them with the shared
 * HttpAuthClient instance to completeAuthentication, and returns 0.
 */
package unnamed;

final class LoginFunction
  implements Function
{
  public final int call(Arguments args, int nargs)
  {
    if (2 == nargs) {
      String username = (String)args.get(0);
      String password = (String)args.get(1);
      HttpAuthClient.completeAuthentication(HttpAuthClient.getSharedInstance(), username, password);
      return 0;
    }

    throw new IllegalArgumentException("Expected 2 arguments: username, password");
  }
}
