/*
 * Rectangle made of the Point2 origin plus a width and height; toString appends " 3.0x4.0" for
 * width 3 and height 4.
 */
package unnamed;

public final class Rect extends Point2 {
	public double width;
	public double height;
	
	public Rect(final double x, final double y, final double width, final double height) {
		super(x, y);
		this.width = width;
		this.height = height;
	}
	
	public final String toString() {
		return super.toString() + " " + width + "x" + height;
	}
}
