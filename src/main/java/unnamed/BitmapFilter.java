/*
 * Turns a bitmap into another one, steered by caller-supplied integer flags.
 */
package unnamed;

public interface BitmapFilter {
	public DrawSurface apply(DrawSurface bitmap, int flags);
}
