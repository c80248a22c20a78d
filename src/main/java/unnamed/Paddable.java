/*
 * Surface that reports padding per side and minimum size, and yields a stretched DrawSurface for
 * given dimensions.
 */
package unnamed;

public interface Paddable
{
	public double getPaddingLeft();
	public double getPaddingRight();
	public double getPaddingTop();
	public double getPaddingBottom();
	public double getMinimumWidth();
	public double getMinimumHeight();
	public DrawSurface getStretchedInstance(final double width, final double height);
}
