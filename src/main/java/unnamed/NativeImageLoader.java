package unnamed;

final class NativeImageLoader implements Function
{
  public final int call(final Arguments arguments, final int n) {
    if (n != 2 && n != 3) {
      throw new RuntimeException("Incorrect number of arguments, expecting destination and name of image to load");
    }
    final String s = (String)arguments.get(0);
    final String str = (String)arguments.get(1);
    // Optional third argument carries options for the image
    if (3 == n) {
      ImageCache.setOptions(str, (LuaCallback)arguments.get(2));
    }
    ImageCache.getInstance().load(s, str);
    return 0;
  }
}
