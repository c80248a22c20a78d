/*
 * A Lua-callable function that queues the named image for ImageCache to save to the given
 * destination, optionally registering a listener for that name first.
 */
package unnamed;

final class UpdateImageFunction implements Function
{
  public final int call(final Arguments arguments, final int n) {
    // Accepts only two or three arguments; any other count throws before anything is queued.
    if (n != 2 && n != 3) {
      throw new RuntimeException("Incorrect number of arguments, expecting destination and name of image to load");
    }
    final String s = (String)arguments.get(0);
    final String str = (String)arguments.get(1);
    // Optional third argument: a listener told (imageLoaded) when the image arrives
    if (3 == n) {
      ImageCache.addImageListener(str, (LuaCallback)arguments.get(2));
    }
    ImageCache.getInstance().queueImageSave(s, str);
    return 0;
  }
}
