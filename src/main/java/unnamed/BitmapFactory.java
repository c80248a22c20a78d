/*
 * Creates platform drawing surfaces: bitmaps from source data or by size, stretchable padded
 * bitmaps with stretch ranges and insets, and tiled surfaces.
 */
package unnamed;

public interface BitmapFactory
{
	public Object createBitmapFromSource(final String source, final byte[] data);

	public DrawSurface createBitmap(final double w, final double h);

	public DrawSurface createBitmap(final byte[] bytes);

	public Paddable createStretchableBitmap(final byte[] data, final int[] horizontalStretch, final int[] verticalStretch, final int left, final int top, final int right, final int bottom);

	public DrawSurface tileImage(final DrawSurface surface, final double w, final double h);
}
